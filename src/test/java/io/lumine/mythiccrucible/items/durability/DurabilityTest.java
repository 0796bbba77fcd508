/*
 * Checks custom durability on two items: Blade counts against CustomDurability 4 and loses 2 per
 * swing through dealdura, while Club wears its vanilla damage through consumeuseddurability. Each
 * test starts its own server in hold and then fires damage, swing and mend events. worn returns
 * the plugin's used count and the vanilla damage bar together, so a single string checks both.
 */
package io.lumine.mythiccrucible.items.durability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythiccrucible.TestServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DurabilityTest {

    private static final String ITEMS = """
            Blade:
              Id: IRON_SWORD
              Options:
                CustomDurability: 4
              Skills:
              - dealdura{a=2} ~onSwing
            Club:
              Id: WOODEN_SWORD
              Skills:
              - consumeuseddurability{a=3} ~onSwing
            """;

    @TempDir
    Path folder;
    private TestServer test;
    private Player player;

    private ItemStack hold(String item) {
        test = TestServer.start(folder, Map.of("tools", ITEMS), Map.of());
        player = test.server.join("Steve");
        player.getInventory().setItem(0, test.item(item));
        test.server.tick(22);
        // Returns the stack the inventory holds, so the later asserts see the same instance the
        // plugin changes. assertSame on the broken item depends on this.
        return player.getInventory().getItem(0);
    }

    private void swing() {
        test.call(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, null, null, null, EquipmentSlot.HAND));
    }

    private boolean damage(ItemStack item) {
        // A vanilla damage of 7, reporting whether the plugin cancelled it.
        return test.call(new PlayerItemDamageEvent(player, item, 7)).isCancelled();
    }

    private static String worn(ItemStack item) {
        // Formats as "used damage". For example "1 62" means 1 of 4 points used and 62 damage on
        // the bar.
        return item.getTag().getInt("MYTHIC_CURRENT_CUSTOM_DURABILITY") + " " + ((Damageable) item.getItemMeta()).getDamage();
    }

    @Test
    void damageAddsOneInsteadOfVanillaTheSkillDealsItsAmountTheBarFollowsAndTheEndBreaksIt() {
        ItemStack blade = hold("Blade");
        List<ItemStack> broken = new ArrayList<>();
        Events.subscribe(PlayerItemBreakEvent.class).handler(event -> broken.add(event.getBrokenItem()));

        assertTrue(damage(blade), "vanilla damage lands too");
        // Cancelled vanilla damage adds one custom point instead of 7. The bar shows 1/4 of the
        // iron sword's 250, rounded down to 62.
        assertEquals("1 62", worn(blade));
        swing();
        // The swing deals 2 more, making 3, and the bar shows 3/4 of 250, rounded down to 187.
        assertEquals("3 187", worn(blade));
        damage(blade);

        // The fourth point reaches the limit of 4, so the stack is used up and one break event
        // carries that same stack.
        assertEquals(0, blade.getAmount());
        assertEquals(1, broken.size());
        assertSame(blade, broken.get(0));
    }

    @Test
    void mendingRepairsTwoPerPointDownToZeroInsteadOfVanillaAndUnbreakingSkips() {
        ItemStack blade = hold("Blade");
        swing();
        damage(blade);
        ExperienceOrb orb = new ExperienceOrb(player.getLocation());
        orb.setExperience(1);

        // One experience repairs two points, 3 going to 1, and vanilla mending is cancelled.
        assertTrue(test.call(new PlayerItemMendEvent(player, blade, orb, 2)).isCancelled());
        assertEquals("1 62", worn(blade));
        blade.addUnsafeEnchantment(Enchantment.DURABILITY, 5);
        damage(blade);
        // With Unbreaking V the extra damage leaves the count at 1.
        assertEquals("1 62", worn(blade));
        orb.setExperience(5);
        test.call(new PlayerItemMendEvent(player, blade, orb, 10));
        // Five experience would repair 10, but the count stops at 0 and the bar clears.
        assertEquals("0 0", worn(blade));
    }

    @Test
    void consumeUsedDurabilityWearsTheItem() {
        ItemStack club = hold("Club");

        swing();
        swing();

        // Two swings at 3 each give damage 6.
        assertEquals(6, ((Damageable) club.getItemMeta()).getDamage());
    }
}
