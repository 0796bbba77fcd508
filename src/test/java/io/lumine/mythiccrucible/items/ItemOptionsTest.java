/*
 * Checks the per-item Options flags PreventDropping, DestroyOnDrop, CancelDamage and KeepOnDeath,
 * each on its own item, with Plain as the control. Each test starts a fresh TestServer, fires
 * Bukkit events or real damage, then reads cancel flags, entity validity, zombie health, drops,
 * the respawned inventory and test.recorded.
 */
package io.lumine.mythiccrucible.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythiccrucible.TestServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemOptionsTest {

    private static final String ITEMS = """
            Plain:
              Id: STICK
              Display: Plain
            Sticky:
              Id: STICK
              Display: Sticky
              Options:
                PreventDropping: true
            Poof:
              Id: STICK
              Display: Poof
              Options:
                DestroyOnDrop: true
            Feather:
              Id: FEATHER
              Display: Feather
              Options:
                CancelDamage: true
              Skills:
              - testrecord{id=hit} ~onAttack
            Locket:
              Id: GOLD_INGOT
              Display: Locket
              Options:
                KeepOnDeath: true
            """;

    @TempDir
    Path folder;

    @Test
    void droppingIsPreventedOrTheDropDestroyed() {
        TestServer test = TestServer.start(folder, Map.of("items", ITEMS), Map.of());
        Player player = test.server.join("Steve");
        World world = player.getWorld();
        // The items are spawned in the world first, so each drop event refers to a real entity
        // whose removal can be checked afterwards.
        Map<String, Item> drops = Map.of("Plain", world.dropItem(player.getLocation(), test.item("Plain")),
                "Sticky", world.dropItem(player.getLocation(), test.item("Sticky")),
                "Poof", world.dropItem(player.getLocation(), test.item("Poof")));
        Map<String, Boolean> cancelled = new java.util.HashMap<>();
        // Sticky's drop is cancelled; Poof's is allowed but its entity is removed; Plain is left
        // alone.
        drops.forEach((name, drop) -> cancelled.put(name, test.call(new PlayerDropItemEvent(player, drop)).isCancelled()));

        assertEquals(Map.of("Plain", false, "Sticky", true, "Poof", false), cancelled);
        assertTrue(drops.get("Plain").isValid());
        assertFalse(drops.get("Poof").isValid());
    }

    @Test
    void holdingCancelDamageCancelsHitsButNotAttackSkillsAndKeepOnDeathItemsComeBack() {
        TestServer test = TestServer.start(folder, Map.of("items", ITEMS), Map.of());
        Player player = test.server.join("Steve");
        Zombie zombie = player.getWorld().spawn(player.getLocation(), Zombie.class);
        player.getInventory().setItemInMainHand(test.item("Plain"));
        // The Plain hit takes 5 of the zombie's 20 health. tick(21) lets its post-hit
        // invulnerability pass, so that window cannot be what stops the Feather hit. Health
        // staying at 15 shows CancelDamage cancelled the hit, while the onAttack skill still
        // recorded.
        zombie.damage(5, player);
        player.getInventory().setItemInMainHand(test.item("Feather"));
        test.server.tick(21);
        zombie.damage(5, player);
        assertEquals(15, zombie.getHealth());
        assertEquals(List.of("hit:ATTACK"), test.recorded);

        player.getInventory().setItem(1, test.item("Locket"));
        // 100 damage kills the player: only Feather drops, and Locket stays out of the drops and
        // is back after respawn.
        player.damage(100);
        List<String> dropped = player.getWorld().getEntities().stream().filter(Item.class::isInstance)
                .map(item -> ((Item) item).getItemStack().getItemMeta().getDisplayName()).toList();
        assertEquals(List.of("Feather"), dropped);
        player.respawn();
        assertTrue(player.getInventory().containsAtLeast(test.item("Locket"), 1));

        // With keepInventory switched on at LOWEST priority, the Locket must not be handed back a
        // second time, so the inventory never holds two.
        Events.subscribe(PlayerDeathEvent.class, EventPriority.LOWEST).handler(event -> event.setKeepInventory(true));
        player.damage(100);
        player.respawn();
        assertFalse(player.getInventory().containsAtLeast(test.item("Locket"), 2));
    }
}
