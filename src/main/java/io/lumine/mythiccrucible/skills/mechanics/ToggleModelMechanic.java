/*
 * Flips a player caster's equipped item between two CustomModelData values, read from model1 and
 * model2, which both default to 0.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.utils.jnbt.IntTag;

import org.bukkit.inventory.ItemStack;

public class ToggleModelMechanic implements INoTargetSkill{

    private int model1;
    private int model2;
    public ToggleModelMechanic( MythicLineConfig mlc) {
        this.model1 = mlc.getInteger(new String[] { "model1", "m1" }, 0);
        this.model2 = mlc.getInteger(new String[] { "model2", "m2" }, 0);
    }

    @Override
    public SkillResult cast(SkillMetadata skillMetadata) {
        if (!skillMetadata.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;
        if (skillMetadata.getVariables().has("equip-item")) {
            var itemstack = (ItemStack) skillMetadata.getVariables().get("equip-item").get();

            // Any value other than model1 switches to model1, and model1 switches to model2.
            // Example with m1=5 and m2=7: an item at 3 goes to 5, the next cast sets 7, and the
            // cast after that sets 5 again. If both values are equal, the item stays on that
            // value.
            if (getPlugin().getVolatileCodeHandler().getItemHandler().getNBTData(itemstack).getInt("CustomModelData") != model1){
                itemstack.setItemMeta(getPlugin().getVolatileCodeHandler().getItemHandler().addNBTData(itemstack, "CustomModelData", new IntTag(model1)).getItemMeta());
            } else {
                itemstack.setItemMeta(getPlugin().getVolatileCodeHandler().getItemHandler().addNBTData(itemstack, "CustomModelData", new IntTag(model2)).getItemMeta());
            }
        }
        return SkillResult.SUCCESS;
    }

}
