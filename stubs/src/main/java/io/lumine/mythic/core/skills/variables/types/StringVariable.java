package io.lumine.mythic.core.skills.variables.types;

import io.lumine.mythic.core.skills.variables.Variable;

/** Stand-in for the host engine's StringVariable. */
public class StringVariable extends Variable<String> {
    public StringVariable(String value) {
        super(value);
    }

    public String getValue() {
        return get();
    }

    public void setValue(String value) {
        set(value);
    }
}
