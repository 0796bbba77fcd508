/*
 * Thin static wrappers over Mythic's version-specific item handler that read and write an item's
 * NBT compound.
 */
package io.lumine.mythiccrucible.utils;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.Tag;

import org.bukkit.inventory.ItemStack;

public final class NBTUtils {
    public static CompoundTag getNBTData(ItemStack itemStack) {
        return MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().getNBTData(itemStack);
    }

    public static ItemStack setNBTData(ItemStack itemStack, CompoundTag compoundTag) {
        return MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().setNBTData(itemStack, compoundTag);
    }

    /**
     * Reads the item's current compound, adds or replaces one key through its builder, and writes
     * the result back. It returns whatever stack the handler's setNBTData returns.
     */
    public static ItemStack setNBTData(ItemStack itemStack, String key, Tag tag) {
        return MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().setNBTData(itemStack, getNBTData(itemStack).builder(root -> root.put(key, tag)));
    }
}
