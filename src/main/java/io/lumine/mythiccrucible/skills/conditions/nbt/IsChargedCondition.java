/*
 * Passes only when the item in the skill's equip-item variable has crossbow meta and carries
 * charged projectiles; a missing variable or any other meta fails.
 */
package io.lumine.mythiccrucible.skills.conditions.nbt;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;

public class IsChargedCondition implements ISkillMetaCondition {

    public IsChargedCondition(MythicLineConfig config) {

    }

    @Override
    public boolean check(SkillMetadata data) {
        // The held items are never inspected, so the condition fails whenever the skill was run
        // without an equip-item variable.
        if (data.getVariables().has("equip-item")) {
            ItemStack itemStack = (ItemStack) data.getVariables().get("equip-item").get();

            if (itemStack.getItemMeta() instanceof CrossbowMeta) {
                CrossbowMeta bowMeta = (CrossbowMeta) itemStack.getItemMeta();
                return bowMeta.hasChargedProjectiles();
            }
        }
        return false;
    }
}
