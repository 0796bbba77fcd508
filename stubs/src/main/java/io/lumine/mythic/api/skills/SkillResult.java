package io.lumine.mythic.api.skills;

/** Stand-in for the host engine's SkillResult: how one cast ended. */
public enum SkillResult {
    SUCCESS, CONDITION_FAILED, INVALID_TARGET, INVALID_CONFIG, ERROR
}
