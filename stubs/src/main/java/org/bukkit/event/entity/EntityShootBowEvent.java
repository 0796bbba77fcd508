package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's EntityShootBowEvent: a living entity shooting a bow with a draw force from 0 to 1. */
public class EntityShootBowEvent extends EntityEvent implements Cancellable {
    private float force;

    /**
     * Bow and projectile are ignored; Bukkit returns them from getBow and getProjectile.
     */
    public EntityShootBowEvent(LivingEntity shooter, ItemStack bow, Entity projectile, float force) {
        super(shooter);
        this.force = force;
    }

    public float getForce() {
        return force;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
