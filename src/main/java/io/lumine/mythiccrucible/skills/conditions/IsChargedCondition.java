/*
 * Passes when the item stored in the "equip-item" variable has crossbow meta that reports charged
 * projectiles. A missing variable, another item type or an uncharged crossbow fails.
 */
package io.lumine.mythiccrucible.skills.conditions;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;

public class IsChargedCondition implements ISkillMetaCondition {

    /**
     * Reads no options from the config.
     */
    public IsChargedCondition(MythicLineConfig config) {

    }

    @Override
    public boolean check(SkillMetadata data) {
        if (data.getVariables().has("equip-item")) {
            ItemStack itemStack = (ItemStack) data.getVariables().get("equip-item").get();
            // The instanceof test also rejects a null meta, so an item with no meta returns false.
            if (itemStack.getItemMeta() instanceof CrossbowMeta) {
                return ((CrossbowMeta)itemStack.getItemMeta()).hasChargedProjectiles();
            }
        }
        return false;
    }
}
