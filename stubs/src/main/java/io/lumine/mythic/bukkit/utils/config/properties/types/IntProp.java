package io.lumine.mythic.bukkit.utils.config.properties.types;

import io.lumine.mythic.bukkit.utils.config.properties.Property;
import io.lumine.mythic.bukkit.utils.config.properties.PropertyScope;

/** Stand-in for the host engine's IntProp. */
public class IntProp extends Property<Integer> {
    public IntProp(PropertyScope scope, String path, int fallback) {
        super(scope, path, fallback);
    }

    @Override
    protected Integer convert(Object value) {
        return value instanceof Number n ? n.intValue() : Integer.parseInt(value.toString().trim());
    }
}
