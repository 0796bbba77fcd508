/*
 * Base class for one configured recipe of a Crucible item. The constructor builds a key from the
 * item's internal name, the recipe type and the config node id, and reads the output Amount.
 * Subclasses add the recipe to the server in register(), and close() removes it again by that same
 * key. RecipeItemContext creates and registers each instance.
 */
package io.lumine.mythiccrucible.items.recipes;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public abstract class Recipe implements Terminable {
    private final ItemManager manager;
    private final RecipeItemContext recipeContext;
    private final CrucibleItem crucibleItem;
    private final String recipeId;
    private final String typeKey;
    private final NamespacedKey namespacedKey;
    private final RecipeType type;
    protected final int amount;

    public Recipe(ItemManager manager, RecipeItemContext recipeContext, RecipeType type, String id, MythicConfig recipeConfig) {

        this.manager = manager;
        this.recipeContext = recipeContext;
        this.crucibleItem = recipeContext.getItem();
        this.type = type;
        this.recipeId = id;
        // Example: internal name ruby_sword, type SHAPED and node main give
        // RECIPE_RUBY_SWORD_SHAPED_main. The node id keeps its case, and type plus id keep several
        // recipes of one item apart.
        this.typeKey = "RECIPE_" + this.crucibleItem.getMythicItem().getInternalName().toUpperCase() + "_" + type.toString() + "_" + id;
        this.namespacedKey = new NamespacedKey(manager.getPlugin(), this.typeKey);

        // Size of the output stack, or 1 when Amount is absent.
        this.amount = recipeConfig.getInt("Amount", 1);
    }

    public abstract void register();

    /**
     * Builds a fresh stack of amount items from the Mythic item on every call and converts it to a
     * Bukkit ItemStack.
     */
    public ItemStack getOutputItem() {
        AbstractItemStack outItem = this.getCrucibleItem().getMythicItem().generateItemStack(this.amount);
        return BukkitAdapter.adapt(outItem);
    }

    @Override
    public void close() throws Exception {
        // Undoes register() by key. RecipeManager.unregisterAll and RegisteredRecipe reach this
        // through terminate().
        this.getManager().getPlugin().getServer().removeRecipe(this.getNamespacedKey());
    }

    public ItemManager getManager() {
        return manager;
    }

    public RecipeItemContext getRecipeContext() {
        return recipeContext;
    }

    public CrucibleItem getCrucibleItem() {
        return crucibleItem;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public NamespacedKey getNamespacedKey() {
        return namespacedKey;
    }

    public RecipeType getType() {
        return type;
    }
}
