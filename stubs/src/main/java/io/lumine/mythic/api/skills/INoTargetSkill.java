package io.lumine.mythic.api.skills;

/** Stand-in for the host engine's INoTargetSkill: a mechanic cast once per run. */
public interface INoTargetSkill extends ISkillMechanic {
    SkillResult cast(SkillMetadata data);
}
