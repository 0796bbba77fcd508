/*
 * Each constant defines how an ItemAmmo is refilled toward its clip size. BULLET consumes matching
 * items from the player's inventory, and NBT draws down an integer stored on the held item.
 * VARIABLE keeps the base reload, which changes nothing. BULLET and NBT return FULL when already
 * at clip size and NO_AMMO when nothing was taken. Otherwise they add the amount times
 * ammo-per-item and call saveAmmo to write the NBT and lore.
 */
package io.lumine.mythiccrucible.items.ammo;

import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.items.MythicItem;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.IntTag;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public enum AmmoType {

    BULLET {
        @Override
        public AmmoReloadState reload(ItemAmmo ammo) {

            // Needs the AmmoData second pass to have resolved the bullet item, since get() throws
            // on an empty Optional.
            MythicItem mi = ammo.getItem().getAmmo().getAmmoItemType().get();
            Material ammoMaterial = mi.getMaterial();
            int ammoModel = mi.getCustomModelData();

            Player player = BukkitAdapter.adapt(ammo.getProfile().getPlayer());

            int ammoCurrent = ammo.getCurrentAmmo();
            int clip = ammo.getItem().getAmmo().getAmmoClipSize();
            // Counts items, not rounds: clip 12, current 2 and ammo-per-item 2 give (12-2)/2 = 5
            // items, and the division truncates.
            int needed = (clip - ammoCurrent) / ammo.getItem().getAmmo().getAmmoPerItem();

            if (ammoCurrent == clip) {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Ammo already full");
                return AmmoReloadState.FULL;
            }

            // Assuming we can do the crude reload, find it in the players inventory
            int amount = 0;
            for (int i = 0; i < player.getInventory().getSize(); i++) {
                ItemStack it = player.getInventory().getItem(i);
                if (it == null || it.getType() != ammoMaterial) {
                    continue;
                }
                // A custom model data of 0 on the bullet item lets any stack of the material
                // qualify.
                if (ammoModel != 0) {
                    if (!it.hasItemMeta() || it.getItemMeta().getCustomModelData() != ammoModel) {
                        continue;
                    }
                }
                // Takes only what is still needed: with 5 needed and stacks of 3 then 4, the first
                // is cleared (amount 3), the second cut to 2 (amount 5), then the loop stops.
                int remaining = needed - amount;
                if (it.getAmount() > remaining) {
                    amount = needed;
                    it.setAmount(it.getAmount() - remaining);
                } else {
                    amount += it.getAmount();
                    player.getInventory().setItem(i, new ItemStack(Material.AIR));
                }
                if (amount >= needed) {
                    break;
                }
            }
            if (amount == 0) {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "No ammo left");
                return AmmoReloadState.NO_AMMO;
            }
            MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Ammo reloaded");
            // Five items at 2 rounds each bring 2 up to 12.
            ammo.setAmmoCurrent(ammo.getAmmoCurrent() + (amount * ammo.getItem().getAmmo().getAmmoPerItem()));
            ammo.saveAmmo();
            return AmmoReloadState.RELOADED;
        }

    },
    NBT {
        @Override
        public AmmoReloadState reload(ItemAmmo ammo) {
            BukkitAdapter.adapt(ammo.getProfile().getPlayer());

            int ammoCurrent = ammo.getCurrentAmmo();
            int clip = ammo.getItem().getAmmo().getAmmoClipSize();
            int needed = (clip - ammoCurrent) / ammo.getItem().getAmmo().getAmmoPerItem();

            if (ammoCurrent == clip) {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Ammo already full");
                return AmmoReloadState.FULL;
            }

            // Take the ammo from the NBT value stored on the held item
            CompoundTag tag = MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().getNBTData(ammo.getItemStack());
            String ammoKey = ammo.getItem().getAmmo().getAmmoKey().get();

            int amount = 0;
            // A missing key leaves amount at 0, so NO_AMMO is returned; otherwise, with 10
            // available and 4 needed, 4 are taken and 6 is written back.
            if (tag.containsKey(ammoKey)) {
                int available = tag.getInt(ammoKey);
                if (available > needed) {
                    amount = needed;
                    ammo.getItemStack().setItemMeta(MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().addNBTData(ammo.getItemStack(), ammoKey, new IntTag(available - needed)).getItemMeta());
                } else {
                    amount = available;
                    ammo.getItemStack().setItemMeta(MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().addNBTData(ammo.getItemStack(), ammoKey, new IntTag(0)).getItemMeta());
                }
            }

            if (amount == 0) {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "No ammo left");
                return AmmoReloadState.NO_AMMO;
            }
            MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Ammo reloaded");
            ammo.setAmmoCurrent(ammo.getAmmoCurrent() + (amount * ammo.getItem().getAmmo().getAmmoPerItem()));
            ammo.saveAmmo();
            return AmmoReloadState.RELOADED;
        }

    },
    /**
     * Overrides nothing, so its reload returns RELOADED without touching ammo or the inventory.
     */
    VARIABLE {};

    public int getAvailableAmmo(ItemStack item) {
        return 0;
    }

    public AmmoReloadState reload(ItemAmmo ammo) {
        return AmmoReloadState.RELOADED;
    }
}
