package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** Stand-in for the server's CookingRecipe: one input cooked for a time, giving experience. */
public abstract class CookingRecipe extends Recipe {
    private final RecipeChoice input;
    private final float experience;
    private final int cookingTime;

    protected CookingRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
        super(key, result);
        this.input = input;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    /**
     * Returns the stored choice itself, while Bukkit returns a clone.
     */
    public RecipeChoice getInputChoice() {
        return input;
    }

    public float getExperience() {
        return experience;
    }

    public int getCookingTime() {
        return cookingTime;
    }
}
