package io.lumine.mythic.api.skills.targeters;

/** Stand-in for the host engine's ISkillTargeter: what a targeter registered by a plugin is. */
public interface ISkillTargeter {
}
