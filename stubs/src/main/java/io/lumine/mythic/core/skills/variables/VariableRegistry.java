package io.lumine.mythic.core.skills.variables;

import io.lumine.mythic.core.skills.variables.types.StringVariable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host engine's VariableRegistry: variables by name for one scope. */
public class VariableRegistry {
    private final Map<String, Variable<?>> variables = new ConcurrentHashMap<>();

    public VariableRegistry() {
    }

    public VariableRegistry(VariableRegistry copy) {
        variables.putAll(copy.variables);
    }

    public Variable<?> get(String name) {
        return variables.get(name);
    }

    public boolean has(String name) {
        return variables.containsKey(name);
    }

    public void put(String name, Variable<?> variable) {
        variables.put(name, variable);
    }

    public void putString(String name, String value) {
        put(name, new StringVariable(value));
    }

    public void putInt(String name, int value) {
        put(name, new Variable<>(value));
    }

    public void putFloat(String name, float value) {
        put(name, new Variable<>(value));
    }

    public void putObject(String name, Object value) {
        put(name, new Variable<>(value));
    }

    /** The number in the variable, or 0 when it is missing or not a number. */
    public int getInt(String name) {
        return get(name) != null && get(name).get() instanceof Number n ? n.intValue() : 0;
    }

    /** The text of the variable, or null when it is missing. */
    public String getString(String name) {
        Variable<?> variable = get(name);
        return variable == null || variable.get() == null ? null : variable.get().toString();
    }
}
