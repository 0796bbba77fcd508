/*
 * Property scope enum whose single constant maps property lookups to the "config" scope name.
 */
package io.lumine.mythiccrucible.config;

import io.lumine.mythic.bukkit.utils.config.properties.PropertyScope;

public enum Scope implements PropertyScope {
    CONFIG("config");

    private final String scope;

    private Scope(String scope) {
        this.scope = scope;
    }

    public String get() {
        return scope;
    }

    @Override
    public String toString() {
        // Printing a constant yields its scope string, not its enum name.
        return get();
    }
}
