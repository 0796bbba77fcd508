package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.volatilecode.VolatileCodeHandler;
import io.lumine.mythic.bukkit.compatibility.CompatibilityManager;
import io.lumine.mythic.bukkit.events.MythicReloadedEvent;
import io.lumine.mythic.core.drops.DropManager;
import io.lumine.mythic.core.items.ItemExecutor;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.placeholders.PlaceholderManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the host skill engine plugin. On the first tick after all plugins are enabled, and
 * on "mythicmobs reload", it reads Items/*.yml and Skills/*.yml from its folder and then fires
 * MythicReloadedEvent.
 */
public class MythicBukkit extends JavaPlugin {
    private static MythicBukkit plugin;
    private final SkillExecutor skillManager = new SkillExecutor();
    private final ItemExecutor itemManager = new ItemExecutor();
    private final DropManager dropManager = new DropManager();
    private final PlaceholderManager placeholderManager = new PlaceholderManager();
    private final VolatileCodeHandler volatileCodeHandler = new VolatileCodeHandler();
    private final CompatibilityManager compatibility = new CompatibilityManager();

    public static MythicBukkit inst() {
        return plugin;
    }

    @Override
    public void onLoad() {
        plugin = this;
    }

    @Override
    public void onEnable() {
        getServer().setCommandExecutor(this, "mythicmobs", (sender, args) -> {
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                reload();
                sender.sendMessage(ChatColor.GREEN + "MythicMobs has been reloaded");
            } else {
                sender.sendMessage("Usage: /mythicmobs reload");
            }
        });
        getServer().schedule(this::reload, 1, 0);
    }

    /**
     * Only the Items and Skills folders are read here, and in each only the .yml files directly
     * inside it, sorted by file name. The real MythicMobs plugin also loads mobs, drop tables and
     * its other configs, and reads subfolders and packs as well.
     */
    public void reload() {
        itemManager.load(readFolder(new File(getDataFolder(), "Items")));
        skillManager.load(readFolder(new File(getDataFolder(), "Skills")));
        getLogger().info("Loaded " + itemManager.getItems().size() + " items");
        Bukkit.getPluginManager().callEvent(new MythicReloadedEvent());
    }

    private static Map<File, Map<String, Object>> readFolder(File folder) {
        Map<File, Map<String, Object>> files = new LinkedHashMap<>();
        File[] found = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (found == null) return files;
        Arrays.sort(found);
        for (File file : found) {
            try (InputStream in = new FileInputStream(file)) {
                Map<String, Object> entries = new Yaml().load(in);
                files.put(file, entries == null ? Map.of() : entries);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return files;
    }

    public SkillExecutor getSkillManager() {
        return skillManager;
    }

    public ItemExecutor getItemManager() {
        return itemManager;
    }

    public DropManager getDropManager() {
        return dropManager;
    }

    public PlaceholderManager getPlaceholderManager() {
        return placeholderManager;
    }

    public VolatileCodeHandler getVolatileCodeHandler() {
        return volatileCodeHandler;
    }

    public CompatibilityManager getCompatibility() {
        return compatibility;
    }
}
