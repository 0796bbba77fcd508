package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** Stand-in for the server's SmithingRecipe: a base item and an addition. */
public class SmithingRecipe extends Recipe {
    private final RecipeChoice base;
    private final RecipeChoice addition;

    public SmithingRecipe(NamespacedKey key, ItemStack result, RecipeChoice base, RecipeChoice addition) {
        super(key, result);
        this.base = base;
        this.addition = addition;
    }

    public RecipeChoice getBase() {
        return base;
    }

    public RecipeChoice getAddition() {
        return addition;
    }
}
