package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

/** Stand-in for the server's PlayerInteractAtEntityEvent: a player right-clicking a point on an entity. */
public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
    /**
     * No clicked position here, unlike Bukkit's getClickedPosition.
     */
    public PlayerInteractAtEntityEvent(Player player, Entity clickedEntity, EquipmentSlot hand) {
        super(player, clickedEntity, hand);
    }
}
