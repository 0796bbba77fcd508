/*
 * Schedules a re-read of a player caster's weapons through their profile, and resends their
 * inventory to the client.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythiccrucible.MythicCrucible;

import org.bukkit.entity.Player;

public class ParseWeaponMechanic implements INoTargetSkill{

    public ParseWeaponMechanic(MythicLineConfig mlc) {
    }

    @Override
    public SkillResult cast(SkillMetadata skillMetadata) {
        if (!skillMetadata.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;
        Player player = (Player) BukkitAdapter.adapt(skillMetadata.getCaster().getEntity());
        // Scheduled on the main thread one tick later, so the parse runs after this cast returns
        // and after the updateInventory call below. Non-player casters never reach it.
        Schedulers.sync().runLater(() -> MythicCrucible.inst().getProfileManager().getPlayerProfile(player).parseWeapons(),1);
        player.updateInventory();
        return SkillResult.SUCCESS;
    }
    
}
