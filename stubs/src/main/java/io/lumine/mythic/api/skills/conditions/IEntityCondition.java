package io.lumine.mythic.api.skills.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;

/** Stand-in for the host engine's IEntityCondition: a condition on the caster's entity. */
public interface IEntityCondition extends ISkillCondition {
    boolean check(AbstractEntity entity);
}
