package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** Stand-in for the server's Recipe: a keyed way to make a result. */
public abstract class Recipe {
    private final NamespacedKey key;
    private final ItemStack result;

    protected Recipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public ItemStack getResult() {
        return result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }
}
