/*
 * Opens a bag's stored inventory for the caster, built from the item definition that matches the
 * equipped stack.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.inventory.InventoryManager;
import io.lumine.mythiccrucible.items.inventory.bags.BagInventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Takes any config and opens the bag inventory of the skill's equip-item, as a right-click with
 * the bag does; casts without a bag as equip-item return CONDITION_FAILED.
 */
public class OpenInventoryMechanic implements INoTargetSkill{

    public OpenInventoryMechanic(MythicLineConfig config) {
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        InventoryManager manager = MythicCrucible.inst().getItemManager().getInventoryManager();
        // Both early exits give the same result: the cast carries no equip-item variable, or the
        // manager does not recognise the stack as a bag.
        if (!data.getVariables().has("equip-item")) return SkillResult.CONDITION_FAILED;
        ItemStack itemStack = (ItemStack) data.getVariables().get("equip-item").get();
        if (!manager.isBag(itemStack)) return SkillResult.CONDITION_FAILED;
        // The caster must be a player, because its Bukkit entity is cast to Player directly with
        // no isPlayer check before it.
        Player player = (Player) data.getCaster().getEntity().getBukkitEntity();
        // BagInventory receives the player, the inventory data of the matching item definition and
        // the stack itself, and opens at once.
        new BagInventory(player, MythicCrucible.inst().getItemManager().getItem(itemStack).get().getInventoryData(), itemStack).openInventory();
        return SkillResult.SUCCESS;
    }
}
