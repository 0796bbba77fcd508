/*
 * Drives furniture items end to end on a TestServer: each test joins players, fires Bukkit events
 * through test.call, then reads the world for item frames, barrier and light blocks, seat armor
 * stands and dropped items. Every furniture piece is defined once in ITEMS, and its skills write
 * entries such as "place:BLOCK_PLACE" into test.recorded, so the order of that list shows which
 * triggers fired. A fresh server and stone floor are built before every test, so nothing carries
 * over between tests. Most lookups go through the frame the FurnitureManager finds at a block
 * location, and tests fetch the frame again after actions that can replace it.
 */
package io.lumine.mythiccrucible.furniture;

import static io.lumine.mythiccrucible.items.furniture.FurnitureDataKeys.*;
import static org.bukkit.persistence.PersistentDataType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythiccrucible.TestServer;
import io.lumine.mythiccrucible.items.furniture.FurnitureManager;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Rotation;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.GlowItemFrame;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FurnitureTest {

    /**
     * Offsets are x,y,z from the base block: at yaw 0 the Chair barrier '0,0,1' sits one block
     * toward +z and the light '0,1,0 12' one block up at level 12. Lamp's GLOW state swaps the
     * model and frame type, turns on glowing and turns its light off. Chest opens an 18-slot
     * inventory on interact. The last four entries cover wall, ceiling and hanging placement and a
     * sit that is cancelled.
     */
    private static final String ITEMS = """
            Chair:
              Id: LEATHER_HORSE_ARMOR
              Type: FURNITURE
              Furniture:
                Model: 10
                Barriers: ['0,0,1']
                Lights: ['0,1,0 12']
                Seats: ['0,0,0', '0,0,1']
                Drops: ['DIAMOND 2']
                DropSelf: true
              FurnitureSkills:
              - testrecord{id=place} ~onBlockPlace
              - testrecord{id=interact} ~onInteract
              - testrecord{id=sit} ~onBlockSit
              - testrecord{id=break} ~onBlockBreak
            Lamp:
              Id: PAPER
              Type: FURNITURE
              Furniture:
                Model: 20
                Barriers: ['0,0,0']
                Lights: ['0,1,0 15']
                States:
                  GLOW: {Model: 21, GlowingFrame: true, GlowingItem: true, Lights: false}
              FurnitureSkills:
              - setfurniturestate{state=GLOW} ~onInteract
              - setfurniturestate{state=NOPE} ~onBlockRotate
              - cancelevent ~onBlockRotate
              - testrecord{id=glow} ~onFurnitureStateChange ?furniturestate{state=GLOW}
              - testrecord{id=on} ~onDamaged ?furniturelightson
              - togglelights{l=false} ~onDamaged
              - cancelevent ~onDamaged
              - cancelevent ~onBlockBreak
            Chest:
              Id: PAPER
              Type: FURNITURE
              Furniture:
                Barriers: ['0,0,0', '0,0,1']
              FurnitureSkills:
              - openfurnitureinventory{title=Stash;size=18} @trigger ~onInteract
              - setfurniturecolor{color=#00FF00} ~onInteract
              - openfurnitureinventory{size=10} @trigger ~onDamaged
              - cancelevent ~onDamaged
            Shelf: {Id: PAPER, Type: FURNITURE, Furniture: {Placement: WALL}}
            Lantern: {Id: PAPER, Type: FURNITURE, Furniture: {Placement: CEILING}}
            Banner: {Id: PAPER, Type: FURNITURE, Furniture: {Placement: HANGING}}
            Stool: {Id: STICK, Type: FURNITURE, Furniture: {Seats: ['0,0,0']}, FurnitureSkills: ['cancelevent ~onBlockSit']}
            """;

    @TempDir
    Path folder;
    private TestServer test;
    private World world;
    private Player builder;

    @BeforeEach
    void start() {
        // The item config named "furniture" holds ITEMS, and no skill files are added; this runs
        // before every test.
        test = TestServer.start(folder, Map.of("furniture", ITEMS), Map.of());
        world = test.server.getWorld("world");
        // A stone floor at y 63, from -4 to 4 on both axes, gives every placement at y 64 a solid
        // block below, which the placement checks require.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                world.getBlockAt(x, 63, z).setType(Material.STONE);
            }
        }
        // Builder is the only player present while placing; any other player joins inside the test
        // that needs it.
        builder = test.server.join("Builder");
    }

    private FurnitureManager furniture() {
        return test.plugin().getItemManager().getFurnitureManager();
    }

    /**
     * Writes the colour into the item's persistent data before placing; tests then expect the same
     * string on the frame's data and the RGB value in the frame item's display colour.
     */
    private ItemStack colored(String item, String color) {
        ItemStack stack = test.item(item);
        ItemMeta meta = stack.getItemMeta();
        meta.getPersistentDataContainer().set(FURNITURE_COLOR, STRING, color);
        stack.setItemMeta(meta);
        return stack;
    }

    /** The builder holds the stack, turns to the yaw and right-clicks the face: the new frame, or null. */
    private ItemFrame place(ItemStack stack, Block clicked, BlockFace face, float yaw) {
        // The frame at the target cell is compared by identity before and after the click, so a
        // refused placement returns null even when furniture already stood in that cell.
        ItemFrame before = frame(clicked.getRelative(face)).orElse(null);
        builder.getInventory().setItemInMainHand(stack);
        // Builder stands at the floor centre with pitch 0, so only the given yaw decides which way
        // the furniture turns.
        builder.teleport(new Location(world, 0.5, 64, 0.5, yaw, 0));
        test.call(new PlayerInteractEvent(builder, Action.RIGHT_CLICK_BLOCK, stack, clicked, face, EquipmentSlot.HAND));
        ItemFrame after = frame(clicked.getRelative(face)).orElse(null);
        return after == before ? null : after;
    }

    /**
     * Places on the top face of the floor block at x, z, so the frame lands at y 64.
     */
    private ItemFrame place(String item, int x, int z, float yaw) {
        return place(test.item(item), world.getBlockAt(x, 63, z), BlockFace.UP, yaw);
    }

    private Optional<ItemFrame> frame(Block block) {
        return furniture().getFurnitureFrame(block.getLocation());
    }

    private Block block(int x, int y, int z) {
        return world.getBlockAt(x, y, z);
    }

    /**
     * Right-click on the top face with whatever is in the main hand; it serves for sitting,
     * opening and interacting with either a barrier or the base block.
     */
    private void click(Player player, Block block) {
        test.call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getInventory().getItemInMainHand(), block, BlockFace.UP, EquipmentSlot.HAND));
    }

    /**
     * A left click carries no item; in these tests it counts as a hit on the furniture, lowering
     * health or firing onDamaged skills.
     */
    private void leftClick(Player player, Block block) {
        test.call(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, null, block, BlockFace.UP, EquipmentSlot.HAND));
    }

    private void click(Player player, Entity entity) {
        test.call(new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND));
    }

    /**
     * Simulates a creative middle-click as a creative inventory event on raw slot 36 carrying a
     * barrier stack; tests then read the cursor, the cancel flag or the held slot.
     */
    private InventoryCreativeEvent pick(Player player) {
        return test.call(new InventoryCreativeEvent(player.getOpenInventory(), InventoryType.SlotType.QUICKBAR, 36, new ItemStack(Material.BARRIER)));
    }

    private void hit(Player player, Entity frame) {
        test.call(new EntityDamageByEntityEvent(player, frame, DamageCause.ENTITY_ATTACK, 1));
    }

    private static PersistentDataContainer data(Entity entity) {
        return entity.getPersistentDataContainer();
    }

    /**
     * The base cell is (0, 64, 0) in most tests; orElseThrow fails the test when no frame is
     * registered there.
     */
    private ItemFrame base() {
        return frame(block(0, 64, 0)).orElseThrow();
    }

    /**
     * Unboxing the stored Integer throws if health was never written, so tests expecting no health
     * call has() instead.
     */
    private static int hp(ItemFrame frame) {
        return data(frame).get(FURNITURE_HEALTH, INTEGER);
    }

    /**
     * Stored orientation in degrees; the tests see 90, -180, -90 and 0.
     */
    private static float yaw(ItemFrame frame) {
        return data(frame).get(FURNITURE_ORIENTATION, FLOAT);
    }

    private static int color(ItemStack stack) {
        return stack.getTag().getCompound("display").getInt("color");
    }

    /**
     * Collects every item entity in the world, whatever dropped it.
     */
    private List<ItemStack> drops() {
        return world.getEntities().stream().filter(Item.class::isInstance).map(e -> ((Item) e).getItemStack()).toList();
    }

    private long count(Class<? extends Entity> type) {
        return world.getEntities().stream().filter(type::isInstance).count();
    }

    /**
     * Yaw 90 turns the frame counter-clockwise and moves the barrier from +z to -x, so offset
     * 0,0,1 from (0, 64, 0) ends at (-1, 64, 0). The two Seats entries give two armor stands, and
     * a stack of two is left with one.
     */
    @Test
    void placingSpawnsTheFrameBarriersLightsAndSeatsTurnedByTheYawAndUsesOneItem() {
        ItemStack stack = colored("Chair", "#00FF00");
        stack.setAmount(2);
        ItemFrame frame = place(stack, block(0, 63, 0), BlockFace.UP, 90);

        assertFalse(frame.isVisible());
        assertEquals(BlockFace.DOWN, frame.getAttachedFace());
        assertEquals(Rotation.COUNTER_CLOCKWISE, frame.getRotation());
        assertEquals(10, frame.getItem().getItemMeta().getCustomModelData());
        assertEquals(0x00FF00, color(frame.getItem()));
        assertEquals("#00FF00", data(frame).get(FURNITURE_COLOR, STRING));
        assertEquals(Material.BARRIER, block(-1, 64, 0).getType());
        assertEquals("Chair", furniture().getFurnitureData(block(-1, 64, 0)).orElseThrow().getItem().getInternalName());
        assertEquals(12, ((Levelled) block(0, 65, 0).getBlockData()).getLevel());
        assertEquals(2, count(ArmorStand.class));
        assertEquals(1, builder.getInventory().getItemInMainHand().getAmount());
        assertEquals(List.of("place:BLOCK_PLACE"), test.recorded);
    }

    /**
     * Each place call puts a fresh single item in hand, so an amount still at one afterwards shows
     * that creative placement did not use it up.
     */
    @Test
    void wallCeilingAndHangingFurnitureHangOnTheClickedBlockAndCreativeKeepsTheItem() {
        builder.setGameMode(GameMode.CREATIVE);
        // Stone at (3,64,3) and (-3,66,-3) gives side and bottom faces to hang on; the floor top
        // face alone would refuse wall furniture.
        block(3, 64, 3).setType(Material.STONE);
        block(-3, 66, -3).setType(Material.STONE);

        ItemFrame shelf = place(test.item("Shelf"), block(3, 64, 3), BlockFace.WEST, 0);
        ItemFrame lantern = place(test.item("Lantern"), block(-3, 66, -3), BlockFace.DOWN, 0);
        // The banner is placed with yaw 90, yet it keeps Rotation.NONE.
        ItemFrame banner = place(test.item("Banner"), block(3, 64, 3), BlockFace.NORTH, 90);

        assertEquals(BlockFace.UP, shelf.getFacing());
        assertEquals(BlockFace.DOWN, lantern.getFacing());
        assertEquals(BlockFace.NORTH, banner.getFacing());
        assertEquals(Rotation.NONE, banner.getRotation());
        assertEquals(1, builder.getInventory().getItemInMainHand().getAmount());
    }

    /**
     * Each refused case leaves no new frame, keeps the builder's item and plays the villager
     * refusal sound. At yaw 0 the barrier cell is one block toward +z and the light cell one block
     * up, which is where each blocking stone is put.
     */
    @Test
    void placementIsRefusedWithNothingPlacedWhenItDoesNotFitOrIsVetoed() {
        ItemFrame first = place("Chair", 0, 0, 0);
        assertNull(place("Chair", 0, 0, 0), "spot taken by furniture");
        block(3, 64, 3).setType(Material.STONE);
        assertNull(place("Chair", 3, 3, 0), "spot taken by a block");
        // (-3, 64, -2) is the barrier cell of a chair whose base is (-3, 64, -3).
        block(-3, 64, -2).setType(Material.STONE);
        assertNull(place("Chair", -3, -3, 0), "barrier cell taken");
        // (3, 65, -3) is the light cell of a chair whose base is (3, 64, -3).
        block(3, 65, -3).setType(Material.STONE);
        assertNull(place("Chair", 3, -3, 0), "light cell taken");
        // A torch as the floor block leaves the chair without the solid support it needs.
        block(-3, 63, 3).setType(Material.TORCH);
        assertNull(place("Chair", -3, 3, 0), "support not solid");
        assertNull(place(test.item("Shelf"), block(2, 63, 2), BlockFace.UP, 0), "wall furniture on a floor");
        // Cancelling every BlockPlaceEvent vetoes the placement, so furniture placement honours
        // that event's outcome.
        Events.subscribe(BlockPlaceEvent.class).handler(event -> event.setCancelled(true));
        assertNull(place("Chair", 2, -1, 0), "protection veto");

        // After all the refusals, only the first chair's frame exists in the world.
        assertEquals(List.of(first), world.getEntities().stream().filter(ItemFrame.class::isInstance).toList());
        assertEquals(1, builder.getInventory().getItemInMainHand().getAmount());
        assertTrue(builder.getHeardSounds().contains("entity.villager.no"));
    }

    /**
     * A sneaking right-click on the frame or on any barrier adds 90 to the yaw, and 180 is stored
     * as -180: so 90 becomes -180, then -90. The barrier moves with each turn and its old cell is
     * cleared: (-1,64,0) at 90, (0,64,-1) at -180, (1,64,0) at -90. The seat count stays two, and
     * sneaking clicks record no interact.
     */
    @Test
    void sneakingClickOnTheFrameOrABarrierTurnsItAQuarterWrappingTheYawUnlessTheClickIsCancelled() {
        ItemFrame frame = place("Chair", 0, 0, 90);
        Player steve = test.server.join("Steve");
        steve.setSneaking(true);

        click(steve, frame);
        frame = base();
        assertEquals(-180f, yaw(frame));
        assertEquals(Material.AIR, block(-1, 64, 0).getType());
        assertEquals(Material.BARRIER, block(0, 64, -1).getType());

        click(steve, block(0, 64, -1));
        assertEquals(-90f, yaw(base()));
        assertEquals(Material.BARRIER, block(1, 64, 0).getType());
        assertEquals(2, count(ArmorStand.class));

        // A LOW-priority listener cancels every click. Furniture follows that outcome: the
        // sneaking turn and Alex's sit both fail, and no interact is recorded.
        Events.subscribe(PlayerInteractEvent.class, EventPriority.LOW).handler(event -> event.setCancelled(true));
        Player alex = test.server.join("Alex");
        click(steve, block(1, 64, 0));
        click(alex, block(1, 64, 0));
        assertEquals(-90f, yaw(base()), "a cancelled click");
        assertNull(alex.getVehicle());
        assertEquals(List.of("place:BLOCK_PLACE"), test.recorded);
    }

    /**
     * The first click opens the chest and colours it through its onInteract skills, and closing
     * saves the diamond. A turn from 0 to 90 would need (-1,64,0) for the second barrier; the
     * stone there stops it. The yaw stays 0, the barrier stays at (0,64,1), the colour and saved
     * inventory survive, and the refusal sound plays.
     */
    @Test
    void rotationThatDoesNotFitGoesBackKeepingTheInventoryAndColour() {
        ItemFrame frame = place("Chest", 0, 0, 0);
        Player steve = test.server.join("Steve");
        click(steve, block(0, 64, 0));
        steve.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.DIAMOND));
        steve.closeInventory();
        block(-1, 64, 0).setType(Material.STONE);
        steve.setSneaking(true);

        click(steve, frame);

        frame = base();
        assertEquals(0f, yaw(frame));
        assertEquals(Material.BARRIER, block(0, 64, 1).getType());
        assertEquals("#00FF00", data(frame).get(FURNITURE_COLOR, STRING));
        assertTrue(data(frame).has(FURNITURE_INVENTORY, STRING));
        assertTrue(steve.getHeardSounds().contains("entity.villager.no"));
    }

    /**
     * The first hit leaves 2 health. Backdating the last hit by 1500 ms puts the next hit outside
     * the window, and health stays at 2 instead of dropping. A left click on the barrier at
     * (0,64,1) counts as a hit on the same chair, and the third hit inside the window breaks it.
     */
    @Test
    void hitsOnTheFrameOrABarrierWithinTheWindowBreakItWithItsDrops() {
        ItemFrame frame = place(colored("Chair", "#00FF00"), block(0, 63, 0), BlockFace.UP, 0);
        Player steve = test.server.join("Steve");

        hit(steve, frame);
        assertEquals(2, hp(frame));
        data(frame).set(FURNITURE_LAST_HIT, LONG, System.currentTimeMillis() - 1500);
        hit(steve, frame);
        assertEquals(2, hp(frame), "slow hits do not add up");
        leftClick(steve, block(0, 64, 1));
        assertEquals(1, hp(frame));
        hit(steve, frame);

        assertFalse(frame.isValid());
        // Breaking runs the onBlockBreak skill, drops the 2 diamonds and the chair itself with its
        // colour, and clears the barrier, the light, the seats and the manager's lookup.
        assertEquals(List.of("place:BLOCK_PLACE", "break:BLOCK_BREAK"), test.recorded);
        List<ItemStack> drops = drops();
        assertEquals(2, drops.stream().filter(d -> d.getType() == Material.DIAMOND).mapToInt(ItemStack::getAmount).sum());
        ItemStack self = drops.stream().filter(d -> d.getType() == Material.LEATHER_HORSE_ARMOR).findFirst().orElseThrow();
        assertEquals("#00FF00", self.getItemMeta().getPersistentDataContainer().get(FURNITURE_COLOR, STRING));
        assertEquals(Material.AIR, block(0, 64, 1).getType());
        assertEquals(Material.AIR, block(0, 65, 0).getType());
        assertEquals(0, count(ArmorStand.class));
        assertTrue(furniture().getFurnitureData(block(0, 64, 0)).isEmpty());
    }

    /**
     * A creative break of a barrier is itself cancelled but removes the whole chest, which drops
     * its paper item and the stored apple. Drops are compared after sorting by Material enum
     * order.
     */
    @Test
    void creativeBarrierBreakAndHangingBreakRemoveItDroppingTheInventory() {
        ItemFrame chest = place("Chest", 0, 0, 0);
        ItemFrame stool = place("Stool", 2, 2, 0);
        Player steve = test.server.join("Steve");
        click(steve, block(0, 64, 0));
        steve.getOpenInventory().getTopInventory().setItem(3, new ItemStack(Material.APPLE));
        steve.closeInventory();
        steve.setGameMode(GameMode.CREATIVE);

        assertTrue(test.call(new BlockBreakEvent(block(0, 64, 1), steve)).isCancelled());
        // The stool survives two hanging breaks and goes on the third, dropping its stick.
        for (int i = 0; i < 3; i++) {
            assertTrue(stool.isValid(), "a hanging break takes one health");
            test.call(new HangingBreakEvent(stool, HangingBreakEvent.RemoveCause.PHYSICS));
        }

        assertFalse(chest.isValid());
        assertFalse(stool.isValid());
        assertEquals(Material.AIR, block(0, 64, 1).getType());
        assertEquals(0, count(ArmorStand.class));
        assertEquals(List.of(Material.STICK, Material.PAPER, Material.APPLE), drops().stream().map(ItemStack::getType).sorted().toList());
    }

    /**
     * Lamp's onDamaged and onBlockBreak skills both cancel, so four hits never write health and a
     * creative break leaves the frame and its barrier in place.
     */
    @Test
    void damagedAndBlockBreakSkillsThatCancelKeepIt() {
        ItemFrame lamp = place("Lamp", 0, 0, 0);
        Player steve = test.server.join("Steve");
        for (int i = 0; i < 4; i++) {
            hit(steve, lamp);
        }
        steve.setGameMode(GameMode.CREATIVE);
        test.call(new BlockBreakEvent(block(0, 64, 0), steve));

        assertTrue(lamp.isValid());
        assertFalse(data(lamp).has(FURNITURE_HEALTH, INTEGER));
        assertEquals(Material.BARRIER, block(0, 64, 0).getType());
    }

    /**
     * At yaw 0 the seat from offset 0,0,1 lies at z above 1, nearest to players standing at z 3.
     * The builder's click on the barrier right after placing adds no record. Each later click
     * records an interact and seats the clicker on the nearest free seat: Steve on near, Alex on
     * far, Bob on none.
     */
    @Test
    void rightClickSeatsOnTheNearestFreeSeatButNotOnThePlacingClick() {
        place("Chair", 0, 0, 0);
        List<Entity> seats = world.getEntities().stream().filter(ArmorStand.class::isInstance).toList();
        Entity near = seats.stream().filter(s -> s.getLocation().getZ() > 1).findFirst().orElseThrow();
        Entity far = seats.stream().filter(s -> s != near).findFirst().orElseThrow();
        click(builder, block(0, 64, 1));
        assertEquals(List.of("place:BLOCK_PLACE"), test.recorded);

        Player[] players = {test.server.join("Steve"), test.server.join("Alex"), test.server.join("Bob")};
        for (Player player : players) {
            player.teleport(new Location(world, 0.5, 64, 3));
            click(player, block(0, 64, 1));
        }
        assertSame(near, players[0].getVehicle());
        assertSame(far, players[1].getVehicle());
        assertNull(players[2].getVehicle(), "every seat taken");
        assertEquals(List.of("place:BLOCK_PLACE", "interact:INTERACT", "interact:INTERACT", "interact:INTERACT"), test.recorded);

        // Removing near's passenger frees that seat. Bob then clicks the seat entity itself, which
        // fires the sit trigger instead of interact.
        near.getPassengers().forEach(Entity::remove);
        click(players[2], near);
        assertSame(near, players[2].getVehicle());
        assertEquals("sit:BLOCKSIT", test.recorded.get(4));
    }

    /**
     * Stool's onBlockSit skill cancels, so clicking its armor stand leaves Steve unseated.
     */
    @Test
    void aSitSkillThatCancelsSeatsNobody() {
        place("Stool", 0, 0, 0);
        Player steve = test.server.join("Steve");

        click(steve, world.getEntities().stream().filter(ArmorStand.class::isInstance).findFirst().orElseThrow());

        assertNull(steve.getVehicle());
    }

    /**
     * Health and last-hit time are set by hand so the test can check that the swap to a glowing
     * frame carries them over. The interact sets GLOW: the plain frame is removed for a
     * GlowItemFrame with model 21 and glow on, the light at (0,65,0) goes, and colour, health and
     * last hit are copied. The state change records glow once.
     */
    @Test
    void setFurnitureStateSwapsModelFrameGlowAndLightsKeepingTheData() {
        ItemFrame plain = place(colored("Lamp", "#123456"), block(0, 63, 0), BlockFace.UP, 0);
        long lastHit = System.currentTimeMillis();
        data(plain).set(FURNITURE_HEALTH, INTEGER, 2);
        data(plain).set(FURNITURE_LAST_HIT, LONG, lastHit);
        Player steve = test.server.join("Steve");

        click(steve, block(0, 64, 0));

        ItemFrame glow = base();
        assertInstanceOf(GlowItemFrame.class, glow);
        assertFalse(plain.isValid());
        assertEquals("GLOW", data(glow).get(FURNITURE_STATE, STRING));
        assertEquals(2, hp(glow));
        assertEquals(lastHit, data(glow).get(FURNITURE_LAST_HIT, LONG));
        assertEquals(0x123456, color(glow.getItem()));
        assertEquals(21, glow.getItem().getItemMeta().getCustomModelData());
        assertTrue(glow.isGlowing());
        assertEquals(Material.AIR, block(0, 65, 0).getType());
        assertEquals(List.of("glow:FURNITURESTATECHANGE"), test.recorded);

        // The sneaking click fires onBlockRotate, which sets the state NOPE, not listed under
        // States, and cancels the turn. The lamp comes back as a plain DEFAULT frame with model
        // 20, its level 15 light and yaw 0, and adds no record.
        steve.setSneaking(true);
        click(steve, glow);

        ItemFrame back = base();
        assertFalse(back instanceof GlowItemFrame);
        assertEquals("DEFAULT", data(back).get(FURNITURE_STATE, STRING));
        assertEquals(20, back.getItem().getItemMeta().getCustomModelData());
        assertEquals(15, ((Levelled) block(0, 65, 0).getBlockData()).getLevel());
        assertEquals(0f, yaw(back));
        assertEquals(1, test.recorded.size());

        // With a stored state name that has no entry in States, the next click still leaves
        // DEFAULT in this frame's data.
        data(back).set(FURNITURE_STATE, STRING, "REMOVED");
        click(steve, block(0, 64, 0));
        assertEquals("DEFAULT", data(back).get(FURNITURE_STATE, STRING), "an unknown stored state");
    }

    /**
     * A left click fires onDamaged, and its size of 10 opens nothing, so the player's view stays
     * CRAFTING. Right clicks by two players, on the base and on a barrier, open one shared 18-slot
     * Stash. The first close saves nothing; the last close writes the contents, and reopening
     * shows the diamond in slot 5.
     */
    @Test
    void chestInventoryIsSharedSavedOnTheLastCloseAndItsSizeMustFit() {
        ItemFrame frame = place("Chest", 0, 0, 0);
        Player steve = test.server.join("Steve");
        Player alex = test.server.join("Alex");
        leftClick(steve, block(0, 64, 0));
        assertEquals(InventoryType.CRAFTING, steve.getOpenInventory().getType(), "size 10 opens nothing");

        click(steve, block(0, 64, 0));
        click(alex, block(0, 64, 1));
        var shared = steve.getOpenInventory().getTopInventory();
        assertSame(shared, alex.getOpenInventory().getTopInventory());
        assertEquals("Stash/18", shared.getTitle() + "/" + shared.getSize());
        assertEquals(0x00FF00, color(frame.getItem()));
        shared.setItem(5, new ItemStack(Material.DIAMOND));
        steve.closeInventory();
        assertFalse(data(frame).has(FURNITURE_INVENTORY, STRING));
        alex.closeInventory();

        click(steve, block(0, 64, 0));
        assertEquals(Material.DIAMOND, steve.getOpenInventory().getTopInventory().getItem(5).getType());
    }

    /**
     * The first hit passes ?furniturelightson and records, then togglelights writes 0 to the
     * lights byte and removes the light block. The second hit fails the condition, so only one
     * record appears.
     */
    @Test
    void toggleLightsWritesTheValueTheLightsConditionReads() {
        ItemFrame lamp = place("Lamp", 0, 0, 0);
        Player steve = test.server.join("Steve");

        hit(steve, lamp);
        hit(steve, lamp);

        assertEquals(List.of("on:DAMAGED"), test.recorded);
        assertEquals(Material.AIR, block(0, 65, 0).getType());
        assertEquals((byte) 0, data(lamp).get(FURNITURE_LIGHTS, BYTE));
    }

    /**
     * Steve stands above the chair looking straight down at pitch 90. With no chair in the
     * inventory, the pick puts one on the cursor. With one in slot 4, the event is cancelled and
     * slot 4 is selected instead.
     */
    @Test
    void creativeMiddleClickSelectsTheItemInTheHotbarOrPutsItOnTheCursor() {
        place("Chair", 0, 0, 0);
        Player steve = test.server.join("Steve");
        steve.setGameMode(GameMode.CREATIVE);
        steve.teleport(new Location(world, 0.5, 65, 1.5, 0, 90));

        InventoryCreativeEvent pick = pick(steve);
        assertTrue(pick.getCursor().isSimilar(test.item("Chair")));

        steve.getInventory().setItem(4, test.item("Chair"));
        pick = pick(steve);
        assertTrue(pick.isCancelled());
        assertEquals(4, steve.getInventory().getHeldItemSlot());
    }
}
