package org.bukkit.persistence;

import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.Tag;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import org.bukkit.NamespacedKey;

/**
 * Stand-in for the server's PersistentDataContainer: typed values by key. As on the server, a
 * value is found only under the type it was stored as, and reading it as another type throws.
 */
public class PersistentDataContainer {
    private final Map<String, Tag> values = new LinkedHashMap<>();
    private final Consumer<CompoundTag> onChange;

    public PersistentDataContainer() {
        this(new CompoundTag(Map.of()), null);
    }

    /** A container over stored values that reports each change (an item's meta keeps it in its tag). */
    public PersistentDataContainer(CompoundTag stored, Consumer<CompoundTag> onChange) {
        this.values.putAll(stored.getValue());
        this.onChange = onChange;
    }

    private void changed() {
        if (onChange != null) onChange.accept(new CompoundTag(values));
    }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key.toString(), type.wrap(value));
        changed();
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        Tag tag = values.get(key.toString());
        return tag != null && type.stores(tag);
    }

    public boolean has(NamespacedKey key) {
        return values.containsKey(key.toString());
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Tag tag = values.get(key.toString());
        if (tag == null) return null;
        if (!type.stores(tag)) {
            throw new IllegalArgumentException("The value under " + key + " is a " + tag.getClass().getSimpleName()
                    + ", not a " + type.getComplexType().getSimpleName());
        }
        return type.unwrap(tag);
    }

    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C fallback) {
        C value = get(key, type);
        return value != null ? value : fallback;
    }

    public void remove(NamespacedKey key) {
        if (values.remove(key.toString()) != null) changed();
    }

    public Set<NamespacedKey> getKeys() {
        Set<NamespacedKey> keys = new LinkedHashSet<>();
        for (String key : values.keySet()) {
            keys.add(NamespacedKey.fromString(key));
        }
        return keys;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }
}
