/*
 * Renames a player caster's equipped item. The display option's placeholders are resolved against
 * each cast before the name is written into the item's meta.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.placeholders.PlaceholderString;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;

import org.bukkit.inventory.ItemStack;

public class SetItemDisplayMechanic implements INoTargetSkill{

    private PlaceholderString display;

    public SetItemDisplayMechanic(MythicLineConfig mlc) {
        this.display = mlc.getPlaceholderString(new String[] { "display", "d" }, "");
    }
    @Override
    public SkillResult cast(SkillMetadata data) {
        if (!data.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;
        if (data.getVariables().has("equip-item")) {
            // Resolved on each cast, so placeholders reflect that cast's data; this local shadows
            // the field.
            var display = this.display.get(data);
            var itemstack =  (ItemStack) data.getVariables().get("equip-item").get();
            
            var bukkitStack = new BukkitItemStack(itemstack);

            bukkitStack.name(display);

            // Only the meta is copied back, so the stack object from the equip-item variable is
            // changed in place rather than replaced.
            itemstack.setItemMeta(bukkitStack.build().getItemMeta());
        }
        return SkillResult.SUCCESS;
    }
    
}
