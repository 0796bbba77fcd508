package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;

/** Stand-in for the server's PlayerInteractEntityEvent: a player right-clicking an entity. */
public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable {
    private Entity clickedEntity;
    private EquipmentSlot hand;

    public PlayerInteractEntityEvent(Player player, Entity clickedEntity, EquipmentSlot hand) {
        super(player);
        this.clickedEntity = clickedEntity;
        this.hand = hand;
    }

    public Entity getRightClicked() {
        return clickedEntity;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
