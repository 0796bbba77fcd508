/*
 * Rebuilds the lore of a player caster's equipped item from the lore lines of the item definition
 * it matches, resolving placeholders against each cast. An equipped stack that matches no
 * definition is left alone, and the cast still succeeds.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.placeholders.PlaceholderString;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;
import io.lumine.mythiccrucible.MythicCrucible;

import org.bukkit.inventory.ItemStack;

public class UpdateItemLoreMechanic implements INoTargetSkill{

    public UpdateItemLoreMechanic(MythicLineConfig config) {
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        if (!data.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;
        if (data.getVariables().has("equip-item")) {
            var itemstack = (ItemStack) data.getVariables().get("equip-item").get();

            var crucibleItem = MythicCrucible.inst().getItemManager().getItem(itemstack);
            crucibleItem.ifPresent(item -> {
                // Each definition line becomes a placeholder on every cast and is resolved against
                // the cast data and the caster, keeping line order.
                var lore = item.getMythicItem().getLore().stream()
                    .map(PlaceholderString::of)
                    .map(line -> line.get(data, data.getCaster().getEntity()))
                    .toList();
                var bukkitStack = new BukkitItemStack(itemstack);
                // Clearing first means the old lore, including lines set by other mechanics, is
                // replaced rather than extended.
                bukkitStack.clearLore();
                bukkitStack.lore(lore);
                itemstack.setItemMeta(bukkitStack.build().getItemMeta());
            });

        }
        return SkillResult.SUCCESS;
    }

}
