/*
 * Checks that item skills fire on the right triggers, for the right caster, with the right run
 * variables and cancellation. start() loads ITEMS, hooks a probe mechanic through the mechanic
 * load event and reloads the engine so the item lines find it. A probe run appends its id to log
 * and stores its metadata in runs, so tests can assert the order of triggers and inspect trigger
 * entities, casters and variables. Events are fired by hand on the test server. Drop and swap
 * actions go in as client packets through ProtocolLibrary. player() waits out the profile read and
 * clears the log, so only later runs count.
 */
package io.lumine.mythiccrucible.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;
import com.destroystokyo.paper.event.player.PlayerJumpEvent;
import eu.torvifen.mythickeys.api.MythicKeyPressEvent;
import eu.torvifen.mythickeys.api.MythicKeyReleaseEvent;
import io.lumine.mythic.api.mobs.GenericCaster;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.placeholders.PlaceholderString;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.core.skills.SkillMetadataImpl;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythiccrucible.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.Event.Result;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemSkillsTest {

    /**
     * Built by joining text blocks with lines(), which adds one probe per trigger under Skills.
     * Wand covers the player triggers and also resolves the ammo placeholders on swing. Snack
     * covers consume, pickup, place and splash. Hat has a timer and both click triggers. Crown
     * changes its own model when equipped. Guard cancels its events and is placeable, and Gone has
     * the Destroy option.
     */
    private static final String ITEMS = """
            Wand:
              Id: STICK
              Display: Wand
              Skills:
            """ + lines("Use", "RightClick", "Swing", "Attack", "BowHit", "Damaged", "Interact", "Crouch", "Uncrouch",
            "Shoot", "Fish", "FishBite", "FishReel", "Kill", "KillPlayer", "Death", "BlockBreak", "Held", "Unheld",
            "Join", "Spawn", "Respawn", "Jump", "Press", "Release", "PressQ", "PressCtrlQ", "PressF", "Signal:go") + """
              - probe{id=ammo;t="<caster.helditem.ammo.current>/<caster.helditem.ammo.max>"} ~onSwing
            Snack:
              Id: APPLE
              Display: Snack
              Skills:
            """ + lines("Consume", "Pickup", "BlockPlace", "SplashPotion") + """
            Hat:
              Id: IRON_HELMET
              Display: Hat
              Skills:
              - probe{id=HatUse} ~onUse
              - probe{id=HatClick} ~onRightClick
              - probe{id=Tick} ~onTimer:10
            """ + lines("ArmorEquip", "ArmorUnequip") + """
            Crown:
              Id: GOLDEN_HELMET
              Display: Crown
              Skills:
              - setitemmodel{m=501} ~onArmorEquip
            """ + lines("ArmorEquip", "ArmorUnequip") + """
            Guard:
              Id: SHIELD
              Display: Guard
              Options:
                Placeable: true
              Skills:
              - cancelevent ~onUse
              - cancelevent ~onAttack
              - cancelevent ~onDamaged
              - cancelevent ~onPressQ
              - cancelevent ~onBlockPlace
            Gone:
              Id: STICK
              Display: Gone
              Options:
                Destroy: true
              Skills:
              - probe{id=Gone} ~onSwing
            """;

    @TempDir
    Path folder;

    /**
     * Probe ids in run order. An id is followed by "=" and the resolved text when the line has a t
     * option, such as "ammo=0/0".
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Keeps only the latest run per id, because a later run of the same id overwrites it.
     */
    private final Map<String, SkillMetadata> runs = new HashMap<>();
    private TestServer test;
    private World world;

    /**
     * For example "Signal:go" yields "  - probe{id=Signal} ~onSignal:go": the id drops the
     * trigger's argument. The two-space indent places the line in the Skills list it follows.
     */
    private static String lines(String... triggers) {
        StringBuilder lines = new StringBuilder();
        for (String trigger : triggers) {
            lines.append("  - probe{id=").append(trigger.split(":")[0]).append("} ~on").append(trigger).append('\n');
        }
        return lines.toString();
    }

    /**
     * Starts the server, then has the host engine reload so that the item lines find the test
     * mechanic probe{id=...;t=...}: it logs its id and keeps the run (t is resolved as skill text).
     */
    private void start() {
        test = TestServer.start(folder, Map.of("items", ITEMS), Map.of());
        // Subscribed before the reload so the handler is in place when the probe lines are loaded.
        // Other mechanic names pass through untouched.
        Events.subscribe(MythicMechanicLoadEvent.class).handler(event -> {
            if (!event.getMechanicName().equals("probe")) return;
            String id = event.getConfig().getString(new String[] {"id"}, "");
            String text = event.getConfig().getString(new String[] {"t"}, null);
            event.register((INoTargetSkill) data -> {
                // t is resolved at run time against that run's metadata, so caster placeholders
                // reflect the current holder.
                log.add(text == null ? id : id + "=" + PlaceholderString.of(text).get(data));
                runs.put(id, data);
                return SkillResult.SUCCESS;
            });
        });
        // The reload makes the engine load the item lines again, now finding the probe registered
        // above.
        test.server.dispatchCommand(test.server.getConsoleSender(), "mythicmobs reload");
        world = test.server.getWorld("world");
    }

    /** A player holding the first item in the main hand and wearing the second, read after the join delay. */
    private Player player(String held, String worn) {
        // Names come from the online count, so the second player in a test is P1 and names never
        // clash.
        Player player = test.server.join("P" + test.server.getOnlinePlayers().size());
        if (held != null) player.getInventory().setItemInMainHand(test.item(held));
        if (worn != null) player.getInventory().setHelmet(test.item(worn));
        test.server.tick(21);
        // Clears runs from joining and equipping, such as Join or Spawn, so assertions see only
        // what the test does next.
        log.clear();
        return player;
    }

    private PlayerInteractEvent click(Player player, Action action, EquipmentSlot hand) {
        // The event is returned so callers can check useItemInHand after the skills ran.
        return test.call(new PlayerInteractEvent(player, action, player.getEquipment().getItem(hand), null, null, hand));
    }

    private boolean dig(Player player, PlayerDigType type) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.BLOCK_DIG);
        packet.getPlayerDigTypes().write(0, type);
        // The tests read the result as whether the packet was let through: false once Guard's
        // cancelling skill runs, true for Wand.
        return ProtocolLibrary.getProtocolManager().receiveClientPacket(player, packet);
    }

    private <T extends Entity> T spawn(Class<T> type) {
        return world.spawn(new Location(world, 0.5, 64, 0.5), type);
    }

    private BlockPlaceEvent place(Player player, String item) {
        // Places at (2, 64, 2) against the block below, with canBuild starting true. Tests check
        // whether skills or item options change it.
        return test.call(new BlockPlaceEvent(world.getBlockAt(2, 64, 2), null, world.getBlockAt(2, 63, 2), test.item(item), player, true));
    }

    private String trigger(String id) {
        // Gives the type of the kept run's trigger entity, such as "ZOMBIE", so the source of a
        // hit can be checked.
        return String.valueOf(runs.get(id).getTrigger().getBukkitEntity().getType());
    }

    @Test
    void itemSkillsRunByTriggerForTheHolder() {
        start();
        // At LOWEST priority the items are in place before join handling reads the inventory, so
        // Join and Spawn already fire.
        Events.subscribe(PlayerJoinEvent.class, EventPriority.LOWEST).handler(event -> {
            event.getPlayer().getInventory().setItemInMainHand(test.item("Wand"));
            event.getPlayer().getInventory().setItem(1, test.item("Snack"));
        });
        // Keeping the inventory on death leaves the Wand held, so the Spawn and Respawn lines
        // still run after the respawn.
        Events.subscribe(PlayerDeathEvent.class, EventPriority.LOWEST).handler(event -> event.setKeepInventory(true));
        Player player = test.server.join("Steve");
        test.server.tick(21);
        Zombie zombie = spawn(Zombie.class);
        Arrow arrow = spawn(Arrow.class);
        arrow.setShooter(player);
        FishHook hook = spawn(FishHook.class);
        ThrownPotion potion = spawn(ThrownPotion.class);
        potion.setShooter(player);
        potion.setItem(test.item("Snack"));
        Arrow its = spawn(Arrow.class);
        its.setShooter(zombie);

        click(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND);
        click(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND);
        click(player, Action.LEFT_CLICK_AIR, EquipmentSlot.HAND);
        zombie.damage(1, player);
        zombie.damage(1, arrow);
        player.damage(1, its);
        // Checked at once because the later lethal self-damage runs Damaged again and overwrites
        // the kept run. Here the trigger is the zombie that shot the arrow, not the arrow.
        assertEquals("ZOMBIE", trigger("Damaged"));
        test.call(new PlayerInteractAtEntityEvent(player, zombie, EquipmentSlot.HAND));
        test.call(new PlayerToggleSneakEvent(player, true));
        player.setSneaking(true);
        test.call(new PlayerToggleSneakEvent(player, false));
        test.call(new EntityShootBowEvent(player, player.getInventory().getItemInMainHand(), arrow, 0.5f));
        for (PlayerFishEvent.State state : new PlayerFishEvent.State[] {PlayerFishEvent.State.FISHING, PlayerFishEvent.State.BITE, PlayerFishEvent.State.REEL_IN}) {
            test.call(new PlayerFishEvent(player, null, hook, state));
        }
        // The lethal hit first runs Attack and then Kill, which is why Attack appears twice in the
        // log.
        zombie.damage(100, player);
        test.call(new org.bukkit.event.block.BlockBreakEvent(world.getBlockAt(1, 64, 1), player));
        test.call(new PlayerJumpEvent(player, player.getLocation(), player.getLocation()));
        test.call(new MythicKeyPressEvent(player, new NamespacedKey("keys", "dash")));
        test.call(new MythicKeyReleaseEvent(player, new NamespacedKey("keys", "dash")));
        // In order these give PressQ, PressCtrlQ and PressF.
        for (PlayerDigType type : new PlayerDigType[] {PlayerDigType.DROP_ITEM, PlayerDigType.DROP_ALL_ITEMS, PlayerDigType.SWAP_HELD_ITEMS}) {
            dig(player, type);
        }
        // Moving from slot 0 to 1 logs Unheld, and moving back logs Held.
        test.call(new PlayerItemHeldEvent(player, 0, 1));
        test.call(new PlayerItemHeldEvent(player, 1, 0));
        player.getInventory().setHelmet(test.item("Hat"));
        // Each helmet change gets a tick before the next, and the log records exactly one
        // ArmorEquip and one ArmorUnequip.
        test.server.tick(1);
        player.getInventory().setHelmet(null);
        test.server.tick(1);
        test.call(new PlayerItemConsumeEvent(player, test.item("Snack")));
        test.call(new EntityPickupItemEvent(player, world.dropItem(player.getLocation(), test.item("Snack")), 0));
        place(player, "Snack");
        test.call(new PotionSplashEvent(potion));
        player.damage(100);
        test.server.tick(1);
        player.respawn();

        // Spawn comes before Join at the start; death adds Damaged and Death, and the respawn adds
        // Spawn and Respawn. The Hat's timer line never appears because the Hat is only briefly
        // worn.
        assertEquals(List.of("Spawn", "Join", "Use", "RightClick", "Swing", "ammo=0/0", "Attack", "BowHit", "Damaged",
                "Interact", "Crouch", "Uncrouch", "Shoot", "Fish", "FishBite", "FishReel", "Attack", "Kill", "BlockBreak",
                "Jump", "Press", "Release", "PressQ", "PressCtrlQ", "PressF", "Unheld", "Held", "ArmorEquip", "ArmorUnequip", "Consume", "Pickup",
                "BlockPlace", "SplashPotion", "Damaged", "Death", "Spawn", "Respawn"), log);
        assertEquals("ZOMBIE", trigger("Attack"));
        assertEquals("ZOMBIE", trigger("BowHit"));
        assertEquals("PLAYER", trigger("Damaged"));
        // The lethal hit had no attacker, so its run carries the CUSTOM cause.
        assertEquals("CUSTOM", runs.get("Damaged").getVariables().getString("damage-cause"));
        assertEquals("keys:dash", runs.get("Press").getVariables().getString("key-id"));
        assertEquals("0.5", runs.get("Shoot").getVariables().getString("bow-tension"));
        assertEquals(0.5f, runs.get("Shoot").getPower());
        assertEquals("HAND", runs.get("Jump").getVariables().getString("equip-slot"));
        // The signal line never runs in this test, but the item must still list the SIGNAL
        // trigger.
        assertTrue(test.plugin().getItemManager().getItem("Wand").orElseThrow().hasSkills(SkillTriggers.SIGNAL));
    }

    @Test
    void aCancellingSkillCancelsTheEventOrThePacket() {
        start();
        Player guard = player("Guard", null);
        Player wand = player("Wand", null);
        Zombie zombie = spawn(Zombie.class);

        // Guard's use skill cancels, so using the item is denied. Wand has no cancelling line and
        // keeps the default.
        assertEquals(Result.DENY, click(guard, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND).useItemInHand());
        assertEquals(Result.DEFAULT, click(wand, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND).useItemInHand());
        zombie.damage(5, guard);
        guard.damage(5, zombie);
        guard.damage(5);
        assertEquals(20, zombie.getHealth());
        // All three hits, whether dealt, taken from the zombie or with no source, were cancelled
        // by Guard's skills, so both stay at 20 health.
        assertEquals(20, guard.getHealth());
        assertFalse(dig(guard, PlayerDigType.DROP_ITEM));
        assertTrue(dig(wand, PlayerDigType.DROP_ITEM));
        BlockPlaceEvent placed = place(guard, "Guard");
        // Guard is Placeable and its skill cancels the place, yet canBuild stays true.
        assertTrue(placed.isCancelled() && placed.canBuild());
        // Snack is not Placeable: it is refused although its skill does not cancel.
        placed = place(guard, "Snack");
        assertFalse(placed.isCancelled() || placed.canBuild());
    }

    @Test
    void useRunsOnlyTheMainHandItemAndRightClickTheRest() {
        start();
        Player holder = player("Wand", "Hat");
        Player bare = player(null, "Hat");

        click(holder, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND);
        click(holder, Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND);
        click(bare, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND);

        // Three clicks give four runs, and the Hat's onUse line never runs. Use goes only to a
        // held main-hand item, while the worn Hat answers with RightClick, including for the
        // player with an empty hand.
        assertEquals(List.of("Use", "RightClick", "HatClick", "HatClick"), log);
        assertEquals("HEAD", runs.get("HatClick").getVariables().getString("equip-slot"));
        // The last HatClick run is the bare player's, and its equip-item is that player's helmet
        // stack itself.
        assertSame(bare.getInventory().getHelmet(), runs.get("HatClick").getVariables().get("equip-item").get());
    }

    @Test
    void killsAreCreditedToTheShooterOrTheLastDamager() {
        start();
        Player archer = player("Wand", null);
        Player victim = player("Wand", null);
        Arrow arrow = spawn(Arrow.class);
        arrow.setShooter(archer);

        // A kill by an arrow logs BowHit and then Kill for the archer.
        spawn(Zombie.class).damage(100, arrow);
        Zombie zombie = spawn(Zombie.class);
        zombie.damage(19, archer);
        // The first hit leaves the zombie at 1 of 20 health, and a sourceless hit then kills it.
        // The Kill still goes to the archer as the last damager.
        zombie.damage(5);
        // For a player victim the log shows BowHit, Damaged on the victim, Kill and KillPlayer for
        // the archer, then Death on the victim.
        victim.damage(100, arrow);

        assertEquals(List.of("BowHit", "Kill", "Attack", "Kill", "BowHit", "Damaged", "Kill", "KillPlayer", "Death"), log);
        assertSame(archer, BukkitAdapter.adapt(runs.get("KillPlayer").getCaster().getEntity()));
        assertSame(victim, BukkitAdapter.adapt(runs.get("Death").getCaster().getEntity()));
    }

    @Test
    void timerSkillsRunEveryIntervalWhileOnline() {
        start();
        Player player = player(null, "Hat");
        // Gone before the join delay: the delayed read still makes it a profile, which stays idle.
        Player gone = test.server.join("Gone");
        gone.getInventory().setHelmet(test.item("Hat"));
        test.server.quit(gone);

        // With the timer at 10 ticks, 40 ticks give four runs, all from the player still online.
        test.server.tick(40);

        assertEquals(4, log.stream().filter("Tick"::equals).count());
        assertSame(player, BukkitAdapter.adapt(runs.get("Tick").getCaster().getEntity()));
        assertEquals("HEAD", runs.get("Tick").getVariables().getString("equip-slot"));
    }

    @Test
    void anArmourEquipSkillChangesTheWornPieceAndEquipRunsOnce() {
        start();
        Player player = player(null, null);
        player.getInventory().setHelmet(test.item("Crown"));
        // A few ticks let the equip run and the skill rewrite the helmet. The log must still hold
        // one ArmorEquip, not another for the changed stack.
        test.server.tick(5);

        assertEquals(501, player.getInventory().getHelmet().getItemMeta().getCustomModelData());
        assertEquals(List.of("ArmorEquip"), log);
    }

    @Test
    void equipmentIsReparsedAfterTheJoinDelayAndOnSlotChangesAndDestroyEmpties() throws Exception {
        Files.createDirectories(folder.resolve("plugins/MythicCrucible"));
        // JoinDelay is set to 5 ticks here instead of the delay the other tests wait out.
        Files.writeString(folder.resolve("plugins/MythicCrucible/config.yml"), "Configuration:\n  Events:\n    JoinDelay: 5\n");
        start();
        Player player = test.server.join("Steve");
        player.getInventory().setItemInMainHand(test.item("Wand"));
        player.getInventory().setItem(1, test.item("Gone"));
        // At 4 ticks the profile has not been read yet, so this swing logs nothing. At 6 ticks the
        // next swing logs Swing and the ammo probe.
        test.server.tick(4);
        click(player, Action.LEFT_CLICK_AIR, EquipmentSlot.HAND);
        test.server.tick(2);
        click(player, Action.LEFT_CLICK_AIR, EquipmentSlot.HAND);
        test.call(new PlayerItemHeldEvent(player, 0, 1));
        // The event alone does not move the held slot, so the slot is changed by hand before the
        // swing with Gone.
        player.getInventory().setHeldItemSlot(1);
        test.server.tick(1);
        click(player, Action.LEFT_CLICK_AIR, EquipmentSlot.HAND);

        // The swing with Gone logs nothing, and the Destroy option empties the stack, leaving slot
        // 1, now the held slot, empty.
        assertEquals(List.of("Swing", "ammo=0/0", "Unheld"), log);
        assertTrue(player.getInventory().getItemInMainHand().getType().isAir());
        assertNull(player.getInventory().getItem(1));
        player.getInventory().addItem(test.item("Snack"));
        // The new Snack lands in slot 1, which shows the slot is truly free after the Destroy.
        assertTrue(test.item("Snack").isSimilar(player.getInventory().getItem(1)));
    }

    @Test
    void ammoPlaceholdersAreEmptyForOtherCasters() {
        start();
        Zombie zombie = spawn(Zombie.class);
        SkillMetadata data = new SkillMetadataImpl(SkillTriggers.SWING, new GenericCaster(BukkitAdapter.adapt(zombie)), null);

        // For a zombie caster both ammo placeholders resolve to empty text, leaving only the
        // brackets and slash.
        assertEquals("[/]", PlaceholderString.of("[<caster.helditem.ammo.current>/<caster.helditem.ammo.max>]").get(data));
    }
}
