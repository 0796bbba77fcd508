package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;

/** Stand-in for the host engine's SkillCaster: whatever casts a skill, through its entity. */
public interface SkillCaster {
    AbstractEntity getEntity();

    default AbstractLocation getLocation() {
        return getEntity().getLocation();
    }

    default float getPower() {
        return 1f;
    }
}
