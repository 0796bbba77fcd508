/*
 * Marks the equipped crossbow as charged or uncharged by writing a Charged byte tag into its NBT;
 * the charged option picks which and defaults to true. A non-player caster gets INVALID_TARGET and
 * a non-crossbow equip-item gets CONDITION_FAILED. A cast without an equip-item variable changes
 * nothing but still succeeds.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.utils.jnbt.ByteTag;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class SetCrossbowChargedMechanic implements INoTargetSkill {

    private int model;
    protected boolean charged;

    public SetCrossbowChargedMechanic(String line, MythicLineConfig mlc) {
        this.model = mlc.getInteger(new String[] { "model", "m" }, 0);
        this.charged = mlc.getBoolean(new String[] {"charged"}, true);
    }

    @Override
    public SkillResult cast(SkillMetadata skillMetadata) {
        if (!skillMetadata.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;
        if (skillMetadata.getVariables().has("equip-item")) {
            var itemstack = (ItemStack) skillMetadata.getVariables().get("equip-item").get();
            // The type check runs only when an equip-item exists, so a cast without one skips it.
            if (itemstack.getType() != Material.CROSSBOW)
                return SkillResult.CONDITION_FAILED;
            if (charged){
                // Charged is stored as a byte: 1 when charged, 0 otherwise. The tagged copy's meta
                // goes back onto the held stack.
                itemstack.setItemMeta(getPlugin().getVolatileCodeHandler().getItemHandler().addNBTData(itemstack, "Charged",
                        new ByteTag((byte)1)).getItemMeta());
            } else {
                // Same write as the charged branch but with the value 0, so the tag is overwritten
                // rather than removed.
                itemstack.setItemMeta(getPlugin().getVolatileCodeHandler().getItemHandler().addNBTData(itemstack, "Charged",
                        new ByteTag((byte)0)).getItemMeta());
            }
        }
        return SkillResult.SUCCESS;
    }

    
}
