package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for the server's EntityDamageByEntityEvent: an entity taking damage from another entity. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
