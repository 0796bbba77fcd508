package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** Stand-in for the server's StonecuttingRecipe: one input cut into the result. */
public class StonecuttingRecipe extends Recipe {
    private final RecipeChoice input;

    public StonecuttingRecipe(NamespacedKey key, ItemStack result, RecipeChoice input) {
        super(key, result);
        this.input = input;
    }

    public RecipeChoice getInputChoice() {
        return input;
    }
}
