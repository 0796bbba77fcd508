package io.lumine.mythic.api.volatilecode.handlers;

import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.Tag;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the host engine's VolatileItemHandler: the NBT view of a stack; changes stay on the stack given, which is returned. */
public class VolatileItemHandler {
    public CompoundTag getNBTData(ItemStack item) {
        return item.getTag();
    }

    public ItemStack setNBTData(ItemStack item, CompoundTag tag) {
        item.setTag(tag);
        return item;
    }

    public ItemStack addNBTData(ItemStack item, String key, Tag value) {
        return setNBTData(item, item.getTag().builder(root -> root.put(key, value)));
    }

    public void destroyItem(ItemStack item) {
        item.setAmount(0);
        item.setType(Material.AIR);
        item.setTag(new CompoundTag(java.util.Map.of()));
    }

    public void resetItemRecharge(Player player) {
        player.resetCooldown();
    }
}
