package io.lumine.mythic.api.mobs;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillCaster;

/** Stand-in for the host engine's GenericCaster: any entity casting a skill. */
public class GenericCaster implements SkillCaster {
    private final AbstractEntity entity;

    public GenericCaster(AbstractEntity entity) {
        this.entity = entity;
    }

    @Override
    public AbstractEntity getEntity() {
        return entity;
    }
}
