package org.bukkit.inventory;

import org.bukkit.block.BrewingStand;
import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the server's BrewerInventory: three potion slots, the ingredient (3) and the fuel (4). */
public class BrewerInventory extends Inventory {
    /**
     * The server keeps brewing time and fuel level on the BrewingStand, not here.
     */
    public int brewingTime;
    public int fuelLevel;

    public BrewerInventory(BrewingStand holder) {
        super(holder, InventoryType.BREWING, "Brewing Stand");
    }

    @Override
    public BrewingStand getHolder() {
        return (BrewingStand) super.getHolder();
    }

    public ItemStack getIngredient() {
        return getItem(3);
    }

    public void setIngredient(ItemStack item) {
        setItem(3, item);
    }

    public ItemStack getFuel() {
        return getItem(4);
    }

    public void setFuel(ItemStack item) {
        setItem(4, item);
    }
}
