package io.lumine.mythic.core.skills.variables;

/** Stand-in for the host engine's VariableScope: where a variable lives. */
public enum VariableScope {
    SKILL, CASTER, TARGET, GLOBAL
}
