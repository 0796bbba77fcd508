/*
 * A no-target skill mechanic that wears down a custom item's durability by a configured amount. It
 * takes the item from the cast's equip-item variable and hands the work to the item manager's
 * durability listener.
 */
package io.lumine.mythiccrucible.skills.mechanics.nbt;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythiccrucible.MythicCrucible;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

public class DealCustomDurabilityMechanic implements INoTargetSkill {
    private int amount;

    public DealCustomDurabilityMechanic(String line, MythicLineConfig mlc) {
        // This is the damage per cast and defaults to 1; the line argument is not read.
        this.amount = mlc.getInteger(new String[]{"amount", "a"}, 1);
    }

    @Override
    public SkillResult cast(SkillMetadata skillMetadata) {
        // Without an equip-item variable nothing happens, yet the cast still reports SUCCESS.
        if (skillMetadata.getVariables().has("equip-item")) {
            // The caster's entity is cast to a Player, so the caster must be a player whenever the
            // variable is present.
            Player player = (Player) BukkitAdapter.adapt(skillMetadata.getCaster().getEntity());
            ItemStack item = (ItemStack) skillMetadata.getVariables().get("equip-item").get();
            // Only items whose meta implements Damageable are passed on; other items are left
            // untouched.
            if (item.getItemMeta() instanceof Damageable) {
                MythicCrucible.inst().getItemManager().getDurabilityListener().damageCustomItem(player, item, this.amount);
            }
        }
        return SkillResult.SUCCESS;
    }
}
