/*
 * Tests the item mechanics and item conditions of the host skill engine on a test server. Each
 * test starts a fresh server loaded with ITEMS, joins one player and registers a caster.name
 * placeholder. Most tests put an item in the main hand, wait for the profile to read it, and fire
 * interact events. The log shows a right click runs the item's ~onUse lines and a left click its
 * ~onSwing lines. Each testrecord line that runs adds "id:TRIGGER" to test.recorded, and the
 * assertions compare that list. Other tests call run(), which executes skill lines directly with a
 * USE trigger and hand-set variables such as equip-item and equip-slot, so conditions and edge
 * cases can be tested without an item.
 */
package io.lumine.mythiccrucible.skills;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.serialize.InventorySerialization;
import io.lumine.mythic.api.mobs.GenericCaster;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.SkillMetadataImpl;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythic.core.skills.placeholders.Placeholder;
import io.lumine.mythic.core.skills.variables.VariableRegistry;
import io.lumine.mythic.core.skills.variables.types.StringVariable;
import io.lumine.mythiccrucible.TestServer;

import eu.torvifen.mythickeys.api.MythicKeyPressEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The item mechanics, conditions and the muzzle targeter, on items held, worn and used. */
class ItemMechanicsTest {
    /**
     * Item configuration where each entry names a material and skill lines with a trigger and an
     * optional ?condition. A testrecord line records only when its condition passes, so the
     * recorded list shows which conditions held. Line order within an item matters: on Model,
     * setitemmodel runs first and moves the model from 3 to 5, so the check for 5 passes and the
     * check for 3 fails.
     */
    private static final String ITEMS = """
            Gem:
              Id: GOLD_INGOT
            Model:
              Id: STICK
              Model: 3
              Skills:
              - setitemmodel{model=5} ~onUse
              - testrecord{id=five} ~onUse ?custommodeldata{model=5}
              - testrecord{id=three} ~onUse ?custommodeldata{m=3}
            Toggle:
              Id: STICK
              Skills:
              - togglemodel{m1=5;m2=7} ~onUse
            Slot:
              Id: STICK
              Skills:
              - setslotmodel{slot=head;model=9} ~onUse
            Named:
              Id: STICK
              Skills:
              - setitemdisplay{display=Wand of <caster.name>} ~onUse
            Lored:
              Id: STICK
              Lore:
              - Old
              Skills:
              - setlore{lore=Owner <caster.name>,Second} ~onUse
            Updated:
              Id: CROSSBOW
              Lore:
              - Owner <caster.name>
              Skills:
              - updatelore ~onUse
            Bow:
              Id: CROSSBOW
              Skills:
              - setcrossbowcharged ~onUse
              - testrecord{id=charged} ~onUse ?ischarged
              - setcrossbowcharged{charged=false} ~onSwing
              - testrecord{id=empty} ~onSwing ?ischarged
            Consumer:
              Id: STICK
              Skills:
              - consumeitem{item=Gem;amount=2} ~onUse
              - consumeitem{i=Gem;a=3} ~onSwing
            Used:
              Id: STICK
              Skills:
              - consumeuseditem{amount=2} ~onUse
            Recharge:
              Id: STICK
              Skills:
              - resetattackcooldown ~onUse
            WeaponParser:
              Id: STICK
              Skills:
              - parseweapon ~onUse
            Recorder:
              Id: STICK
              Skills:
              - testrecord{id=held} ~onUse
            ArmorParser:
              Id: STICK
              Skills:
              - parseequipment ~onUse
            Plate:
              Id: DIAMOND_CHESTPLATE
              Skills:
              - testrecord{id=chest} ~onSwing ?equipslot{slot=chestplate}
              - testrecord{id=head} ~onSwing ?wornslot{slot=helmet}
            Clearer:
              Id: STICK
              Skills:
              - inventoryclear ~onUse
            Saver:
              Id: STICK
              Skills:
              - inventorytovariable{var=caster.inv} ~onUse
              - inventoryfromvariable{var=caster.inv} ~onSwing
            Oven:
              Id: STICK
              Skills:
              - openitemfurnace{key=oven;title=Oven} ~onUse
            Counter:
              Id: STICK
              Skills:
              - testrecord{id=five} ~onUse ?hasitem{item=Gem;amount=5}
              - testrecord{id=six} ~onUse ?hasitem{item=Gem;amount=6}
            Keyed:
              Id: STICK
              Skills:
              - testrecord{id=dash} ~onPress ?keyid{key=mythickeys:dash}
              - testrecord{id=jump} ~onPress ?mythickeyid{key=mythickeys:jump}
            """;

    /**
     * JUnit gives each test a new empty folder, so no server files carry over between tests.
     */
    @TempDir
    Path folder;
    /**
     * Reassigned before every test by start(), along with player and inventory.
     */
    TestServer test;
    Player player;
    PlayerInventory inventory;

    @BeforeEach
    void start() {
        // ITEMS is passed under the key items; the second map is empty.
        test = TestServer.start(folder, Map.of("items", ITEMS), Map.of());
        player = test.server.join("Steve");
        inventory = player.getInventory();
        // Resolves <caster.name> to the name of the Player behind the caster; the Named, Lored and
        // Updated items depend on it. The cast means the placeholder is only used with player
        // casters here.
        MythicBukkit.inst().getPlaceholderManager().register("caster.name",
                Placeholder.meta((data, arg) -> ((Player) data.getCaster().getEntity().getBukkitEntity()).getName()));
    }

    /** Holds a new stack of the item, lets the profile read it, then right-clicks the air. */
    private ItemStack use(String item) {
        // test.item returns a new stack each call, so an earlier test's changes never reach this
        // one.
        inventory.setItemInMainHand(test.item(item));
        // Needed before the click; the consume-used-item test repeats these steps by hand because
        // it changes the amount before the wait.
        test.server.tick(21);
        return click(Action.RIGHT_CLICK_AIR);
    }

    private ItemStack click(Action action) {
        // The event has no clicked block or face and names the main hand. The hand is read again
        // after the event so the caller sees any stack a mechanic replaced.
        test.call(new PlayerInteractEvent(player, action, inventory.getItemInMainHand(), null, null, EquipmentSlot.HAND));
        return inventory.getItemInMainHand();
    }

    private ItemStack gems(int amount) {
        // Fresh Gem stacks are compared by equality in several tests, so amount and item data must
        // match exactly.
        ItemStack gems = test.item("Gem");
        gems.setAmount(amount);
        return gems;
    }

    /** Runs host skill lines with the entity as caster and the given run variables. */
    private SkillMetadata run(Entity caster, Consumer<VariableRegistry> variables, String... lines) {
        // The trigger is USE, so a testrecord line run here records "id:USE".
        SkillMetadata data = new SkillMetadataImpl(SkillTriggers.USE, new GenericCaster(BukkitAdapter.adapt(caster)), null);
        variables.accept(data.getVariables());
        for (String line : lines) {
            // The line is parsed together with its ?condition. usable() applies that condition,
            // and a mechanic whose condition fails is skipped without error.
            SkillMechanic mechanic = MythicBukkit.inst().getSkillManager().getMechanic(line);
            if (mechanic.usable(data)) mechanic.execute(data);
        }
        return data;
    }

    private boolean passes(String condition, Consumer<VariableRegistry> variables) {
        run(player, variables, "testrecord{id=x} ?" + condition);
        // remove() both reports whether the record was made and empties the list again, so
        // consecutive calls in one test don't see each other's records.
        return test.recorded.remove("x:USE");
    }

    @Test
    void setItemModelWritesTheModelThatCustomModelDataChecks() {
        // The item starts at model 3 and setitemmodel makes it 5 before the checks run. So only
        // five records and three does not.
        assertEquals(5, use("Model").getItemMeta().getCustomModelData());
        assertEquals(List.of("five:USE"), test.recorded);
    }

    @Test
    void toggleModelSwitchesBetweenTheTwoModels() {
        // The first toggle of an item with no model gives m1, 5. Later clicks alternate: 5 becomes
        // 7, and 7 becomes 5.
        assertEquals(5, use("Toggle").getItemMeta().getCustomModelData());
        assertEquals(7, click(Action.RIGHT_CLICK_AIR).getItemMeta().getCustomModelData());
        assertEquals(5, click(Action.RIGHT_CLICK_AIR).getItemMeta().getCustomModelData());
    }

    @Test
    void setSlotModelSetsTheModelOfTheItemInTheSlot() {
        inventory.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        use("Slot");
        assertEquals(9, inventory.getHelmet().getItemMeta().getCustomModelData());
        // Only the helmet changes; the held item that ran the skill keeps no custom model, which
        // reads as 0 here.
        assertEquals(0, inventory.getItemInMainHand().getItemMeta().getCustomModelData());
    }

    @Test
    void setItemDisplayNamesTheItemWithPlaceholders() {
        assertEquals("Wand of Steve", use("Named").getItemMeta().getDisplayName());
    }

    @Test
    void setLoreReplacesTheLoreByCommaSeparatedLines() {
        assertEquals(List.of("Owner Steve", "Second"), use("Lored").getItemMeta().getLore());
    }

    @Test
    void updateLoreResolvesTheConfiguredLore() {
        // The configured lore keeps the raw placeholder until updatelore resolves it for the
        // caster.
        assertEquals(List.of("Owner <caster.name>"), test.item("Updated").getItemMeta().getLore());
        assertEquals(List.of("Owner Steve"), use("Updated").getItemMeta().getLore());
    }

    @Test
    void setCrossbowChargedChargesTheCrossbowAndIsChargedSeesIt() {
        // Use sets the Charged byte to 1 and ischarged then sees it. The swing clears it to 0, so
        // the empty check fails and records nothing.
        assertEquals(1, use("Bow").getTag().getByte("Charged"));
        assertEquals(0, click(Action.LEFT_CLICK_AIR).getTag().getByte("Charged"));
        assertEquals(List.of("charged:USE"), test.recorded);
    }

    @Test
    void consumeItemTakesFromTheFirstStackAndDestroysItAtZero() {
        // Use takes 2 of the 5 gems in slot 3, leaving 3. The swing then takes 3, which reaches
        // zero and removes the stack, so the slot reads null.
        inventory.setItem(3, gems(5));
        use("Consumer");
        assertEquals(3, inventory.getItem(3).getAmount());
        click(Action.LEFT_CLICK_AIR);
        assertNull(inventory.getItem(3));
    }

    @Test
    void consumeUsedItemTakesFromTheUsedStackAndDestroysItAtZero() {
        // The amount is set before the profile read. Each use takes 2: 3 becomes 1, then 1 runs
        // out and the hand becomes AIR.
        inventory.setItemInMainHand(test.item("Used"));
        inventory.getItemInMainHand().setAmount(3);
        test.server.tick(21);
        assertEquals(1, click(Action.RIGHT_CLICK_AIR).getAmount());
        assertEquals(Material.AIR, click(Action.RIGHT_CLICK_AIR).getType());
    }

    @Test
    void resetAttackCooldownRestartsTheRecharge() {
        use("Recharge");
        assertEquals(test.server.getCurrentTick(), player.getAttackRechargeStart());
    }

    /** Uses the parser item, changes the equipment behind the profile's back, and clicks after the next tick. */
    private List<String> reparse(String parser, Runnable change, Action action) {
        // After the change, the click comes one tick later instead of the 21 ticks use waits. A
        // record therefore shows the profile took up the new item through the parse mechanic.
        use(parser);
        change.run();
        test.server.tick(1);
        click(action);
        return test.recorded;
    }

    @Test
    void parseWeaponRereadsTheHeldItem() {
        assertEquals(List.of("held:USE"), reparse("WeaponParser", () -> inventory.setItemInMainHand(test.item("Recorder")), Action.RIGHT_CLICK_AIR));
    }

    @Test
    void parseEquipmentRereadsTheWornItemsAndEquipSlotMatchesTheirSlot() {
        // The Plate is worn in the chest slot, so its chestplate check records on the swing and
        // its helmet check does not.
        assertEquals(List.of("chest:SWING"), reparse("ArmorParser", () -> inventory.setChestplate(test.item("Plate")), Action.LEFT_CLICK_AIR));
    }

    @Test
    void inventoryClearEmptiesTheInventory() {
        inventory.setItem(3, gems(5));
        use("Clearer");
        assertTrue(inventory.isEmpty());
    }

    @Test
    void inventoryGoesToTheStringVariableAndComesBackWhole() {
        // Creates the caster variable that the Saver's var=caster.inv names, as a string. Another
        // test shows the inventory mechanics leave variables alone when they are missing or not
        // strings.
        MythicBukkit.inst().getSkillManager().getVariableManager().getRegistry(BukkitAdapter.adapt((Entity) player)).put("inv", new StringVariable(""));
        inventory.setItem(3, gems(5));
        inventory.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        use("Saver");
        // Snapshot of whatever getContents returns, including the gems and the helmet. It is
        // compared slot by slot after the clear and the swing's restore.
        ItemStack[] before = inventory.getContents();
        inventory.clear();
        click(Action.LEFT_CLICK_AIR);
        assertArrayEquals(before, inventory.getContents());
    }

    @Test
    void openItemFurnaceKeepsTheFurnaceInTheItemOnCloseAndQuit() {
        // Slot 0 must survive closing and reopening the furnace by a second use. Slot 1 must
        // survive the quit, and is read back from the item's oven tag as an encoded inventory.
        use("Oven");
        assertEquals(InventoryType.FURNACE, player.getOpenInventory().getType());
        assertEquals("Oven", player.getOpenInventory().getTitle());
        player.getOpenInventory().getTopInventory().setItem(0, gems(2));
        player.closeInventory();
        click(Action.RIGHT_CLICK_AIR);
        assertEquals(gems(2), player.getOpenInventory().getTopInventory().getItem(0));
        player.getOpenInventory().getTopInventory().setItem(1, gems(3));
        test.server.quit(player);
        String saved = inventory.getItemInMainHand().getTag().getString("oven");
        assertEquals(gems(3), InventorySerialization.decodeInventory(saved, "").getItem(1));
    }

    @Test
    void hasItemCountsAcrossStacks() {
        // The two stacks add up to 2 + 3 = 5, so the amount 5 check passes and the amount 6 check
        // fails.
        inventory.setItem(3, gems(2));
        inventory.setItem(4, gems(3));
        use("Counter");
        assertEquals(List.of("five:USE"), test.recorded);
    }

    @Test
    void keyIdMatchesThePressedKey() {
        // The use only lets the profile read the item. Pressing dash satisfies the keyid line but
        // not the mythickeyid line that wants jump.
        use("Keyed");
        test.call(new MythicKeyPressEvent(player, new NamespacedKey("mythickeys", "dash")));
        assertEquals(List.of("dash:PRESS"), test.recorded);
    }

    @Test
    void enchantLevelTestsTheRunsLevelAgainstTheRange() {
        // The run variable enchant-level is what the condition reads: 3 lies in 2to4, but 3 is not
        // >3. The second line also checks the enchantmentlevel alias and the colon form.
        assertTrue(passes("enchantlevel{level=2to4}", v -> v.putInt("enchant-level", 3)));
        assertFalse(passes("enchantmentlevel:>3", v -> v.putInt("enchant-level", 3)));
    }

    @Test
    void muzzleLocationIsHalfABlockBesideTheEyesTurnedByTheRotation() {
        List<AbstractLocation> found = new ArrayList<>();
        // Registers a mechanic named at that collects the location targets of its run, so the
        // muzzle targeters can be read directly.
        Events.subscribe(MythicMechanicLoadEvent.class).filter(e -> e.getMechanicName().equals("at")).handler(e -> e.register((INoTargetSkill) data -> {
            found.addAll(data.getLocationTargets());
            return SkillResult.SUCCESS;
        }));
        // Yaw 90 with level pitch fixes the direction the rotations are measured from.
        player.setRotation(90, 0);
        run(player, v -> {}, "at @muzzle{rotation=90}", "at @muzzlelocation{r=180}");
        AbstractLocation eyes = BukkitAdapter.adapt(player.getEyeLocation());
        // Expected: rotation 90 puts the point half a block toward negative x from the eyes, and
        // rotation 180 half a block toward negative z. Y is unchanged in both. Rounding to nine
        // decimals absorbs the small error from trigonometry.
        assertEquals(List.of(eyes.getX() - 0.5, eyes.getY(), eyes.getZ(), eyes.getX(), eyes.getY(), eyes.getZ() - 0.5),
                found.stream().flatMap(l -> Stream.of(l.getX(), l.getY(), l.getZ())).map(d -> Math.round(d * 1e9) / 1e9).toList());
    }

    @Test
    void aNonPlayerCasterChangesNoItemButSetsTheModelOfItsOwnSlot() {
        // A zombie caster with an equip-item and a string variable. All item mechanics run against
        // it, and only the slot model mechanic may have an effect.
        Zombie zombie = player.getWorld().spawn(player.getLocation(), Zombie.class);
        zombie.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        ItemStack item = test.item("Updated");
        item.setAmount(3);
        ItemStack before = item.clone();
        SkillMetadata data = run(zombie, v -> {
            v.putObject("equip-item", item);
            v.putString("v", "");
        }, "setitemmodel{model=5}", "togglemodel{m1=5}", "setitemdisplay{display=x}",
                "setlore{lore=x}", "updatelore", "setcrossbowcharged", "consumeuseditem", "consumeitem{item=Gem}", "rac", "parseweapon",
                "parseequipment", "openitemfurnace", "inventoryclear", "inventorytovar{var=v}", "inventoryfromvar{var=v}",
                "setslotmodel{slot=head;model=9}");
        // The stack is compared with a clone made before the run, so any change to amount, lore,
        // model, name or tags fails here.
        assertEquals(before, item);
        assertEquals("", data.getVariables().getString("v"));
        assertEquals(9, zombie.getEquipment().getHelmet().getItemMeta().getCustomModelData());
    }

    @Test
    void itemMechanicsNeedAnEquipItemOfTheRightType() {
        // A plain stick is not a crossbow. Charging it adds no Charged tag, and ischarged is false
        // for it.
        ItemStack stick = new ItemStack(Material.STICK);
        run(player, v -> v.putObject("equip-item", stick), "setcrossbowcharged");
        assertFalse(stick.getTag().containsKey("Charged"));
        assertFalse(passes("ischarged", v -> v.putObject("equip-item", stick)));
        // Without an equip-item none of these mechanics acts; in particular no furnace opens, so
        // the player's own crafting view is still open.
        run(player, v -> {}, "setitemmodel", "togglemodel", "setitemdisplay", "setlore{lore=x}", "updatelore", "setcrossbowcharged",
                "consumeuseditem", "openitemfurnace");
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertFalse(passes("custommodeldata", v -> {}) || passes("ischarged", v -> {}));
        assertFalse(passes("custommodeldata", v -> v.putObject("equip-item", stick)));
        // custommodeldata fails with no item, with an item that has no model, and with an AIR
        // stack.
        assertFalse(passes("custommodeldata", v -> v.putObject("equip-item", new ItemStack(Material.AIR))));
    }

    @Test
    void inventoryVariablesMustExistAndHoldAString() {
        inventory.setItem(3, gems(5));
        // inv holds an int and missing does not exist, so all four mechanics must do nothing. The
        // int stays 1, no variable is created, and slot 3 keeps its gems.
        SkillMetadata data = run(player, v -> v.putInt("inv", 1), "inventorytovar{var=inv}", "inventorytovar{var=missing}",
                "inventoryfromvar{var=inv}", "inventoryfromvar{var=missing}");
        assertEquals(1, data.getVariables().get("inv").get());
        assertFalse(data.getVariables().has("missing"));
        assertEquals(gems(5), inventory.getItem(3));
    }

    @Test
    void equipSlotTakesTheSlotAliases() {
        // In each group the first word is the equip-slot value the run carries. Every alias, the
        // numbers included, must match it, and none may match NONE. Without any equip-slot
        // variable the check fails.
        for (String aliases : List.of("CHEST chestplate chestpiece 3", "FEET boots 1", "LEGS leggings 2", "HEAD helmet 4 head",
                "HAND weapon 0", "OFFHAND shield 5")) {
            String[] alias = aliases.split(" ");
            for (String slot : alias) {
                assertTrue(passes("equipslot{slot=" + slot + "}", v -> v.putString("equip-slot", alias[0])), slot);
                assertFalse(passes("equipslot:" + slot, v -> v.putString("equip-slot", "NONE")), slot);
            }
        }
        assertFalse(passes("equipslot{slot=head}", v -> {}));
    }
}
