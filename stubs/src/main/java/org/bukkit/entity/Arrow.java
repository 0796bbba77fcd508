package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for the server's Arrow: an arrow. */
public class Arrow extends Projectile {
    public Arrow(Location location) {
        super(location);
    }

    @Override
    public EntityType getType() {
        return EntityType.ARROW;
    }
}
