/*
 * Passes only when the target is a player whose profile has an ammo tracker that reports
 * reloading. Non-players and players without a tracker fail.
 */
package io.lumine.mythiccrucible.skills.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.profiles.Profile;

import org.bukkit.entity.Player;

public class ItemAmmoReloadingCondition implements IEntityCondition {

    /**
     * Reads no options from the config.
     */
    public ItemAmmoReloadingCondition(MythicLineConfig mlc) {

    }

    @Override
    public boolean check(AbstractEntity target) {
        if (!target.isPlayer()) return false;

        Player player = (Player) BukkitAdapter.adapt(target);
        Profile profile = MythicCrucible.inst().getProfileManager().getPlayerProfile(player);
        // No tracker means there is nothing to reload, so the method falls through to false.
        if (profile.getAmmoTracker().isPresent()) {
            return profile.getAmmoTracker().get().isReloading();
        }
        return false;
    }
}
