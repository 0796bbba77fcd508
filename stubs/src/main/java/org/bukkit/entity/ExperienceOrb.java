package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for the server's ExperienceOrb: the experience it carries. */
public class ExperienceOrb extends Entity {
    private int experience;

    public ExperienceOrb(Location location) {
        super(location);
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    @Override
    public EntityType getType() {
        return EntityType.EXPERIENCE_ORB;
    }
}
