/*
 * Exercises item ammo on a TestServer: the guns in ITEMS fire skills on use, swing, crouch and
 * uncrouch, and metaskills from SKILLS record which ammo outcome ran. The live count comes through
 * the profile placeholder, while state() reads the count and lore stored on the item. Reloads and
 * slot switches write those stored values, but a shot changes only the live count. Each test
 * starts its own server with one gun in slot 0.
 */
package io.lumine.mythiccrucible.items.ammo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.lumine.mythic.api.skills.placeholders.PlaceholderString;
import io.lumine.mythic.core.skills.SkillMetadataImpl;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythic.core.utils.jnbt.IntTag;
import io.lumine.mythiccrucible.TestServer;
import io.lumine.mythiccrucible.profiles.Profile;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AmmoTest {

    private static final String ITEMS = """
            Rifle:
              Id: STICK
              Lore:
              - '&7Ammunition 2 / 6'
              Ammo:
                Enabled: true
                ClipSize: 6
                AmmoPerItem: 2
                Bullet: Round
                EmptySkill: Empty
              Skills:
              - testrecord{id=shot;cooldown=1} ~onUse
              - reloadammo{time=40;onreload=Loaded;onfull=Full;onfail=Fail} ~onSwing
              - consumeammo{a=2;useskill=Used;noammoskill=NoAmmo} ~onCrouch
              - testrecord{id=reloading} ~onUncrouch ?itemreloading
              - testrecord{id=fewer} ~onUncrouch ?itemammo{ammo=1to5}
            Round:
              Id: GOLD_NUGGET
              Model: 7
            Pistol:
              Id: FLINT
              Lore:
              - Sidearm
              Ammo:
                Enabled: true
                Type: NBT
                Bullet: Reserve
                ClipSize: 5
                MaxHeldAmmo: 7
              Skills:
              - testrecord{id=shot} ~onUse ?itemammo{ammo=>0}
              - giveammo{type=Pistol} ~onCrouch
              - reloadammo{t=2;onreload=Loaded;onfail=Fail} ~onSwing
              - testrecord{id=reloading} ~onUncrouch ?isreloading
            Wand:
              Id: STICK
              Ammo:
                Enabled: true
                Type: VARIABLE
              Skills:
              - reloadammo{onreload=Loaded} ~onSwing
            Musket:
              Id: STICK
              Ammo: {Enabled: true, Bullet: NoSuchItem}
              Skills:
              - testrecord{id=shot} ~onUse
              - reloadammo{onreload=Loaded;onfail=Fail} ~onSwing
            """;
    /**
     * Builds one metaskill per outcome name, each recording its lowercase name; for example Loaded
     * records "loaded", and the trigger suffix such as ":SWING" comes from the calling skill.
     */
    private static final String SKILLS = Stream.of("Empty", "Loaded", "Full", "Fail", "Used", "NoAmmo")
            .map(name -> name + ":\n  Skills:\n  - testrecord{id=" + name.toLowerCase() + "}\n").collect(Collectors.joining());

    @TempDir
    Path folder;
    private TestServer test;
    private Player player;

    private void start(String held) {
        test = TestServer.start(folder, Map.of("guns", ITEMS), Map.of("ammo", SKILLS));
        player = test.server.join("Steve");
        player.getInventory().setItem(0, test.item(held));
        test.server.tick(22);
    }

    private void give(int slot, String item, int amount) {
        // A null name gives a plain gold nugget, the same material as Round but without its model,
        // to show that reloading matches the model as well as the material.
        ItemStack stack = item == null ? new ItemStack(Material.GOLD_NUGGET) : test.item(item);
        stack.setAmount(amount);
        player.getInventory().setItem(slot, stack);
    }

    private void click(Action action) {
        test.call(new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(), null, null, EquipmentSlot.HAND));
    }

    private void sneak(boolean sneaking) {
        // The player's flag is first set to the opposite of the new state, so the toggle event
        // describes a real change.
        player.setSneaking(!sneaking);
        test.call(new PlayerToggleSneakEvent(player, sneaking));
    }

    private void hold(int slot) {
        int previous = player.getInventory().getHeldItemSlot();
        player.getInventory().setHeldItemSlot(slot);
        // The held-item event plus one tick lets the old gun be written back before the next
        // assertion reads its tag and lore.
        test.call(new PlayerItemHeldEvent(player, previous, slot));
        test.server.tick(1);
    }

    private Profile profile() {
        return test.plugin().getProfileManager().getPlayerProfile(player);
    }

    private ItemStack slot(int slot) {
        return player.getInventory().getItem(slot);
    }

    /**
     * Stored count from the MYTHIC_AMMO_CURRENT tag, then the first lore line, or "-" when there
     * is no lore.
     */
    private static String state(ItemStack gun) {
        List<String> lore = gun.getItemMeta().getLore();
        return gun.getTag().getInt("MYTHIC_AMMO_CURRENT") + " " + (lore == null ? "-" : lore.get(0));
    }

    /**
     * Live count and clip size through placeholders, resolved with the profile as caster under a
     * USE trigger.
     */
    private String shown() {
        return PlaceholderString.of("<caster.helditem.ammo.current>/<caster.helditem.ammo.max>")
                .get(new SkillMetadataImpl(SkillTriggers.USE, profile(), null));
    }

    /**
     * Rifle starts at 2. The first use spends one and records; the second falls inside the skill's
     * 1-second cooldown and spends nothing; the third, 20 ticks later, spends the last; the fourth
     * runs Empty. The tag reads 0 while the lore still says 2 until the switch rewrites it, and a
     * tag edited to 5 while the gun is away is read back on return.
     */
    @Test
    void useSpendsOneExceptOnCooldownThenRunsTheEmptySkillAndSavesOnSwitch() {
        start("Rifle");

        click(Action.RIGHT_CLICK_AIR);
        click(Action.RIGHT_CLICK_AIR);
        assertEquals("1/6", shown());
        test.server.tick(20);
        click(Action.RIGHT_CLICK_AIR);
        test.server.tick(20);
        click(Action.RIGHT_CLICK_AIR);

        assertEquals(List.of("shot:USE", "shot:USE", "empty:USE"), test.recorded);
        assertEquals("0 §7Ammunition 2 / 6", state(slot(0)));
        hold(1);
        assertEquals("0 §7Ammunition 0 / 6", state(slot(0)));
        slot(0).setTag(slot(0).getTag().builder(tag -> tag.put("MYTHIC_AMMO_CURRENT", new IntTag(5))));
        hold(0);
        assertEquals("5/6", shown());
    }

    /**
     * AmmoPerItem 2 and the 4 missing from 2/6 call for two Rounds: the single one in slot 1 and
     * one from slot 3, which drops from 5 to 4. The model-less nuggets in slot 2 are skipped. The
     * second swing finds 6/6 and runs Full.
     */
    @Test
    void bulletReloadTakesWholeItemsOfTheModelUpToTheClipThenFindsItFull() {
        start("Rifle");
        give(1, "Round", 1);
        give(2, null, 5);
        give(3, "Round", 5);

        click(Action.LEFT_CLICK_AIR);
        click(Action.LEFT_CLICK_AIR);

        assertEquals(List.of("loaded:SWING", "full:SWING"), test.recorded);
        assertNull(slot(1));
        assertEquals(5, slot(2).getAmount());
        assertEquals(4, slot(3).getAmount());
        assertEquals("6 §7Ammunition 6 / 6", state(slot(0)));
        assertEquals("6/6", shown());
    }

    /**
     * One Round adds 2 for 4/6, and the next swing has no bullets left and runs Fail. The Wand,
     * with Type VARIABLE, reloads with no bullets in the inventory.
     */
    @Test
    void bulletReloadLoadsWhatThereIsThenFailsWithoutBulletsWhereVariableReloads() {
        start("Rifle");
        give(1, "Round", 1);
        give(4, "Wand", 1);

        click(Action.LEFT_CLICK_AIR);
        click(Action.LEFT_CLICK_AIR);
        assertEquals("4 §7Ammunition 4 / 6", state(slot(0)));
        hold(4);
        click(Action.LEFT_CLICK_AIR);

        assertEquals(List.of("loaded:SWING", "fail:SWING", "loaded:SWING"), test.recorded);
    }

    /**
     * Uncrouch at 2 records fewer (1 to 5); crouch spends 2 for Used; crouch at 0 runs NoAmmo;
     * uncrouch at 0 matches neither condition. Once the 40-tick reload starts, a crouch spends
     * nothing and records nothing, and the uncrouch sees both reloading and 2 in range.
     */
    @Test
    void consumeAmmoSpendsUnlessReloadingAndTheConditionsSeeTheCount() {
        start("Rifle");

        sneak(false);
        sneak(true);
        sneak(true);
        sneak(false);
        give(1, "Round", 1);
        click(Action.LEFT_CLICK_AIR);
        sneak(true);
        sneak(false);

        assertEquals(List.of("fewer:UNCROUCH", "used:CROUCH", "noammo:CROUCH", "loaded:SWING",
                "reloading:UNCROUCH", "fewer:UNCROUCH"), test.recorded);
        assertEquals("2/6", shown());
    }

    /**
     * With an empty reserve, the use skills report false and the swing fails. GiveAmmo fills the
     * reserve, and the reload then moves 5 into the clip, leaving 2 of MaxHeldAmmo 7. The 2-tick
     * reload shows as reloading at once but no longer after 150 ms of real time. The last shot
     * lowers the live count to 4 while the tag keeps the reloaded 5.
     */
    @Test
    void nbtReloadTakesFromTheReserveThatGiveAmmoFillsAndLastsItsTicks() throws InterruptedException {
        start("Pistol");

        assertFalse(profile().runSkills(SkillTriggers.USE, profile().getPlayer()));
        click(Action.LEFT_CLICK_AIR);
        sneak(true);
        click(Action.LEFT_CLICK_AIR);
        sneak(false);
        Thread.sleep(150);
        sneak(false);
        click(Action.RIGHT_CLICK_AIR);

        assertEquals(List.of("fail:SWING", "loaded:SWING", "reloading:UNCROUCH", "shot:USE"), test.recorded);
        assertEquals(2, slot(0).getTag().getInt("Reserve"));
        assertEquals("5 Sidearm", state(slot(0)));
        assertEquals("4/5", shown());
    }

    /**
     * A Bullet naming no defined item keeps the Musket out of the ammo system: use still records,
     * and the reload skill runs neither Loaded nor Fail.
     */
    @Test
    void aBulletThatNamesNoItemLeavesTheItemOutOfTheAmmoSystem() {
        start("Musket");

        click(Action.RIGHT_CLICK_AIR);
        click(Action.LEFT_CLICK_AIR);

        assertEquals(List.of("shot:USE"), test.recorded);
    }
}
