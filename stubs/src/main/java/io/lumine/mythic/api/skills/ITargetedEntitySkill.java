package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;

/** Stand-in for the host engine's ITargetedEntitySkill: a mechanic cast at each entity target. */
public interface ITargetedEntitySkill extends ISkillMechanic {
    SkillResult castAtEntity(SkillMetadata data, AbstractEntity target);
}
