package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

/** Stand-in for the server's Enchantment: the enchantments the plugin reads, by key. */
public final class Enchantment {
    /**
     * Holds only these three, so other vanilla keys give null from getByKey, unlike Bukkit's full
     * registry.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    public static final Enchantment DURABILITY = new Enchantment("unbreaking");
    public static final Enchantment MENDING = new Enchantment("mending");
    public static final Enchantment DAMAGE_ALL = new Enchantment("sharpness");

    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = NamespacedKey.fromString(key);
        BY_KEY.put(this.key, this);
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
