package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Rotation;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's ItemFrame: the item shown, its rotation, visibility and fixing. */
public class ItemFrame extends Hanging {
    private ItemStack item = new ItemStack(Material.AIR);
    private Rotation rotation = Rotation.NONE;
    private boolean visible = true;
    private boolean fixed;
    private float itemDropChance = 1f;

    public ItemFrame(Location location) {
        super(location);
    }

    public ItemStack getItem() {
        return item.clone();
    }

    public void setItem(ItemStack item) {
        setItem(item, true);
    }

    public void setItem(ItemStack item, boolean playSound) {
        // playSound is ignored, and a whole stack is kept, where the game keeps a single item and
        // can play the placing sound.
        this.item = item == null ? new ItemStack(Material.AIR) : item.clone();
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setItemDropChance(float chance) {
        this.itemDropChance = chance;
    }

    @Override
    public EntityType getType() {
        return EntityType.ITEM_FRAME;
    }
}
