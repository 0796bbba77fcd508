package org.bukkit.projectiles;

/** Stand-in for the server's ProjectileSource: whatever can shoot a projectile. */
public interface ProjectileSource {
}
