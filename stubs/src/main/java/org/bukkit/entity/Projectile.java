package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the server's Projectile: an entity with the source that shot it. */
public abstract class Projectile extends Entity {
    private ProjectileSource shooter;

    protected Projectile(Location location) {
        super(location);
    }

    public ProjectileSource getShooter() {
        return shooter;
    }

    public void setShooter(ProjectileSource shooter) {
        this.shooter = shooter;
    }
}
