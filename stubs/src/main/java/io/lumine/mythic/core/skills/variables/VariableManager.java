package io.lumine.mythic.core.skills.variables;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillMetadata;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host engine's VariableManager: the registries of each scope (per entity for caster and target). */
public class VariableManager {
    private final VariableRegistry global = new VariableRegistry();
    private final Map<UUID, VariableRegistry> byEntity = new ConcurrentHashMap<>();

    public VariableRegistry getRegistry(AbstractEntity entity) {
        return byEntity.computeIfAbsent(entity.getUniqueId(), id -> new VariableRegistry());
    }

    public VariableRegistry getRegistry(VariableScope scope, SkillMetadata data, AbstractEntity target) {
        return switch (scope) {
            case SKILL -> data.getVariables();
            case CASTER -> getRegistry(data.getCaster().getEntity());
            case TARGET -> getRegistry(target);
            case GLOBAL -> global;
        };
    }
}
