package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the server's LivingEntity: health, equipment, damage with its events, and death. */
public abstract class LivingEntity extends Entity implements ProjectileSource {
    private final EntityEquipment equipment = new EntityEquipment();
    private double health = 20;
    private Player killer;
    private EntityDamageEvent lastDamageCause;
    private boolean ai = true;
    private boolean collidable = true;

    protected LivingEntity(Location location) {
        super(location);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Any value is stored; Bukkit throws for health below 0 or above the maximum.
        this.health = health;
    }

    public Location getEyeLocation() {
        // Every living entity here gets the player's standing eye height of 1.62; Bukkit uses each
        // entity's own.
        return getLocation().add(0, 1.62, 0);
    }

    public Player getKiller() {
        return killer;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public void damage(double amount) {
        damage(amount, null);
    }

    /**
     * Fires the damage event (by entity when a source is given) and, unless it is cancelled,
     * takes the health; a player hitting directly becomes the killer. At zero health it dies.
     */
    public void damage(double amount, Entity source) {
        EntityDamageEvent event = source == null
                ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, source instanceof Projectile
                        ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getPluginManager().callEvent(event);
        lastDamageCause = event;
        if (event.isCancelled() || !isValid() || health <= 0) return;
        if (source instanceof Player player) killer = player;
        health -= event.getDamage();
        if (health <= 0) die();
    }

    protected List<ItemStack> collectDrops() {
        return new ArrayList<>();
    }

    protected void die() {
        EntityDeathEvent event = new EntityDeathEvent(this, collectDrops());
        Bukkit.getPluginManager().callEvent(event);
        for (ItemStack drop : event.getDrops()) {
            getWorld().dropItemNaturally(getLocation(), drop);
        }
        remove();
    }
}
