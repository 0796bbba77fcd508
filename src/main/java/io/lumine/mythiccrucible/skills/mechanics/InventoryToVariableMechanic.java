/*
 * Copies a player's whole inventory into an existing string variable. The scope and key, which the
 * parent variable mechanic reads from the skill line, pick the registry and the entry. The
 * target's inventory contents are encoded into one string, and that string replaces the variable's
 * value. Nothing is created, so the variable must already exist as a string variable.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.placeholders.PlaceholderString;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.utils.serialize.InventorySerialization;
import io.lumine.mythic.core.skills.variables.Variable;
import io.lumine.mythic.core.skills.variables.VariableMechanic;
import io.lumine.mythic.core.skills.variables.VariableRegistry;
import io.lumine.mythic.core.skills.variables.types.StringVariable;

import java.io.File;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryToVariableMechanic extends VariableMechanic implements ITargetedEntitySkill{
    
    private PlaceholderString display;

    public InventoryToVariableMechanic(String line, File file, MythicLineConfig mlc) {
        super(MythicBukkit.inst().getSkillManager(), file, line, mlc);
    }

    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        // The registry is chosen from the configured scope together with the cast data and the
        // target.
        VariableRegistry variables = getVariableManager().getRegistry(scope, data, target);
        Variable variable = variables.get(key);
        // A missing variable and one of another type both count as config errors. They are checked
        // before the target, so a bad key is reported even when the target is not a player.
        if (variable == null) {
            return SkillResult.INVALID_CONFIG;
        }
        if (!(variable instanceof StringVariable)) {
            return SkillResult.INVALID_CONFIG;
        }
        if (!target.isPlayer()) {
            return SkillResult.INVALID_TARGET;
        }
        Player player = (Player) target.getBukkitEntity();
        Inventory inventory = player.getInventory();
        var inv = InventorySerialization.encodeItemStacksToString(inventory.getContents());
        ((StringVariable) variable).setValue(inv);
        return SkillResult.SUCCESS;
    }
}
