/*
 * Checks bag items, whose contents open as a BagInventory. Closing the bag writes them into the
 * held item's MYTHIC_BAG NBT, and the next opening reads them back. The helpers right-click with
 * the held item, return the open top inventory and fire click or number-key events. They report
 * whether the plugin cancelled, which is how moves that would put bags into bags get refused.
 * Other tests cover stacks of bags, the older Base64 storage form and opening through the
 * openinventory skill.
 */
package io.lumine.mythiccrucible.items.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythic.bukkit.utils.serialize.Base64Util;
import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythiccrucible.TestServer;
import io.lumine.mythiccrucible.items.inventory.bags.BagInventory;
import io.lumine.mythiccrucible.utils.NBTUtils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BagTest {
    /**
     * Satchel opens on right click, and its Display becomes the title. Pouch names its own title
     * and opens through a crouch skill, and Ruby is a plain custom item used as contents.
     */
    private static final String ITEMS = """
            Satchel:
              Id: PAPER
              Display: Old Satchel
              Type: BAG
              Inventory:
                Size: 9
            Pouch:
              Id: PAPER
              Type: BAG
              Inventory:
                Size: 18
                Title: Pouch
              Skills:
              - openinventory ~onCrouch
            Ruby:
              Id: IRON_INGOT
              Display: Ruby
            """;

    @TempDir
    Path folder;
    TestServer test;
    Player player;

    @BeforeEach
    void start() {
        test = TestServer.start(folder, Map.of("bags", ITEMS), Map.of());
        player = test.server.join("Steve");
    }

    private Inventory rightClick() {
        ItemStack hand = player.getInventory().getItemInMainHand();
        test.call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand, null, null, EquipmentSlot.HAND));
        // Returns whatever top inventory is open after the click, which is the bag when the plugin
        // opened one.
        return player.getOpenInventory().getTopInventory();
    }

    private ItemStack hand() {
        return player.getInventory().getItemInMainHand();
    }

    private boolean click(int rawSlot, ClickType type) {
        // Uses a raw slot of the open view and returns whether the plugin cancelled the click.
        return test.call(new InventoryClickEvent(player.getOpenInventory(), SlotType.CONTAINER, rawSlot, type)).isCancelled();
    }

    private boolean numberKey(int rawSlot, int key) {
        // key is the hotbar number pressed, which swaps that hotbar slot with the clicked one.
        return test.call(new InventoryClickEvent(player.getOpenInventory(), SlotType.CONTAINER, rawSlot, ClickType.NUMBER_KEY, key)).isCancelled();
    }

    @Test
    void rightClickOpensTheBagAndCloseSavesTheContentsForTheNextOpening() {
        player.getInventory().setItemInMainHand(test.item("Satchel"));

        Inventory bag = rightClick();
        assertInstanceOf(BagInventory.class, bag.getHolder());
        assertEquals("Old Satchel", bag.getTitle());
        assertEquals(9, bag.getSize());
        bag.setItem(0, new ItemStack(Material.DIAMOND, 5));
        bag.setItem(4, test.item("Ruby"));
        player.closeInventory();

        CompoundTag saved = NBTUtils.getNBTData(hand()).getCompound("MYTHIC_BAG");
        // Only filled slots are stored, so two items give two entries.
        assertEquals(2, saved.getList("Items").size());
        Inventory reopened = rightClick();
        assertEquals(new ItemStack(Material.DIAMOND, 5), reopened.getItem(0));
        assertEquals(test.item("Ruby"), reopened.getItem(4));
        assertTrue(reopened.getItem(1) == null && reopened.getItem(8) == null);
    }

    @Test
    void aBagClosedEmptyStoresNothing() {
        player.getInventory().setItemInMainHand(test.item("Satchel"));
        rightClick().setItem(3, new ItemStack(Material.DIAMOND));
        player.closeInventory();

        rightClick().clear();
        player.closeInventory();

        // Closing an emptied bag removes its data, so the hand equals a fresh Satchel again.
        assertEquals(test.item("Satchel"), hand());
        assertTrue(rightClick().isEmpty());
    }

    @Test
    void neitherTheOpenBagNorAFilledOneGoesIntoABag() {
        player.getInventory().setItemInMainHand(test.item("Satchel"));
        rightClick().setItem(0, new ItemStack(Material.DIAMOND));
        player.closeInventory();
        // A copy of the filled bag goes to hotbar slot 1, and a fresh Satchel in the hand is then
        // opened as the open bag.
        ItemStack filled = hand().clone();
        player.getInventory().setItem(1, filled);
        player.getInventory().setItemInMainHand(test.item("Satchel"));
        rightClick().setItem(0, new ItemStack(Material.STONE));

        assertTrue(click(9, ClickType.SHIFT_LEFT), "the open bag, shift-clicked from the hotbar");
        assertTrue(click(10, ClickType.SHIFT_LEFT), "a filled bag, shift-clicked from the hotbar");
        assertTrue(numberKey(1, 0), "the open bag, swapped in by its number key");
        assertTrue(numberKey(1, 1), "a filled bag, swapped in by its number key");
        // Hotbar slot 2 is empty, so that swap is left alone.
        assertFalse(numberKey(1, 2), "an empty hotbar slot, by its number key");
        player.setItemOnCursor(filled);
        assertTrue(click(0, ClickType.LEFT), "a filled bag on the cursor");
        assertTrue(click(1, ClickType.LEFT), "a filled bag on the cursor onto an empty slot");
        player.setItemOnCursor(new ItemStack(Material.DIAMOND));
        // A plain item on the cursor may go into the bag.
        assertFalse(click(0, ClickType.LEFT), "a plain item");
    }

    @Test
    void aStackOfBagsKeepsOneFilledBagAndGivesTheRestBack() {
        ItemStack bags = test.item("Satchel");
        bags.setAmount(3);
        player.getInventory().setItemInMainHand(bags);
        rightClick().setItem(0, new ItemStack(Material.DIAMOND));
        player.closeInventory();

        // Of three stacked satchels only the one in hand keeps the contents.
        assertEquals(1, hand().getAmount());
        assertTrue(NBTUtils.getNBTData(hand()).containsKey("MYTHIC_BAG"));
        ItemStack rest = test.item("Satchel");
        rest.setAmount(2);
        // The other two come back as clean satchels in the first free slot, 1.
        assertEquals(1, player.getInventory().first(rest));

        player.getInventory().setItem(1, null);
        hand().setAmount(3);
        // Slots 1 to 35 are filled with stone, so the leftover bags have no room and must be
        // dropped.
        for (int slot = 1; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        rightClick().setItem(1, new ItemStack(Material.DIAMOND));
        player.closeInventory();

        assertEquals(1, hand().getAmount());
        // The two leftover satchels lie as a dropped Item near the player.
        assertTrue(player.getWorld().getNearbyEntities(player.getLocation(), 2, 2, 2).stream()
                .anyMatch(entity -> entity instanceof Item item && item.getItemStack().equals(rest)));
    }

    @Test
    void bagDataInTheOlderBase64FormIsRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The older form is nine Java-serialized slots, null apart from the Ruby in slot 2,
            // stored as Base64 under INVENTORY.
            for (int slot = 0; slot < 9; slot++) out.writeObject(slot == 2 ? test.item("Ruby") : null);
        }
        String old = Base64Util.encode(bytes.toByteArray());
        ItemStack satchel = test.item("Satchel");
        player.getInventory().setItemInMainHand(NBTUtils.setNBTData(satchel, "MYTHIC_BAG", CompoundTag.create(bag -> bag.putString("INVENTORY", old))));

        Inventory bag = rightClick();

        assertEquals(test.item("Ruby"), bag.getItem(2));
        assertTrue(bag.getItem(0) == null && bag.getItem(8) == null);
    }

    @Test
    void openInventoryOpensTheBagOfTheSkillsItem() {
        player.getInventory().setItemInMainHand(test.item("Pouch"));
        test.server.tick(20);

        test.call(new PlayerToggleSneakEvent(player, true));
        Inventory bag = player.getOpenInventory().getTopInventory();
        assertEquals("Pouch", bag.getTitle());
        assertEquals(18, bag.getSize());
        bag.setItem(17, new ItemStack(Material.DIAMOND));
        player.closeInventory();
        // A second crouch opens the same bag, and the diamond saved at close is still in slot 17.
        test.call(new PlayerToggleSneakEvent(player, true));

        assertEquals(new ItemStack(Material.DIAMOND), player.getOpenInventory().getTopInventory().getItem(17));
    }
}
