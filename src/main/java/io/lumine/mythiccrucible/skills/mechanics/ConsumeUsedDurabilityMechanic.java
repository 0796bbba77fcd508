/*
 * Adds the configured amount of damage to the item in the skill's equip-item variable, for player
 * casters only; items without damageable meta are left as they are.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

public class ConsumeUsedDurabilityMechanic implements INoTargetSkill {

    private int amount;

    public ConsumeUsedDurabilityMechanic(String skill, MythicLineConfig mlc) {
        this.amount = mlc.getInteger(new String[]{"amount", "a"}, 1);
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        if (!data.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;

        if (data.getVariables().has("equip-item")) {
            ItemStack item = (ItemStack) data.getVariables().get("equip-item").get();

            if (item.getItemMeta() instanceof Damageable) {
                Damageable damageable = (Damageable) item.getItemMeta();
                // The amount is added to the existing damage: with 10 damage and an amount of 3,
                // the result is 13.
                damageable.setDamage(damageable.getDamage() + this.amount);
                // getItemMeta returns a copy, so the edited meta must be written back, or the
                // added damage is lost.
                item.setItemMeta(damageable);
            }


        }

        return SkillResult.SUCCESS;
    }
}
