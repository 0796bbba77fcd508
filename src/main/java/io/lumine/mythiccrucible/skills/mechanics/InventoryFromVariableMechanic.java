/*
 * Replaces a player target's whole inventory with stacks decoded from a string variable. The
 * variable is looked up through the scope and key held by the VariableMechanic base. Because of
 * the order of checks, a missing or non-string variable reports INVALID_CONFIG before a non-player
 * target can report INVALID_TARGET.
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

public class InventoryFromVariableMechanic extends VariableMechanic implements ITargetedEntitySkill
{
	private PlaceholderString display;
	
	public InventoryFromVariableMechanic(String line, File file, MythicLineConfig mlc)
	{
		super(MythicBukkit.inst().getSkillManager(), file, line, mlc);
	}

	@Override
	public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
		
		// The scope chooses which registry the key is read from, resolved using the skill metadata
		// and the target.
		VariableRegistry variables = getVariableManager().getRegistry(scope,data,target);
		Variable<?> variable = variables.get(key);
		
		if(variable == null) {
			return SkillResult.INVALID_CONFIG;
		}
		if (!(variable instanceof StringVariable)) {
			return SkillResult.INVALID_CONFIG;
		}
		
		if (!target.isPlayer()) {
			return SkillResult.INVALID_TARGET;
		}
		
		// The string must be in the format that InventorySerialization.decodeItemStacks reads.
		String inv = ((StringVariable) variable).getValue();
		Player player = (Player)target.getBukkitEntity();
		
		// setContents overwrites the inventory slots rather than adding to them, so the target's
		// previous items are replaced by the decoded stacks.
		player.getInventory().setContents(InventorySerialization.decodeItemStacks(inv));
		
		return SkillResult.SUCCESS;
	}

}
