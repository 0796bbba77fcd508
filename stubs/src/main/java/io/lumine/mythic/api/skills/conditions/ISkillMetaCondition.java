package io.lumine.mythic.api.skills.conditions;

import io.lumine.mythic.api.skills.SkillMetadata;

/** Stand-in for the host engine's ISkillMetaCondition: a condition on the run itself. */
public interface ISkillMetaCondition extends ISkillCondition {
    boolean check(SkillMetadata data);
}
