/*
 * A skill mechanic that empties a targeted player's inventory and reports success, leaving any
 * other target untouched.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;

import org.bukkit.entity.Player;

/**
 * Clears the whole inventory of a player target.
 */
public class InventoryClearMechanic implements ITargetedEntitySkill {

    /**
     * The line and config are ignored, so the mechanic takes no options.
     */
    public InventoryClearMechanic(String line, MythicLineConfig mlc) {
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        if (!target.isPlayer())
            return SkillResult.INVALID_TARGET;

        ((Player) target.getBukkitEntity()).getInventory().clear();
        return SkillResult.SUCCESS;
    }
}
