/*
 * Asks the caster's tracked ammo item to reload over a configured time, then runs one of three
 * optional skills depending on the state that reload reports. The constructor resolves the reload,
 * full and fail skill names once, and logs a config error for any name that does not resolve. Cast
 * takes the player's profile and its ammo tracker, calls reload, and picks the skill for RELOADED,
 * FULL or NO_AMMO. A missing tracker yields INVALID_CONFIG. Every other path yields SUCCESS,
 * including a state outside those three, which runs no skill.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ammo.AmmoReloadState;
import io.lumine.mythiccrucible.items.ammo.ItemAmmo;
import io.lumine.mythiccrucible.profiles.Profile;

import java.util.Optional;

import org.bukkit.entity.Player;

public class AmmoLoadMechanic implements INoTargetSkill {

    protected String strReloadSkill;
    protected String strReloadFullSkill;
    protected String strReloadFailSkill;
    protected Optional<Skill> reloadSkill = Optional.empty();
    protected Optional<Skill> reloadFullSkill = Optional.empty();
    protected Optional<Skill> reloadFailSkill = Optional.empty();
    /**
     * This duration is passed unchanged to ItemAmmo.reload; it defaults to 20 and is read as a
     * long.
     */
    protected long time;

    public AmmoLoadMechanic(MythicLineConfig mlc) {
        time = mlc.getLong(new String[]{"time", "t"}, 20);
        strReloadSkill = mlc.getString(new String[]{"reloadskill", "onreload", "reload"}, null);
        strReloadFullSkill = mlc.getString(new String[]{"reloadfullskill", "onreloadfull", "onfull"}, null);
        strReloadFailSkill = mlc.getString(new String[]{"reloadfailskill", "onreloadfail", "onfail"}, null);

        if (strReloadSkill != null) {
            reloadSkill = this.getPlugin().getSkillManager().getSkill(strReloadSkill);
            // An unresolved name leaves the Optional empty, so that outcome later runs nothing;
            // the problem is only logged, and construction carries on.
            if (!reloadSkill.isPresent()) {
                MythicLogger.errorGenericConfig(mlc, "Could not find Reload Entity " +
                        "MetaSkill " + strReloadSkill);
            } else {
                MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "+ Loaded ReloadAmmoMechanic onReloadSkill successfully");
            }
        }

        if (strReloadFullSkill != null) {
            reloadFullSkill = this.getPlugin().getSkillManager().getSkill(strReloadFullSkill);
            if (!reloadFullSkill.isPresent()) {
                MythicLogger.errorGenericConfig(mlc, "Could not find ReloadAmmoMechanic onReloadFullSkill " +
                        "MetaSkill " + strReloadFullSkill);
            } else {
                MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "+ Loaded ReloadAmmoMechanic onReloadFullSkill successfully");
            }
        }

        if (strReloadFailSkill != null) {
            reloadFailSkill = this.getPlugin().getSkillManager().getSkill(strReloadFailSkill);
            if (!reloadFailSkill.isPresent()) {
                MythicLogger.errorGenericConfig(mlc, "Could not find ReloadAmmoMechanic onReloadFailSkill " +
                        "MetaSkill " + strReloadFailSkill);
            } else {
                MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "+ Loaded ReloadAmmoMechanic onReloadFailSkill successfully");
            }
        }
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        // The caster's entity is cast to Player, so a player caster is expected here as well.
        Player caster = (Player) BukkitAdapter.adapt(data.getCaster().getEntity());

        Profile profile = MythicCrucible.inst().getProfileManager().getPlayerProfile(caster);
        Optional<ItemAmmo> ammoTracker = profile.getAmmoTracker();
        if(ammoTracker.isPresent()) {
            MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "Attempting to reload ammo...");

            // Reload is called once and its returned state decides everything that follows; this
            // mechanic keeps no reload progress of its own.
            AmmoReloadState state = ammoTracker.get().reload(time);

            if(state == AmmoReloadState.RELOADED) {
                MythicLogger.debug(MythicLogger.DebugLevel.CONDITION, "Reload successful");

                if (reloadSkill.isPresent()) {
                    // Each follow-up skill gets a deep clone of the metadata aimed at the caster's
                    // own entity, so retargeting leaves the metadata this mechanic received
                    // unchanged.
                    SkillMetadata entityData = data.deepClone().setEntityTarget(data.getCaster().getEntity());
                    Skill skill = reloadSkill.get();
                    // isUsable is checked before execute, so the follow-up skill's own checks can
                    // still stop it from running.
                    if (skill.isUsable(entityData)) {
                        skill.execute(entityData);
                    }
                }

            }
            else if(state == AmmoReloadState.FULL) {
                // This outcome still returns SUCCESS; only the choice of follow-up skill tells it
                // apart from a real reload.
                MythicLogger.debug(MythicLogger.DebugLevel.CONDITION, "Reload failed: gun is full");

                if (reloadFullSkill.isPresent()) {
                    SkillMetadata entityData = data.deepClone().setEntityTarget(data.getCaster().getEntity());
                    Skill skill = reloadFullSkill.get();
                    if (skill.isUsable(entityData)) {
                        skill.execute(entityData);
                    }
                }

            }
            else if(state == AmmoReloadState.NO_AMMO) {
                // Running out of reserve ammo also returns SUCCESS, with the fail skill as its
                // only visible effect.
                MythicLogger.debug(MythicLogger.DebugLevel.CONDITION, "Reload failed: no ammo");

                if (reloadFailSkill.isPresent()) {
                    SkillMetadata entityData = data.deepClone().setEntityTarget(data.getCaster().getEntity());
                    Skill skill = reloadFailSkill.get();
                    if (skill.isUsable(entityData)) {
                        skill.execute(entityData);
                    }
                }

            }
            MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "Attempting to reload ammo...");
        } else {
            MythicLogger.debug(MythicLogger.DebugLevel.MECHANIC, "No ammo tracker found");
            // The same missing tracker gives CONDITION_FAILED in AmmoConsumeMechanic, but
            // INVALID_CONFIG here.
            return SkillResult.INVALID_CONFIG;
        }

        return SkillResult.SUCCESS;
    }
}
