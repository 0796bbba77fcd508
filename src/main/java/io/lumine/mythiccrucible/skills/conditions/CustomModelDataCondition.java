package io.lumine.mythiccrucible.skills.conditions;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;

import org.bukkit.inventory.ItemStack;

/**
 * Checks if the equipped item's custom model data matches the configured model
 */
public class CustomModelDataCondition implements ISkillMetaCondition {

    private int model = 0;

    public CustomModelDataCondition(MythicLineConfig config) {
        // Reads the "model" or "m" key and defaults to 0 when neither is set.
        this.model = config.getInteger(new String[] {"model", "m"}, 0);
    }

    @Override
    public boolean check(SkillMetadata data) {
        // Only skill runs that carry an "equip-item" variable can pass; every other run returns
        // false.
        if (data.getVariables().has("equip-item")) {
            ItemStack itemStack = (ItemStack) data.getVariables().get("equip-item").get();
            // Requires an exact match of the integer value; an item without meta or model data fails.
            if (itemStack.hasItemMeta() && itemStack.getItemMeta().hasCustomModelData() && itemStack.getItemMeta().getCustomModelData() == this.model) {
                return true;
            }
        }
        return false;
    }
}
