/*
 * Resets the item recharge of a player caster through the plugin's item handler. Any other caster
 * gets INVALID_TARGET and nothing changes.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;

import org.bukkit.entity.Player;

public class ResetAttackCooldownMechanic implements INoTargetSkill {

    public ResetAttackCooldownMechanic(String line, MythicLineConfig mlc) {
    }

    @Override
    public SkillResult cast(SkillMetadata skillMetadata) {
        if (!skillMetadata.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;

        Player player = (Player) skillMetadata.getCaster().getEntity().getBukkitEntity();

        // The reset itself is left to the item handler. The constructor reads no options, so the
        // mechanic takes none.
        getPlugin().getVolatileCodeHandler().getItemHandler().resetItemRecharge(player);

        return SkillResult.SUCCESS;
    }

    
}
