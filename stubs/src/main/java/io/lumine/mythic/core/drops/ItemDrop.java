package io.lumine.mythic.core.drops;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the host engine's item drops: a drop line naming a Mythic item or a material. */
public class ItemDrop extends Drop implements IItemDrop {
    private final ItemStack item;

    public ItemDrop(String line, ItemStack item) {
        super(line);
        this.item = item.clone();
    }

    @Override
    public AbstractItemStack getDrop(DropMetadataImpl meta, double amount) {
        ItemStack stack = item.clone();
        stack.setAmount((int) amount);
        return new BukkitItemStack(stack);
    }
}
