/*
 * Recipe kinds chosen by an item recipe's Type setting, defaulting to SHAPELESS.
 */
package io.lumine.mythiccrucible.items.recipes;

public enum RecipeType {
    BLUEPRINT, SHAPELESS, SHAPED, COOKING, FURNACE, CAMPFIRE, BLASTING, SMOKING,

    SMITHING, STONECUTTING,

    BREWING;
}
