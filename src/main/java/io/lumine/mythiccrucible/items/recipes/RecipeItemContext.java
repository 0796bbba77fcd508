/*
 * Turns the Recipes section of one Crucible item's Mythic config into recipe objects. Each child
 * node is read, and its Type picks the Recipe subclass. The new recipe is registered with the
 * server and then handed to the item manager's RecipeManager. All of this runs in the constructor,
 * so creating the context is what activates an item's recipes.
 */
package io.lumine.mythiccrucible.items.recipes;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.recipes.types.BlastingRecipe;
import io.lumine.mythiccrucible.items.recipes.types.BrewingRecipe;
import io.lumine.mythiccrucible.items.recipes.types.CampfireRecipe;
import io.lumine.mythiccrucible.items.recipes.types.FurnaceRecipe;
import io.lumine.mythiccrucible.items.recipes.types.ShapedRecipe;
import io.lumine.mythiccrucible.items.recipes.types.ShapelessRecipe;
import io.lumine.mythiccrucible.items.recipes.types.SmithingRecipe;
import io.lumine.mythiccrucible.items.recipes.types.SmokingRecipe;
import io.lumine.mythiccrucible.items.recipes.types.StonecuttingRecipe;

public class RecipeItemContext {
    private final ItemManager manager;
    private final CrucibleItem item;

    public RecipeItemContext(ItemManager manager, CrucibleItem item) {
        this.manager = manager;
        // Both fields are set before the loop because each Recipe constructor calls getItem() on
        // this context while it is still being constructed.
        this.item = item;

        MythicConfig config = item.getMythicItem().getConfig();
        // Each node name under Recipes becomes the recipe id and therefore part of the recipe's
        // key.
        for (String node : config.getKeys("Recipes")) {
            MythicConfig recipeConfig = config.getNestedConfig("Recipes." + node);
            // A node without a Type is treated as SHAPELESS.
            RecipeType recipeType = recipeConfig.getEnum("Type", RecipeType.class, RecipeType.SHAPELESS);

            Recipe recipe = switch (recipeType) {
                case BLASTING -> new BlastingRecipe(manager, this, recipeType, node, recipeConfig);
                case BREWING -> new BrewingRecipe(manager, this, recipeType, node, recipeConfig);
                case CAMPFIRE -> new CampfireRecipe(manager, this, recipeType, node, recipeConfig);
                case FURNACE -> new FurnaceRecipe(manager, this, recipeType, node, recipeConfig);
                case SHAPED -> new ShapedRecipe(manager, this, recipeType, node, recipeConfig);
                case SHAPELESS -> new ShapelessRecipe(manager, this, recipeType, node, recipeConfig);
                case SMITHING -> new SmithingRecipe(manager, this, recipeType, node, recipeConfig);
                case SMOKING -> new SmokingRecipe(manager, this, recipeType, node, recipeConfig);
                case STONECUTTING -> new StonecuttingRecipe(manager, this, recipeType, node, recipeConfig);
                // Types with no case here, BLUEPRINT and COOKING, give null and are skipped below.
                default -> null;
            };

            if (recipe != null) {
                // The recipe is registered on the server first, then tracked by RecipeManager
                // under its NamespacedKey.
                recipe.register();
                manager.getRecipeManager().registerRecipe(recipe);
            }
        }
    }

    public ItemManager getManager() {
        return manager;
    }

    public CrucibleItem getItem() {
        return item;
    }
}
