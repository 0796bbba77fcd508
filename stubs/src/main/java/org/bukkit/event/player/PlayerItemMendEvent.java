package org.bukkit.event.player;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's PlayerItemMendEvent: experience mending a player's item. */
public class PlayerItemMendEvent extends PlayerEvent implements Cancellable {
    private ItemStack item;
    private ExperienceOrb experienceOrb;

    /**
     * The repair amount is ignored; Bukkit keeps it for getRepairAmount and setRepairAmount.
     */
    public PlayerItemMendEvent(Player player, ItemStack item, ExperienceOrb experienceOrb, int repairAmount) {
        super(player);
        this.item = item;
        this.experienceOrb = experienceOrb;
    }

    public ItemStack getItem() {
        return item;
    }

    public ExperienceOrb getExperienceOrb() {
        return experienceOrb;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
