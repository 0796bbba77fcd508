package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for the server's Zombie: a plain mob. */
public class Zombie extends LivingEntity {
    public Zombie(Location location) {
        super(location);
    }

    @Override
    public EntityType getType() {
        return EntityType.ZOMBIE;
    }
}
