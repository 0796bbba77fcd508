package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** Stand-in for the server's SmokingRecipe: cooking in a smoker. */
public class SmokingRecipe extends CookingRecipe {
    public SmokingRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
        super(key, result, input, experience, cookingTime);
    }
}
