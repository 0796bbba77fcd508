package io.lumine.mythic.bukkit.utils.particles;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in for the host engine's Particle: a particle effect shown to a player. */
public enum Particle {
    VILLAGER_ANGRY, VILLAGER_HAPPY, FLAME;

    public Builder create() {
        return new Builder(this);
    }

    /** Where to show the particle. */
    public static final class Builder {
        private final Particle particle;
        private Location location;

        private Builder(Particle particle) {
            this.particle = particle;
        }

        public Builder at(Location location) {
            this.location = location.clone();
            return this;
        }

        public void send(Player player) {
            player.spawnParticle(particle.name(), location);
        }
    }
}
