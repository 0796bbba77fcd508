/*
 * Prepares a server folder and starts a server inside the test's own process. It enables every
 * plugin jar in stubs/target/plugins plus this plugin from the class path, then runs one tick.
 * Before enabling, it hooks the host engine's mechanic loading so skill files can use testrecord.
 * Helpers give tests item stacks, event dispatch, the plugin instance, and a command sender that
 * captures messages.
 */
package io.lumine.mythiccrucible;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.utils.Events;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The stand-in server started in-process on a folder, with the stand-in plugins built in
 * stubs/target/plugins and this plugin from the test class path.
 */
public final class TestServer {
    public final Server server;
    /**
     * What each cast of the test mechanic testrecord{id=...} recorded: its id, then the cause.
     */
    public final List<String> recorded = new ArrayList<>();

    private TestServer(Server server) {
        this.server = server;
    }

    /**
     * Starts on the folder with the given host engine item and skill files (name to YAML), then
     * runs the first tick, on which the host engine loads them and the items are built.
     */
    public static TestServer start(Path folder, Map<String, String> items, Map<String, String> skills) {
        // The files are written before the server exists, so the host engine finds them on its
        // first load.
        write(folder.resolve("plugins/MythicMobs/Items"), items);
        write(folder.resolve("plugins/MythicMobs/Skills"), skills);
        Server server = new Server(folder.toFile());
        TestServer test = new TestServer(server);
        // Subscribed before the plugins are enabled, so it receives the mechanic loads made on the
        // first tick.
        Events.subscribe(MythicMechanicLoadEvent.class).handler(event -> {
            if (event.getMechanicName().equalsIgnoreCase("testrecord")) {
                // A missing id is recorded as an empty string. For id a, each cast records a, a
                // colon, and the string form of its cause.
                String id = event.getConfig().getString(new String[] {"id"}, "");
                event.register((INoTargetSkill) data -> {
                    test.recorded.add(id + ":" + data.getCause());
                    return SkillResult.SUCCESS;
                });
            }
        });
        try (Stream<Path> jars = Files.list(Path.of("stubs/target/plugins"));
             InputStream descriptor = TestServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            // Sorted because Files.list gives no fixed order, which keeps the plugin load order
            // the same on every machine.
            Map<PluginDescriptionFile, ClassLoader> plugins = Server.describe(jars.map(Path::toFile).sorted().toList());
            // This plugin's own plugin.yml, loaded with the test class loader, so the code under
            // test is what runs.
            plugins.put(new PluginDescriptionFile(descriptor), TestServer.class.getClassLoader());
            server.enable(plugins);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.tick();
        return test;
    }

    /**
     * Starts on a copy of the example folder.
     */
    public static TestServer startWithExample(Path folder) {
        try (Stream<Path> files = Files.walk(Path.of("example/plugins/MythicMobs"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Relativizing against example maps example/plugins/MythicMobs/X to
                // folder/plugins/MythicMobs/X.
                Path target = folder.resolve(Path.of("example").relativize(file));
                Files.createDirectories(target.getParent());
                // Copying without a replace option throws if the file already exists, which the
                // fresh temporary folder avoids.
                Files.copy(file, target);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Empty maps still create the Items and Skills folders but add no files.
        return start(folder, Map.of(), Map.of());
    }

    private static void write(Path dir, Map<String, String> files) {
        try {
            Files.createDirectories(dir);
            for (Map.Entry<String, String> file : files.entrySet()) {
                // Each map key becomes a file name with .yml appended.
                Files.writeString(dir.resolve(file.getKey() + ".yml"), file.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A new stack of the host engine's item.
     */
    public ItemStack item(String name) {
        return MythicBukkit.inst().getItemManager().getItemStack(name);
    }

    public <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        // Returned so tests can read its cancelled state and fields after every listener has run.
        return event;
    }

    public MythicCrucible plugin() {
        // The static instance, not one tied to this object, so it is whichever server started
        // last.
        return MythicCrucible.inst();
    }

    public File dataFolder() {
        return plugin().getDataFolder();
    }

    /**
     * A sender that keeps what it is sent and holds the permissions given.
     */
    public static final class Sender implements CommandSender {
        public final List<String> messages = new ArrayList<>();
        private final List<String> permissions;

        public Sender(String... permissions) {
            this.permissions = List.of(permissions);
        }

        @Override
        public void sendMessage(String message) {
            // Color codes are stripped, so tests compare plain text.
            messages.add(org.bukkit.ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String node) {
            // Matches the exact node only, with no wildcards and no operator status.
            return permissions.contains(node);
        }

        @Override
        public String getName() {
            return "Tester";
        }
    }
}
