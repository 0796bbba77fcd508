/*
 * Tracks every registered Recipe by its NamespacedKey and keeps a side index of brewing recipes
 * keyed by ingredient stack. BrewingEventListeners queries that index when a brewing stand's
 * contents change. RecipeItemContext feeds recipes in through registerRecipe. unload terminates
 * every tracked recipe, which removes it from the server, and empties the brewing index.
 */
package io.lumine.mythiccrucible.items.recipes;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.lumine.mythic.bukkit.utils.plugin.ReloadableModule;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.recipes.brewing.BrewingEventListeners;
import io.lumine.mythiccrucible.items.recipes.types.BrewingRecipe;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class RecipeManager extends ReloadableModule<MythicCrucible> {
    private final ItemManager itemManager;
    private final BrewingEventListeners brewingListener;
    /**
     * Keyed by NamespacedKey, so a second recipe with the same key replaces the stored entry.
     */
    private final Map<NamespacedKey, Recipe> recipes = Maps.newConcurrentMap();

    /* Helper Data */
    private final Map<ItemStack, List<BrewingRecipe>> brewingRecipes = Maps.newConcurrentMap();

    public RecipeManager(ItemManager itemManager, MythicCrucible plugin) {
        super(plugin, false);
        this.itemManager = itemManager;
        // The brewing listener subscribes to inventory clicks in its own constructor, so it is
        // active as soon as this manager exists.
        this.brewingListener = new BrewingEventListeners(this, plugin);
        this.load(plugin);
    }

    @Override
    public void load(MythicCrucible plugin) {

    }

    public void unload() {
        this.unregisterAll();
    }

    public void registerRecipe(Recipe recipe) {
        this.recipes.put(recipe.getNamespacedKey(), recipe);

        // register brewing recipes; one whose ingredient did not resolve has no key to go under
        if (recipe instanceof BrewingRecipe brewingRecipe && brewingRecipe.getIngredient() != null) {
            // Each ingredient maps to a list, so several brewing recipes can share one ingredient.
            if (!brewingRecipes.containsKey(brewingRecipe.getIngredient())) {
                brewingRecipes.put(brewingRecipe.getIngredient(), Lists.newArrayList());
            }

            brewingRecipes.get(brewingRecipe.getIngredient()).add(brewingRecipe);
        }
    }

    public void unregisterAll() {
        this.recipes.values().forEach(r -> r.terminate());

        // clear helper data
        this.brewingRecipes.clear();
    }

    /**
     * ItemStack equality includes the amount, so callers look up with a one-item stack. An unknown
     * ingredient gives an empty immutable list rather than null.
     */
    public Collection<BrewingRecipe> getBrewingRecipes(ItemStack ingredient) {
        return this.brewingRecipes.getOrDefault(ingredient, Collections.emptyList());
    }
}
