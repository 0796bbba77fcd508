/*
 * Replaces the lore of a player caster's equipped item with lines fixed at load time from the lore
 * option. Each line resolves its placeholders on every cast against the cast data and the caster.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.placeholders.PlaceholderString;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class SetItemLoreMechanic implements INoTargetSkill {

    private List<PlaceholderString> placeholderLore = new ArrayList<>();

    public SetItemLoreMechanic(MythicLineConfig config) {
        var loreStr = config.getString(new String[] { "lore", "l" });
        // Each comma-separated entry becomes one lore line: "a,b" gives two lines, and commas
        // cannot appear inside a line. Without a lore option the lore is cleared.
        var split = loreStr == null ? new String[0] : loreStr.split(",");
        for (String s : split) {
            placeholderLore.add(PlaceholderString.of(s));
        }
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        if (!data.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;
        if (data.getVariables().has("equip-item")) {
            var itemstack = (ItemStack) data.getVariables().get("equip-item").get();
            // Lines resolve in order against the caster entity, so placeholders that depend on the
            // caster see the one casting.
            var lore = placeholderLore.stream().map(pl -> pl.get(data, data.getCaster().getEntity())).toList();
            var bukkitStack = new BukkitItemStack(itemstack);
            // Clearing first makes the new lines replace the old ones instead of being added after
            // them.
            bukkitStack.clearLore();
            bukkitStack.lore(lore);
            // Only the meta moves back, so the held stack is edited in place.
            itemstack.setItemMeta(bukkitStack.build().getItemMeta());
        }
        return SkillResult.SUCCESS;
    }

}
