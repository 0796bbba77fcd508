/*
 * Registers a blast-furnace recipe with the Bukkit server, reusing the ingredient name, cooking
 * time and experience that the furnace parent reads from config. register looks up the ingredient
 * as a Mythic drop relative to the owning item's file, turns it into an exact-match input and
 * pairs it with the output item under the recipe's namespaced key.
 */
package io.lumine.mythiccrucible.items.recipes.types;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.drops.DropMetadataImpl;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.recipes.RecipeItemContext;
import io.lumine.mythiccrucible.items.recipes.RecipeType;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

public class BlastingRecipe extends FurnaceRecipe {

    public BlastingRecipe(ItemManager manager, RecipeItemContext recipeContext, RecipeType type, String id, MythicConfig recipeConfig) {
        super(manager, recipeContext, type, id, recipeConfig);
    }

    @Override
    public void register() {
        var file = getCrucibleItem().getMythicItem().getFile();
        var drop = MythicCrucible.core().getDropManager().getDrop(file.getAbsolutePath(), ingredient);

        // A missing name or a drop that is not an item ends registration silently, so no recipe is
        // added and nothing is logged.
        if (drop == null || !(drop instanceof IItemDrop)) {
            return;
        }

        IItemDrop itemDrop = (IItemDrop) drop;
        DropMetadataImpl meta = new DropMetadataImpl(null, null);

        ItemStack stack = BukkitAdapter.adapt(itemDrop.getDrop(meta, 1));

        RecipeChoice.ExactChoice in = new RecipeChoice.ExactChoice(stack);
        ItemStack out = this.getOutputItem();

        // The arguments match the furnace parent's. Only the Bukkit recipe class differs, and that
        // class decides which block accepts the recipe.
        org.bukkit.inventory.BlastingRecipe recipe = new org.bukkit.inventory.BlastingRecipe(this.getNamespacedKey(), out, in, experience, cookingTime);
        this.getManager().getPlugin().getServer().addRecipe(recipe);
    }

}
