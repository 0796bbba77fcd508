/*
 * Sets CustomModelData on a player caster's equipped item to the model option, which defaults to
 * 0, by writing an int NBT tag. A cast without an equip-item variable changes nothing but still
 * reports SUCCESS. A non-player caster gets INVALID_TARGET.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.utils.jnbt.IntTag;

import org.bukkit.inventory.ItemStack;

public class SetItemModelMechanic implements INoTargetSkill{

    private int model;

    public SetItemModelMechanic(MythicLineConfig mlc) {
        // Fixed for the life of the mechanic; unlike the display and lore mechanics, nothing here
        // is resolved per cast.
        this.model = mlc.getInteger(new String[] { "model", "m" }, 0);
    }

    @Override
    public SkillResult cast(SkillMetadata skillMetadata) {
        if (!skillMetadata.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;
        if (skillMetadata.getVariables().has("equip-item")) {
            var itemstack = (ItemStack) skillMetadata.getVariables().get("equip-item").get();

            // Overwrites any earlier CustomModelData on the item with an int tag; the tagged copy's
            // meta goes back onto the held stack.
            itemstack.setItemMeta(getPlugin().getVolatileCodeHandler().getItemHandler().addNBTData(itemstack, "CustomModelData",
                    new IntTag(model)).getItemMeta());
        }
        return SkillResult.SUCCESS;
    }

}
