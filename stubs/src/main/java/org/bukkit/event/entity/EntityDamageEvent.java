package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's EntityDamageEvent: an entity taking damage, with its cause. */
public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    /** The causes of damage. */
    public enum DamageCause {
        /**
         * Only a few causes are listed here; Bukkit's DamageCause has many more, such as DROWNING.
         */
        ENTITY_ATTACK, PROJECTILE, FALL, FIRE, ENTITY_EXPLOSION, CUSTOM
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
