/*
 * Spends ammo from the caster's tracked ammo item and then runs a follow-up skill chosen by the
 * outcome. The constructor reads the amount and two optional skill names, resolving each name once
 * through the skill manager. Cast looks up the player's profile and its ammo tracker, and refuses
 * while a reload is running. A failed spend runs the no-ammo skill and reports CONDITION_FAILED,
 * while a successful spend runs the use skill and reports SUCCESS. Either skill runs with the
 * profile as its caster and the casting entity as its only target.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import com.google.common.collect.Sets;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.ThreadSafetyLevel;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ammo.ItemAmmo;
import io.lumine.mythiccrucible.profiles.Profile;

import java.util.HashSet;
import java.util.Optional;

import org.bukkit.entity.Player;

public class AmmoConsumeMechanic implements INoTargetSkill {

    protected String strUseSkill;
    protected String strNoAmmoSkill;
    /**
     * These stay empty when no name is configured or the name does not resolve, and cast treats
     * both cases as having no skill to run.
     */
    protected Optional<Skill> useSkill = Optional.empty();
    protected Optional<Skill> noAmmoSkill = Optional.empty();
    /**
     * Number of units passed to useAmmo on each cast; defaults to 1.
     */
    protected int amount;

    public AmmoConsumeMechanic(MythicLineConfig mlc) {
        amount = mlc.getInteger(new String[]{"amount", "a"}, 1);
        strUseSkill = mlc.getString(new String[]{"useskill", "onuse", "onconsume", "use"}, null);
        strNoAmmoSkill = mlc.getString(new String[]{"noammoskill", "onnoammo", "noammo"}, null);

        if (strUseSkill != null) {
            useSkill = this.getPlugin().getSkillManager().getSkill(strUseSkill);

            if (useSkill.isPresent())
                MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "+ Loaded AmmoConsumeMechanic useSkill successfully");
        }

        if (strNoAmmoSkill != null) {
            noAmmoSkill = this.getPlugin().getSkillManager().getSkill(strNoAmmoSkill);
            if (noAmmoSkill.isPresent())
                MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "+ Loaded AmmoConsumeMechanic noAmmoSkill successfully");
        }
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        // The caster's entity is cast straight to Player, so this mechanic expects a player
        // caster.
        Player caster = (Player) BukkitAdapter.adapt(data.getCaster().getEntity());
        Profile profile = MythicCrucible.inst().getProfileManager().getPlayerProfile(caster);
        Optional<ItemAmmo> ammoTracker = profile.getAmmoTracker();
        if(ammoTracker.isPresent()) {
            MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "Attempting to use ammo...");

            ItemAmmo ammo = ammoTracker.get();
            // A reload in progress blocks the cast entirely: no ammo is spent and neither skill
            // runs.
            if(ammo.isReloading()) {
                MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "Item is currently reloading...");
                return SkillResult.CONDITION_FAILED;
            }
            // A false result from useAmmo is the no-ammo path, which reports CONDITION_FAILED
            // whether or not a no-ammo skill is configured.
            if(!ammo.useAmmo(amount)) {
                if (this.noAmmoSkill.isPresent()) {
                    Skill skill = noAmmoSkill.get();

                    HashSet<AbstractEntity> targets = Sets.newHashSet(data.getCaster().getEntity());
                    // The skill runs from the caster's location with the profile passed as its
                    // caster, targeting a set that holds only the caster's entity.
                    skill.execute(data.getCause(), profile, data.getCaster().getEntity(), data.getCaster().getLocation(), targets, null, 1.0F);

                } else {
                    MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Empty Skill for " + ammoTracker.get().getItem().getMythicItem().getInternalName() + " is Not Available");
                }
                return SkillResult.CONDITION_FAILED;
            }
            // Use Item
            if (this.useSkill.isPresent()) {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Executing skill after consuming ammo");
                Skill skill = this.useSkill.get();

                HashSet<AbstractEntity> targets = Sets.newHashSet(data.getCaster().getEntity());
                // This runs only after useAmmo has succeeded, so the use skill never fires unless
                // ammo was actually taken.
                skill.execute(data.getCause(), profile, data.getCaster().getEntity(), data.getCaster().getLocation(), targets, null, 1.0F);

            } else {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Empty Skill for " + ammoTracker.get().getItem().getMythicItem().getInternalName() + " is Not Available");
            }

        } else {
            MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "No ammo tracker found");
            // Without a tracker, nothing is spent and no skill runs.
            return SkillResult.CONDITION_FAILED;
        }

        return SkillResult.SUCCESS;
    }

    @Override
    public ThreadSafetyLevel getThreadSafetyLevel() {
        // EITHER lets the mechanic be run on or off the main thread.
        return ThreadSafetyLevel.EITHER;
    }
}
