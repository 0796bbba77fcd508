/*
 * Drives a brewing stand whose clicks and brewing the plugin takes over when the custom Elixir
 * recipe applies. Each test opens a fresh stand for the player, and click puts a stack on the
 * cursor and fires a click on one stand slot with the matching slot type. startBrewing fills two
 * potion slots and the fuel, then adds the ingredient last so the recipe can start. The tests then
 * run ticks and check slots, fuel level and brewing time, including what cancels or restarts a
 * brew and how single-item and stacking slots treat clicks.
 */
package io.lumine.mythiccrucible.items.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythiccrucible.TestServer;

import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BrewingStand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrewingTest {
    /**
     * Elixir brews from POTION inputs with Shard as the ingredient and a FuelCost of 10.
     */
    static final String ITEMS = """
            Shard:
              Id: FLINT
              Display: Shard
            Elixir:
              Id: POTION
              Display: Elixir
              Recipes:
                brew: {Type: BREWING, Ingredient: Shard, InputItem: POTION, FuelCost: 10}
            """;

    @TempDir
    Path folder;
    TestServer test;
    Player player;
    BrewingStand stand;
    BrewerInventory inventory;

    @BeforeEach
    void start() {
        test = TestServer.start(folder, Map.of("elixir", ITEMS), Map.of());
        player = test.server.join("Steve");
        Block block = test.server.getWorld("world").getBlockAt(0, 64, 0);
        block.setType(Material.BREWING_STAND);
        stand = (BrewingStand) block.getState();
        inventory = stand.getInventory();
        // Opening the stand makes the player's open view the one the clicks target.
        player.openInventory(inventory);
    }

    ItemStack stack(Material material, int amount) {
        return new ItemStack(material, amount);
    }

    ItemStack shards(int amount) {
        ItemStack shards = test.item("Shard");
        shards.setAmount(amount);
        return shards;
    }

    /** Clicks the stand's slot holding the cursor; true when the click was taken over. */
    boolean click(int slot, ClickType click, ItemStack cursor) {
        player.setItemOnCursor(cursor);
        // Slots 0 to 2 hold bottles, slot 3 the ingredient and slot 4 the fuel.
        InventoryType.SlotType type = slot < 3 ? InventoryType.SlotType.CRAFTING : slot == 3 ? InventoryType.SlotType.CONTAINER : InventoryType.SlotType.FUEL;
        return test.call(new InventoryClickEvent(player.getOpenInventory(), type, slot, click)).isCancelled();
    }

    /** Two plain potions and an empty slot, fuel, then the ingredient clicked in. */
    void startBrewing() {
        click(0, ClickType.LEFT, stack(Material.POTION, 1));
        click(1, ClickType.LEFT, stack(Material.POTION, 1));
        click(4, ClickType.LEFT, stack(Material.BLAZE_POWDER, 1));
        click(3, ClickType.LEFT, shards(2));
    }

    @Test
    void brewingTurnsTheInputPotionsIntoTheOutput() {
        startBrewing();
        test.server.tick(1);
        // One tick in, the timer reads 399, so a brew takes 400 ticks.
        assertEquals(399, stand.getBrewingTime());

        test.server.tick(399);

        assertEquals(test.item("Elixir"), inventory.getItem(0));
        assertEquals(test.item("Elixir"), inventory.getItem(1));
        // The empty bottle slot stays empty, and only the filled ones are converted.
        assertNull(inventory.getItem(2));
        // One shard of the two is used.
        assertEquals(shards(1), inventory.getIngredient());
        assertNull(inventory.getFuel());
        // The blaze powder has left the slot by the end, and the level reads 30 after the brew.
        assertEquals(30, stand.getFuelLevel());
        assertEquals(0, stand.getBrewingTime());
    }

    @Test
    void takingTheIngredientOutStopsTheBrewing() {
        startBrewing();
        test.server.tick(100);

        // A null cursor picks up the whole ingredient stack of 2.
        click(3, ClickType.LEFT, null);
        test.server.tick(400);

        assertEquals(shards(2), player.getItemOnCursor());
        assertEquals(stack(Material.POTION, 1), inventory.getItem(0));
        // Stopping midway uses nothing: the potions and the blaze powder stay in place and the
        // timer returns to 0.
        assertEquals(stack(Material.BLAZE_POWDER, 1), inventory.getFuel());
        assertEquals(0, stand.getBrewingTime());
    }

    @Test
    void aClickWhileBrewingStartsItAgain() {
        startBrewing();
        test.server.tick(100);

        // Filling the empty slot at tick 100 restarts the 400-tick timer. At 400 ticks from the
        // start slot 0 is still a plain potion, and 100 ticks later all are done.
        click(2, ClickType.LEFT, stack(Material.POTION, 1));
        test.server.tick(300);
        assertEquals(stack(Material.POTION, 1), inventory.getItem(0));
        test.server.tick(100);

        assertEquals(test.item("Elixir"), inventory.getItem(2));
        assertEquals(shards(1), inventory.getIngredient());
    }

    @Test
    void potionSlotsHoldSingleItems() {
        // Three potions leave one in the slot and two on the cursor, and the plugin handles the
        // click.
        assertTrue(click(0, ClickType.LEFT, stack(Material.POTION, 3)));
        assertEquals(stack(Material.POTION, 1), inventory.getItem(0));
        assertEquals(stack(Material.POTION, 2), player.getItemOnCursor());

        // Glass bottles can't join a slot that already holds a potion.
        assertTrue(click(0, ClickType.LEFT, stack(Material.GLASS_BOTTLE, 2)));
        assertEquals(stack(Material.POTION, 1), inventory.getItem(0));

        // A right click with an empty cursor doesn't split the single potion.
        assertTrue(click(0, ClickType.RIGHT, null));
        assertEquals(stack(Material.POTION, 1), inventory.getItem(0));

        // A single bottle swaps with the potion in the slot.
        click(0, ClickType.LEFT, stack(Material.GLASS_BOTTLE, 1));
        assertEquals(stack(Material.GLASS_BOTTLE, 1), inventory.getItem(0));
        assertEquals(stack(Material.POTION, 1), player.getItemOnCursor());

        // Shift-clicks are left to vanilla.
        assertFalse(click(0, ClickType.SHIFT_LEFT, null));
    }

    @Test
    void otherSlotsStackAndSplitInHalves() {
        inventory.setIngredient(stack(Material.NETHER_WART, 60));
        click(3, ClickType.LEFT, stack(Material.NETHER_WART, 10));
        // 60 plus 10 is capped at a full stack of 64, and the 6 left over stay on the cursor.
        assertEquals(64, inventory.getIngredient().getAmount());
        assertEquals(stack(Material.NETHER_WART, 6), player.getItemOnCursor());

        inventory.setFuel(stack(Material.BLAZE_POWDER, 5));
        click(4, ClickType.RIGHT, null);
        // A right click on 5 leaves 3 in the slot and gives 2 to the cursor.
        assertEquals(stack(Material.BLAZE_POWDER, 3), inventory.getFuel());
        assertEquals(stack(Material.BLAZE_POWDER, 2), player.getItemOnCursor());

        click(4, ClickType.LEFT, stack(Material.STICK, 7));
        // A different item on the cursor swaps with the slot's stack.
        assertEquals(stack(Material.STICK, 7), inventory.getFuel());
        assertEquals(stack(Material.BLAZE_POWDER, 3), player.getItemOnCursor());
    }
}
