package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's ThrownPotion: a thrown potion with the item it was thrown as. */
public class ThrownPotion extends Projectile {
    private ItemStack item = new ItemStack(Material.SPLASH_POTION);

    public ThrownPotion(Location location) {
        super(location);
    }

    public ItemStack getItem() {
        return item.clone();
    }

    public void setItem(ItemStack item) {
        // Any item is accepted; Bukkit requires a splash or lingering potion.
        this.item = item.clone();
    }

    @Override
    public EntityType getType() {
        return EntityType.SPLASH_POTION;
    }
}
