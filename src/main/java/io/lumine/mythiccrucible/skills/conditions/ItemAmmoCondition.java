/*
 * Compares the current ammo of the player's tracked item with a configured number expression
 * through MythicUtil.matchNumber. A player without an ammo tracker counts as holding 0 ammo, and
 * non-player targets fail.
 */
package io.lumine.mythiccrucible.skills.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.utils.MythicUtil;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.profiles.Profile;

import org.bukkit.entity.Player;

public class ItemAmmoCondition implements IEntityCondition {

    private String ammo;

    public ItemAmmoCondition(MythicLineConfig mlc, String arg) {
        // The expression comes from ammo or a, or otherwise from the inline argument.
        this.ammo = mlc.getString(new String[] {"ammo", "a"}, arg);
    }

    @Override
    public boolean check(AbstractEntity target) {
        if (!target.isPlayer()) return false;

        Player player = (Player) BukkitAdapter.adapt(target);
        Profile profile = MythicCrucible.inst().getProfileManager().getPlayerProfile(player);
        // Starting at 0 means an expression that matches 0 also passes for a player with no
        // tracked item.
        int amount = 0;
        if (profile.getAmmoTracker().isPresent()) amount = profile.getAmmoTracker().get().getCurrentAmmo();
        return MythicUtil.matchNumber(ammo, amount);
    }
}
