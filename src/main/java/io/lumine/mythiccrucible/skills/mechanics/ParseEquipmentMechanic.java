/*
 * Asks a player caster's profile to re-read their armor one tick after the cast, and resends their
 * inventory to the client at once.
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

public class ParseEquipmentMechanic implements INoTargetSkill{

    public ParseEquipmentMechanic(String line, MythicLineConfig mlc) {
    }

    @Override
    public SkillResult cast(SkillMetadata skillMetadata) {
        if (!skillMetadata.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;
        Player player = (Player) BukkitAdapter.adapt(skillMetadata.getCaster().getEntity());
        // The parse runs on the main thread one tick later, so it sees the equipment as it stands
        // after the current tick. The updateInventory call below still runs before it.
        Schedulers.sync().runLater(() -> MythicCrucible.inst().getProfileManager().getPlayerProfile(player).parseArmor(),1);
        player.updateInventory();
        return SkillResult.SUCCESS;
    }
    
}
