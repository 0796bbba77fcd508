package org.bukkit.block;

import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.InventoryHolder;

/** Stand-in for the server's BrewingStand block state: its inventory, brewing time and fuel level, kept by the world. */
public class BrewingStand extends BlockState implements InventoryHolder {
    public BrewingStand(Block block) {
        super(block);
    }

    @Override
    public BrewerInventory getInventory() {
        Object tile = getBlock().getWorld().getTileData(getBlock());
        if (!(tile instanceof BrewerInventory)) {
            tile = new BrewerInventory(this);
            getBlock().getWorld().setTileData(getBlock(), tile);
        }
        return (BrewerInventory) tile;
    }

    public int getBrewingTime() {
        return getInventory().brewingTime;
    }

    /**
     * Writes straight to the world's stored inventory; in Bukkit a state change takes effect only
     * after update().
     */
    public void setBrewingTime(int brewingTime) {
        getInventory().brewingTime = brewingTime;
    }

    public int getFuelLevel() {
        return getInventory().fuelLevel;
    }

    public void setFuelLevel(int fuelLevel) {
        getInventory().fuelLevel = fuelLevel;
    }
}
