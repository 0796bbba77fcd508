/*
 * Runs custom blocks end to end on a fresh test server loaded with the ITEMS definitions. Each
 * test fires Bukkit events through test.call and then checks the world, the player's inventory and
 * the mapping from a block back to its item's block context. The helpers resolve an item's
 * context, look up which context a block maps to, set block data directly, and simulate clicks and
 * breaks. test.recorded collects what the testrecord skills log, so skill triggers can be checked
 * in order.
 */
package io.lumine.mythiccrucible.items.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.lumine.mythiccrucible.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.NotePlayEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomBlockTest {

    /**
     * Ruby logs its place and break triggers and Locked cancels its own break. Speaker is a
     * NOTE_BLOCK item and Amp gives a PackModel name. The test for Stateless expects placing it to
     * fail.
     */
    static final String ITEMS = """
            Ruby:
              Id: PAPER
              Type: BLOCK
              CustomBlock: {Type: MUSHROOM, Id: 5}
              CustomBlockSkills:
              - testrecord{id=place} ~onBlockPlace
              - testrecord{id=break} ~onBlockBreak
            Locked:
              Id: PAPER
              Type: BLOCK
              CustomBlock: {Type: MUSHROOM, Id: 70}
              CustomBlockSkills:
              - cancelevent ~onBlockBreak
            Stem:
              Id: PAPER
              Type: BLOCK
              CustomBlock: {Type: MUSHROOM, Id: 130, Drops: [DIAMOND 2]}
            Speaker:
              Id: NOTE_BLOCK
              Type: BLOCK
              CustomBlock: {Type: NOTEBLOCK, Id: 3}
            Amp:
              Id: PAPER
              Type: BLOCK
              CustomBlock: {Type: NOTEBLOCK, Id: 400, PackModel: Amp}
            Stateless:
              Id: PAPER
              Type: BLOCK
              CustomBlock: {Type: MUSHROOM, Id: 300}
            """;

    @TempDir
    Path folder;
    TestServer test;
    World world;
    Player player;

    @BeforeEach
    void start() {
        // folder is a new JUnit temp directory for each test, so every server starts with no saved
        // data.
        test = TestServer.start(folder, Map.of("blocks", ITEMS), Map.of());
        world = test.server.getWorld("world");
        player = test.server.join("Steve");
    }

    CustomBlockItemContext context(String item) {
        // orElseThrow makes a misspelt item name fail at once instead of failing later on a null.
        return test.plugin().getItemManager().getItem(item).orElseThrow().getBlockData();
    }

    Optional<CustomBlockItemContext> customBlockAt(Block block) {
        // Empty when the block's data maps to no custom block.
        return test.plugin().getItemManager().getCustomBlockManager().getBlockFromBlock(block);
    }

    Block put(String item, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        // Passing false skips physics and fires no BlockPlaceEvent. The block gets its custom
        // state without running place skills or updating its neighbours.
        block.setBlockData(context(item).getBlockData(), false);
        return block;
    }

    PlayerInteractEvent rightClick(Block block, BlockFace face) {
        // The main-hand item goes into the event, so handlers see what the player is holding.
        return test.call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getInventory().getItemInMainHand(), block, face, EquipmentSlot.HAND));
    }

    /** Fires the break, then breaks the block as the server would when the event is not cancelled. */
    BlockBreakEvent breakBlock(Block block) {
        BlockBreakEvent event = test.call(new BlockBreakEvent(block, player));
        if (!event.isCancelled()) {
            // Vanilla drops are a plain stack of the block's material. The Ruby test finds exactly
            // one drop, the Ruby item, so the plugin must switch dropItems off and drop its own
            // item.
            if (event.isDropItems()) world.dropItem(block.getLocation(), new ItemStack(block.getType()));
            block.setType(Material.AIR);
        }
        return event;
    }

    List<ItemStack> drops() {
        // Counts every Item entity in the world, so drops made earlier in the same test are
        // included.
        return world.getEntities().stream().filter(Item.class::isInstance).map(e -> ((Item) e).getItemStack()).toList();
    }

    @Test
    void aRightClickPlacesTheBlockAndBreakingItDropsTheItemWithItsSkills() {
        ItemStack ruby = test.item("Ruby");
        ruby.setAmount(2);
        player.getInventory().setItemInMainHand(ruby);
        Block floor = world.getBlockAt(2, 63, 0);
        floor.setType(Material.STONE);

        // The plugin cancels the click and places the block itself on the clicked face, here the
        // air above the floor.
        assertTrue(rightClick(floor, BlockFace.UP).isCancelled());

        Block placed = floor.getRelative(BlockFace.UP);
        assertEquals(Material.BROWN_MUSHROOM_BLOCK, placed.getType());
        assertSame(context("Ruby"), customBlockAt(placed).orElseThrow());
        // Two rubies minus the one placed leaves 1.
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());

        BlockBreakEvent event = breakBlock(placed);

        assertFalse(event.isCancelled());
        assertTrue(placed.getType().isAir());
        assertEquals(1, drops().size());
        assertTrue(drops().get(0).isSimilar(test.item("Ruby")));
        // The break is logged only after the place, in trigger order.
        assertEquals(List.of("place:BLOCK_PLACE", "break:BLOCK_BREAK"), test.recorded);
    }

    @Test
    void noPlacementOnATakenTargetAndNothingUsedOrDroppedInCreative() {
        player.getInventory().setItemInMainHand(test.item("Ruby"));
        Block floor = world.getBlockAt(2, 63, 0);
        floor.setType(Material.STONE);
        floor.getRelative(BlockFace.UP).setType(Material.DIRT);

        // The DIRT already there takes the target, so nothing is placed and the hand keeps its
        // single ruby.
        rightClick(floor, BlockFace.UP);

        assertEquals(Material.DIRT, floor.getRelative(BlockFace.UP).getType());
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());

        player.setGameMode(GameMode.CREATIVE);
        // WATER doesn't block placement, unlike the dirt above. In creative the hand is not used
        // up and the break drops nothing.
        floor.getRelative(BlockFace.UP).setType(Material.WATER);
        rightClick(floor, BlockFace.UP);
        Block placed = floor.getRelative(BlockFace.UP);

        assertSame(context("Ruby"), customBlockAt(placed).orElseThrow());
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());
        breakBlock(placed);
        assertTrue(placed.getType().isAir());
        assertTrue(drops().isEmpty());
    }

    @Test
    void anIdWithNoStatePlacesNothing() {
        Block target = world.getBlockAt(0, 70, 0);

        // place reports false and leaves the target untouched.
        assertFalse(context("Stateless").place(player, target));
        assertTrue(target.getType().isAir());
    }

    @Test
    void aCancellingBreakIsRefusedAndExplosionsKeepSuchBlocks() {
        Block locked = put("Locked", 0, 70, 0);
        Block ruby = put("Ruby", 1, 70, 0);
        Block stone = world.getBlockAt(2, 70, 0);
        stone.setType(Material.STONE);

        // Locked's cancelevent skill refuses the break.
        assertTrue(breakBlock(locked).isCancelled());

        // A mutable list, because the explosion handler removes entries from it.
        List<Block> blocks = new ArrayList<>(List.of(locked, ruby, stone));
        Zombie creeper = world.spawn(ruby.getLocation(), Zombie.class);
        test.call(new EntityExplodeEvent(creeper, ruby.getLocation(), blocks, 1));

        // Only the Locked block leaves the list. The Ruby is broken and dropped as its item, while
        // stone stays for vanilla handling.
        assertEquals(List.of(ruby, stone), blocks);
        assertTrue(ruby.getType().isAir());
        assertSame(context("Locked"), customBlockAt(locked).orElseThrow());
        assertEquals(1, drops().size());
        assertTrue(drops().get(0).isSimilar(test.item("Ruby")));
    }

    @Test
    void theVanillaPlacingOfTheMaterialPlacesTheStateThatPhysicsKeeps() {
        player.getInventory().setItemInMainHand(test.item("Speaker"));
        Block target = world.getBlockAt(0, 71, 0);

        // Vanilla placement of the NOTE_BLOCK material, with canBuild true.
        BlockPlaceEvent event = test.call(new BlockPlaceEvent(target, target.getState(), target.getRelative(BlockFace.DOWN), player.getInventory().getItemInMainHand(), player, true, EquipmentSlot.HAND));

        // The plugin cancels vanilla placement, sets the custom state itself and uses up the
        // single held item.
        assertTrue(event.isCancelled());
        assertSame(context("Speaker"), customBlockAt(target).orElseThrow());
        assertTrue(player.getInventory().getItemInMainHand().getType().isAir());

        Block ruby = put("Ruby", 0, 80, 0);
        // A new mushroom block beside the Ruby and sand under the Speaker cause neighbour updates.
        // The asserts after them show both custom states survive.
        ruby.getRelative(BlockFace.EAST).setType(Material.BROWN_MUSHROOM_BLOCK);
        target.getRelative(BlockFace.DOWN).setType(Material.SAND);

        assertSame(context("Ruby"), customBlockAt(ruby).orElseThrow());
        assertSame(context("Speaker"), customBlockAt(target).orElseThrow());
    }

    @Test
    void aCustomNoteBlockKeepsItsStateOnClicksTakesBlocksAgainstItAndPlaysOnlyPiano() {
        Block speaker = put("Speaker", 0, 70, 0);
        player.getInventory().setItemInMainHand(new ItemStack(Material.STONE, 3));

        PlayerInteractEvent click = rightClick(speaker, BlockFace.UP);

        // DENY stops the vanilla note-block use, so the click can't change the custom state. The
        // held stone is still placed on the clicked face, 3 going to 2.
        assertEquals(Event.Result.DENY, click.useInteractedBlock());
        assertEquals(Material.STONE, speaker.getRelative(BlockFace.UP).getType());
        assertEquals(2, player.getInventory().getItemInMainHand().getAmount());
        assertSame(context("Speaker"), customBlockAt(speaker).orElseThrow());
        // Of the two instruments tried, the PIANO note is allowed and the BASS_DRUM note is
        // cancelled.
        assertFalse(test.call(new NotePlayEvent(speaker, Instrument.PIANO, new Note(4))).isCancelled());
        assertTrue(test.call(new NotePlayEvent(speaker, Instrument.BASS_DRUM, new Note(4))).isCancelled());
    }

    @Test
    void creativeMiddleClickGivesTheItemOrSelectsItsSlot() {
        put("Ruby", 0, 63, 0);
        // A pitch of 90 looks straight down at the Ruby placed under the player.
        player.setRotation(0, 90);
        // The raw slot just past the top inventory, used as the quickbar slot of the creative
        // pick.
        int hotbar = player.getOpenInventory().getTopInventory().getSize();

        InventoryCreativeEvent pick = test.call(new InventoryCreativeEvent(player.getOpenInventory(), InventoryType.SlotType.QUICKBAR, hotbar, new ItemStack(Material.BROWN_MUSHROOM_BLOCK)));

        // The pick arrives carrying the vanilla mushroom block, and the plugin swaps the cursor
        // for the Ruby item.
        assertTrue(pick.getCursor().isSimilar(test.item("Ruby")));

        player.getInventory().setItem(4, test.item("Ruby"));
        pick = test.call(new InventoryCreativeEvent(player.getOpenInventory(), InventoryType.SlotType.QUICKBAR, hotbar, new ItemStack(Material.BROWN_MUSHROOM_BLOCK)));

        // With a Ruby already in hotbar slot 4, the pick is cancelled and the held slot moves
        // there.
        assertTrue(pick.isCancelled());
        assertEquals(4, player.getInventory().getHeldItemSlot());
    }

    @Test
    void generateWritesTheBlockstatesModelsAndNoteBlockItemModels() throws Exception {
        test.server.dispatchCommand(new TestServer.Sender("crucible.commands.generate"), "crucible generate");

        Path assets = test.dataFolder().toPath().resolve("resourcepack/assets/minecraft");
        for (String item : List.of("Ruby", "Locked", "Stem", "Speaker", "Amp")) {
            // Strips the namespace and the bracketed state to get the blockstate file name, for
            // example "minecraft:note_block[...]" becomes "note_block".
            String id = context(item).getBlockData().getAsString().replaceAll("minecraft:|\\[.*", "");
            assertTrue(Files.exists(assets.resolve("blockstates/" + id + ".json")), id);
            assertTrue(Files.exists(assets.resolve("models/block/custom/" + context(item).getBlockModel() + ".json")), item);
        }
        JsonObject brown = read(assets.resolve("blockstates/brown_mushroom_block.json")).getAsJsonObject("variants");
        // The model path is built from the block type and Id, so Ruby (MUSHROOM, Id 5) gives
        // mushroom_5.
        assertEquals("block/custom/mushroom_5", brown.getAsJsonObject("up=false,down=false,north=false,east=true,south=false,west=true").get("model").getAsString());
        JsonObject notes = read(assets.resolve("blockstates/note_block.json")).getAsJsonObject("variants");
        // Amp's PackModel name is used lowercased in place of a type_id name.
        assertEquals("block/custom/amp", notes.getAsJsonObject("instrument=basedrum,note=1,powered=true").get("model").getAsString());
        JsonObject item = read(assets.resolve("models/item/note_block.json"));
        assertEquals("item/block/custom/amp", item.getAsJsonArray("overrides").get(1).getAsJsonObject().get("model").getAsString());
        // Speaker has no PackModel, so its item model takes the noteblock_3 name.
        assertTrue(Files.exists(assets.resolve("models/item/block/custom/noteblock_3.json")));
        assertTrue(Files.exists(assets.resolve("models/item/block/custom/amp.json")));
    }

    static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
