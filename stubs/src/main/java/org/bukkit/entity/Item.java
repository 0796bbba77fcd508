package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's Item entity: a dropped stack lying in the world. */
public class Item extends Entity {
    private ItemStack stack = new ItemStack(Material.STONE);

    public Item(Location location) {
        super(location);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    @Override
    public EntityType getType() {
        return EntityType.DROPPED_ITEM;
    }
}
