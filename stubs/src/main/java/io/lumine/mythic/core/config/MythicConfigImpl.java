package io.lumine.mythic.core.config;

import io.lumine.mythic.api.config.MythicConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Stand-in for the host engine's MythicConfig over a section of a YAML file. */
public class MythicConfigImpl implements MythicConfig {
    private final File file;
    private final Map<?, ?> section;

    public MythicConfigImpl(File file, Map<?, ?> section) {
        this.file = file;
        this.section = section == null ? Map.of() : section;
    }

    private Object get(String path) {
        Object node = section;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map) || !map.containsKey(part)) return null;
            node = map.get(part);
        }
        return node;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public boolean isSet(String path) {
        return get(path) != null;
    }

    @Override
    public String getString(String path, String fallback) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof List ? fallback : value.toString();
    }

    @Override
    public String getString(String[] paths, String fallback, String... allowed) {
        for (String path : paths) {
            String value = getString(path, null);
            if (value != null) return allowed.length == 0 || Arrays.asList(allowed).contains(value) ? value : fallback;
        }
        return fallback;
    }

    @Override
    public boolean getBoolean(String path, boolean fallback) {
        Object value = get(path);
        return value instanceof Boolean b ? b : value == null ? fallback : Boolean.parseBoolean(value.toString());
    }

    @Override
    public int getInt(String path, int fallback) {
        Object value = get(path);
        if (value instanceof Number n) return n.intValue();
        try {
            return value == null ? fallback : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public int getInteger(String path, int fallback) {
        return getInt(path, fallback);
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number n ? n.doubleValue() : 0;
    }

    @Override
    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        if (value instanceof List<?> items) items.forEach(item -> list.add(String.valueOf(item)));
        else if (value != null && !(value instanceof Map)) list.add(value.toString());
        return list;
    }

    @Override
    public Set<String> getKeys(String path) {
        Set<String> keys = new LinkedHashSet<>();
        if (get(path) instanceof Map<?, ?> map) map.keySet().forEach(key -> keys.add(key.toString()));
        return keys;
    }

    @Override
    public MythicConfig getNestedConfig(String path) {
        return new MythicConfigImpl(file, get(path) instanceof Map<?, ?> map ? map : null);
    }

    @Override
    public <E extends Enum<E>> E getEnum(String path, Class<E> type, E fallback) {
        String value = getString(path, null);
        try {
            return value == null ? fallback : Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
