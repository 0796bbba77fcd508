/*
 * End-to-end tests that start a server on a fresh copy of the example folder. They check startup,
 * the help command, and the reload command both with and without permission. A handler on the root
 * logger captures the startup log lines. They must show that the plugin announced itself and that
 * no item failed to load.
 */
package io.lumine.mythiccrucible;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.items.MythicItem;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.CrucibleItemType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest {

    /**
     * JUnit gives each test method its own empty temporary folder, so the copies of the example
     * never collide.
     */
    @TempDir
    Path folder;

    @Test
    void startBuildsTheExampleItemsWithTheirSkills() {
        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Attached only around startup and removed in finally, so a failed start cannot leave it
        // collecting lines into later tests.
        Logger.getLogger("").addHandler(handler);
        TestServer test;
        try {
            test = TestServer.startWithExample(folder);
        } finally {
            Logger.getLogger("").removeHandler(handler);
        }

        assertTrue(test.plugin().isEnabled());
        assertTrue(log.stream().anyMatch(line -> line.contains("Loading MythicCrucible for Bukkit")));
        // Any line starting with Could not, such as the failed-item message from loadItems, fails
        // the test and prints the whole log.
        assertTrue(log.stream().noneMatch(line -> line.startsWith("Could not")), String.join("\n", log));
        // Every host engine item must have a crucible item, which holds only when no item threw
        // while being built.
        for (MythicItem item : MythicBukkit.inst().getItemManager().getItems()) {
            assertTrue(test.plugin().getItemManager().getItem(item.getInternalName()).isPresent(), item.getInternalName());
        }
        CrucibleItem sword = test.plugin().getItemManager().getItem("FlameSword").orElseThrow();
        assertTrue(sword.hasSkills(SkillTriggers.USE) && sword.hasSkills(SkillTriggers.ATTACK) && sword.hasTimerSkills());
        assertEquals(CrucibleItemType.FURNITURE, test.plugin().getItemManager().getItem("OakChair").orElseThrow().getType());
    }

    @Test
    void crucibleCommandPrintsTheHelp() {
        TestServer test = TestServer.startWithExample(folder);
        TestServer.Sender sender = new TestServer.Sender();

        assertTrue(test.server.dispatchCommand(sender, "crucible"));

        assertTrue(sender.messages.contains("/crucible reload - Reload the plugin"), sender.messages.toString());
    }

    @Test
    void reloadRereadsTheConfigAndRebuildsTheItems() throws Exception {
        TestServer test = TestServer.startWithExample(folder);
        CrucibleItem before = test.plugin().getItemManager().getItem("FlameSword").orElseThrow();
        // The data folder may not exist yet, and writeString needs its directories.
        Files.createDirectories(test.dataFolder().toPath());
        // Only the join delay is set, so a passing check shows the file was read again on reload.
        Files.writeString(test.dataFolder().toPath().resolve("config.yml"), "Configuration:\n  Events:\n    JoinDelay: 7\n");
        TestServer.Sender sender = new TestServer.Sender("crucible.commands.reload");

        test.server.dispatchCommand(sender, "crucible reload");

        assertEquals(List.of("Crucible has been reloaded!"), sender.messages);
        assertEquals(7, test.plugin().getConfiguration().getJoinEventDelay());
        // A different instance shows the items were rebuilt, since loadItems clears the map and
        // constructs every item anew.
        assertNotSame(before, test.plugin().getItemManager().getItem("FlameSword").orElseThrow());
    }

    @Test
    void reloadIsRefusedWithoutThePermission() {
        TestServer test = TestServer.startWithExample(folder);
        // The test gives this player no permission.
        Player player = test.server.join("Steve");
        CrucibleItem before = test.plugin().getItemManager().getItem("FlameSword").orElseThrow();

        test.server.dispatchCommand(player, "crucible reload");

        assertFalse(player.getReceivedMessages().stream().anyMatch(line -> line.contains("reloaded")));
        assertTrue(player.getReceivedMessages().stream().anyMatch(line -> line.contains("permission")));
        // Getting the same item back shows no rebuild happened.
        assertEquals(before, test.plugin().getItemManager().getItem("FlameSword").orElseThrow());
    }
}
