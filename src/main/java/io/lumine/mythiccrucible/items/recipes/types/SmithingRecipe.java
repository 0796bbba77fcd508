/*
 * Registers a smithing-table recipe that combines a base item with an added ingredient into the
 * owning item's output. Both are configured as drop names and resolved relative to the owning
 * item's file when register runs. The resolved stacks are also kept, so getBaseItem and
 * getIngredient can return them afterwards.
 */
package io.lumine.mythiccrucible.items.recipes.types;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.drops.Drop;
import io.lumine.mythic.core.drops.DropMetadataImpl;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.recipes.Recipe;
import io.lumine.mythiccrucible.items.recipes.RecipeItemContext;
import io.lumine.mythiccrucible.items.recipes.RecipeType;

import java.io.File;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

public class SmithingRecipe extends Recipe {

    protected final float experience;
    protected final String strBaseItem;
    protected final String strIngredient;
    /**
     * Null until register resolves both names. If either lookup fails, neither field is set,
     * because the stacks are created only after both checks pass.
     */
    private ItemStack baseItem;
    private ItemStack ingredient;

    public SmithingRecipe(ItemManager manager, RecipeItemContext recipeContext, RecipeType type, String id, MythicConfig recipeConfig) {
        super(manager, recipeContext, type, id, recipeConfig);
        this.experience = recipeConfig.getInt("Experience", 2);
        this.strBaseItem = recipeConfig.getString("BaseItem", "JaneDoeMeat");
        this.strIngredient = recipeConfig.getString("Ingredient", "JaneDoeMeat");
    }

    @Override
    public void register() {
        File file = getCrucibleItem().getMythicItem().getFile();
        Drop baseItemDrop = MythicCrucible.core().getDropManager().getDrop(file.getAbsolutePath(), this.strBaseItem);
        if (baseItemDrop == null || !(baseItemDrop instanceof IItemDrop)) {
            return;
        }
        IItemDrop itemDrop = (IItemDrop) baseItemDrop;
        Drop ingredientItemDrop = MythicCrucible.core().getDropManager().getDrop(file.getAbsolutePath(), this.strIngredient);
        if (ingredientItemDrop == null || !(ingredientItemDrop instanceof IItemDrop)) {
            return;
        }
        IItemDrop itemDropExtra = (IItemDrop) ingredientItemDrop;
        DropMetadataImpl meta = new DropMetadataImpl(null, null);
        // The chained assignment both keeps the resolved stack in the field and hands it to the
        // recipe input built below.
        ItemStack stack = this.baseItem = BukkitAdapter.adapt(itemDrop.getDrop(meta, 1));
        ItemStack stackExtra = this.ingredient = BukkitAdapter.adapt(itemDropExtra.getDrop(meta, 1));
        RecipeChoice.ExactChoice in = new RecipeChoice.ExactChoice(stack);
        RecipeChoice.ExactChoice extra = new RecipeChoice.ExactChoice(stackExtra);
        ItemStack out = getOutputItem();
        // The argument order is key, result, base, addition: the base item fills the first input
        // slot and the ingredient the second.
        org.bukkit.inventory.SmithingRecipe recipe = new org.bukkit.inventory.SmithingRecipe(getNamespacedKey(), out, in, extra);
        this.getManager().getPlugin().getServer().addRecipe(recipe);
    }

    public ItemStack getBaseItem() {
        return this.baseItem;
    }

    public ItemStack getIngredient() {
        return this.ingredient;
    }
}
