package io.lumine.mythic.api.skills.conditions;

/** Stand-in for the host engine's ISkillCondition: what a condition registered by a plugin is. */
public interface ISkillCondition {
}
