package io.lumine.mythic.bukkit.utils.config.properties.types;

import io.lumine.mythic.bukkit.utils.config.properties.Property;
import io.lumine.mythic.bukkit.utils.config.properties.PropertyScope;

/** Stand-in for the host engine's BooleanProp. */
public class BooleanProp extends Property<Boolean> {
    public BooleanProp(PropertyScope scope, String path, boolean fallback) {
        super(scope, path, fallback);
    }

    @Override
    protected Boolean convert(Object value) {
        return value instanceof Boolean b ? b : Boolean.parseBoolean(value.toString());
    }
}
