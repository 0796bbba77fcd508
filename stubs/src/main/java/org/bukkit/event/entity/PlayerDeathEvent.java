package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's PlayerDeathEvent: a player dying; the inventory drops unless it is kept. */
public class PlayerDeathEvent extends EntityDeathEvent {
    private boolean keepInventory;

    /**
     * No death message or kept level here, unlike Bukkit's PlayerDeathEvent.
     */
    public PlayerDeathEvent(Player player, List<ItemStack> drops) {
        super(player, drops);
    }

    public boolean getKeepInventory() {
        return keepInventory;
    }

    public void setKeepInventory(boolean keepInventory) {
        this.keepInventory = keepInventory;
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }
}
