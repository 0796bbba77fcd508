package io.lumine.mythic.core.skills.variables;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.skills.SkillExecutor;
import java.io.File;
import java.util.Locale;

/** Stand-in for the host engine's VariableMechanic: a mechanic on the variable that var=scope.name names (scope SKILL when left out). */
public abstract class VariableMechanic {
    private final SkillExecutor manager;
    protected VariableScope scope = VariableScope.SKILL;
    protected String key;

    protected VariableMechanic(SkillExecutor manager, File file, String line, MythicLineConfig mlc) {
        this.manager = manager;
        String name = mlc.getString(new String[] {"variable", "var", "name", "key", "k"});
        if (name == null) {
            MythicLogger.errorGenericConfig(mlc, "A variable name must be set");
            return;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            try {
                scope = VariableScope.valueOf(name.substring(0, dot).toUpperCase(Locale.ROOT));
                name = name.substring(dot + 1);
            } catch (IllegalArgumentException e) {
                MythicLogger.errorGenericConfig(mlc, "'" + name.substring(0, dot) + "' is not a variable scope");
            }
        }
        this.key = name;
    }

    public VariableManager getVariableManager() {
        return manager.getVariableManager();
    }
}
