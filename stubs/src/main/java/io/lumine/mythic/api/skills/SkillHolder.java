package io.lumine.mythic.api.skills;

/** Stand-in for the host engine's SkillHolder: what a mechanic's lines were loaded for (its parent). */
public interface SkillHolder {
}
