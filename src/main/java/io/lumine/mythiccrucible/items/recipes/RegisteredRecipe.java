/*
 * Wraps one Recipe so that closing the wrapper terminates the recipe, which removes it from the
 * server through Recipe.close.
 */
package io.lumine.mythiccrucible.items.recipes;

import io.lumine.mythic.bukkit.utils.terminable.Terminable;

public class RegisteredRecipe implements Terminable {
    private final Recipe recipe;

    public RegisteredRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void close() throws Exception {
        this.recipe.terminate();
    }
}
