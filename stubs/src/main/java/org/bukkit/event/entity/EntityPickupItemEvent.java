package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's EntityPickupItemEvent: a living entity picking up a dropped item. */
public class EntityPickupItemEvent extends EntityEvent implements Cancellable {
    private Item item;

    /**
     * The remaining count is ignored; Bukkit returns it from getRemaining.
     */
    public EntityPickupItemEvent(LivingEntity entity, Item item, int remaining) {
        super(entity);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) super.getEntity();
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
