/*
 * Refills the held-ammo reserve of the first Crucible ammo-system item found in the target
 * player's first four inventory slots. Each non-empty slot is matched to a Crucible item and
 * filtered by the optional type name and the ammo-system flag. The first item that matches has its
 * ammo NBT tag rewritten, and later slots are left alone.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.utils.jnbt.IntTag;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.CrucibleItem;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GiveAmmoMechanic implements ITargetedEntitySkill {

    /**
     * The internal item name to refill; null accepts any ammo-system item.
     */
    private String type;

    public GiveAmmoMechanic(String skill, MythicLineConfig mlc) {
        this.type = mlc.getString(new String[]{"type", "t"}, null);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {

        if (!target.isPlayer())
            return SkillResult.INVALID_TARGET;

        Player player = (Player) target.getBukkitEntity();

        // Only slots 0 to 3 are searched, which are the first hotbar slots of a player inventory.
        for (int i = 0; i < 4; i++) {
            ItemStack itemStack = player.getInventory().getItem(i);

            if (itemStack != null && itemStack.getType() != Material.AIR) {
                Optional<CrucibleItem> maybeCi = MythicCrucible.inst().getItemManager().getItem(itemStack);
                if (maybeCi.isPresent()) {
                    CrucibleItem ci = maybeCi.get();

                    // With a type set, the internal name must match exactly, including case.
                    if ((this.type == null || ci.getMythicItem().getInternalName().equals(this.type)) && ci.getUseAmmoSystem()) {

                        getPlugin().getVolatileCodeHandler().getItemHandler().getNBTData(itemStack);
                        // Sets the reserve tag that Ammo.Bullet names (AMMO for a BULLET item) to the
                        // configured maximum (default 100) instead of adding to it. For example, 37
                        // becomes 100.
                        itemStack.setItemMeta(getPlugin().getVolatileCodeHandler().getItemHandler().addNBTData(itemStack, ci.getAmmo().getAmmoKey().orElse("AMMO"),
                                new IntTag(ci.getConfig().getInteger("Ammo.MaxHeldAmmo", 100))).getItemMeta());
                        // Stopping after the first refill means a second matching item in a later
                        // slot keeps its current reserve.
                        break;
                    }
                }

            }
        }

        // SUCCESS is returned even when no slot matched.
        return SkillResult.SUCCESS;
    }
}
