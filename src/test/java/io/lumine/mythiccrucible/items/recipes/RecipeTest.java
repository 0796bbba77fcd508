/*
 * Checks the server recipes made from the Ruby item's Recipes section: shaped, shapeless, the four
 * cooking kinds, smithing and stonecutting. A recipe is fetched by its registered key, and each
 * ingredient must be an exact choice of the expected stack. The last tests show that an ingredient
 * naming no item drops only that recipe, and that the reload command registers new recipe objects.
 */
package io.lumine.mythiccrucible.items.recipes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lumine.mythiccrucible.TestServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.inventory.StonecuttingRecipe;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RecipeTest {
    /**
     * badcook, badgrid and badbrew name Nothing as an ingredient, which resolves to no item.
     */
    static final String ITEMS = """
            Shard:
              Id: FLINT
              Display: Shard
            Ruby:
              Id: DIAMOND
              Display: Ruby
              Recipes:
                grid:
                  Type: SHAPED
                  Amount: 2
                  Ingredients:
                  - 'Shard | air | Shard'
                  - 'STICK | Shard | STICK'
                mix:
                  Type: SHAPELESS
                  Ingredients:
                  - Shard
                  - STICK
                FURNACE: {Type: FURNACE, Ingredient: Shard, CookingTime: 100, Experience: 3}
                BLASTING: {Type: BLASTING, Ingredient: Shard, CookingTime: 100, Experience: 3}
                SMOKING: {Type: SMOKING, Ingredient: Shard, CookingTime: 100, Experience: 3}
                CAMPFIRE: {Type: CAMPFIRE, Ingredient: Shard, CookingTime: 100, Experience: 3}
                anvil: {Type: SMITHING, BaseItem: DIAMOND_SWORD, Ingredient: Shard}
                saw: {Type: STONECUTTING, BaseItem: COBBLESTONE, Amount: 4}
                badcook: {Type: FURNACE, Ingredient: Nothing}
                badgrid: {Type: SHAPED, Ingredients: ['Shard | Nothing']}
                badbrew: {Type: BREWING, Ingredient: Nothing, InputItem: POTION}
            """;

    @TempDir
    Path folder;
    TestServer test;

    @BeforeEach
    void start() {
        test = TestServer.start(folder, Map.of("ruby", ITEMS), Map.of());
    }

    Recipe recipe(String type, String id) {
        // Keys follow RECIPE_RUBY_<type>_<id> in the MythicCrucible namespace, so recipe("SHAPED",
        // "grid") looks up RECIPE_RUBY_SHAPED_grid.
        return test.server.getRecipe(new NamespacedKey("MythicCrucible", "RECIPE_RUBY_" + type + "_" + id));
    }

    void assertChoice(ItemStack expected, RecipeChoice choice) {
        // The cast makes any choice that isn't an exact choice fail the test.
        assertEquals(List.of(expected), ((RecipeChoice.ExactChoice) choice).getChoices());
    }

    ItemStack ruby(int amount) {
        ItemStack ruby = test.item("Ruby");
        ruby.setAmount(amount);
        return ruby;
    }

    @Test
    void shapedRecipeGivesEachIngredientASymbolAndAirABlank() {
        ShapedRecipe recipe = (ShapedRecipe) recipe("SHAPED", "grid");

        // Ingredients get letters in order of first appearance, Shard as a and STICK as b, and air
        // becomes a blank. So "Shard | air | Shard" becomes "a a".
        assertArrayEquals(new String[] {"a a", "bab"}, recipe.getShape());
        assertEquals(2, recipe.getChoiceMap().size());
        assertChoice(test.item("Shard"), recipe.getChoiceMap().get('a'));
        // A plain material becomes an exact choice of a single-item stack.
        assertChoice(new ItemStack(Material.STICK, 1), recipe.getChoiceMap().get('b'));
        assertEquals(ruby(2), recipe.getResult());
    }

    @Test
    void shapelessRecipeTakesEachIngredient() {
        ShapelessRecipe recipe = (ShapelessRecipe) recipe("SHAPELESS", "mix");

        assertEquals(2, recipe.getChoiceList().size());
        assertChoice(test.item("Shard"), recipe.getChoiceList().get(0));
        assertChoice(new ItemStack(Material.STICK, 1), recipe.getChoiceList().get(1));
        assertEquals(ruby(1), recipe.getResult());
    }

    @ParameterizedTest
    @ValueSource(strings = {"FURNACE", "BLASTING", "SMOKING", "CAMPFIRE"})
    void cookingRecipeCooksTheIngredient(String type) {
        CookingRecipe recipe = (CookingRecipe) recipe(type, type);

        // The recipe's class name tells the kind, for example BlastingRecipe becomes BLASTING.
        assertEquals(type, recipe.getClass().getSimpleName().replace("Recipe", "").toUpperCase());
        assertChoice(test.item("Shard"), recipe.getInputChoice());
        assertEquals(100, recipe.getCookingTime());
        assertEquals(3f, recipe.getExperience());
        assertEquals(ruby(1), recipe.getResult());
    }

    @Test
    void smithingRecipeAddsTheIngredientToTheBaseItem() {
        SmithingRecipe recipe = (SmithingRecipe) recipe("SMITHING", "anvil");

        assertChoice(new ItemStack(Material.DIAMOND_SWORD, 1), recipe.getBase());
        assertChoice(test.item("Shard"), recipe.getAddition());
        assertEquals(ruby(1), recipe.getResult());
    }

    @Test
    void stonecuttingRecipeCutsTheBaseItem() {
        StonecuttingRecipe recipe = (StonecuttingRecipe) recipe("STONECUTTING", "saw");

        assertChoice(new ItemStack(Material.COBBLESTONE, 1), recipe.getInputChoice());
        assertEquals(ruby(4), recipe.getResult());
    }

    @Test
    void anUnresolvedIngredientRegistersNothingForThatRecipe() {
        // Unresolved recipes are missing, while the item itself and its other recipes still load.
        assertNull(recipe("FURNACE", "badcook"));
        assertNull(recipe("SHAPED", "badgrid"));
        assertTrue(test.plugin().getItemManager().getItem("Ruby").isPresent());
        assertInstanceOf(ShapedRecipe.class, recipe("SHAPED", "grid"));
    }

    @Test
    void reloadRemovesTheRecipesAndRegistersThemAgain() {
        Recipe before = recipe("SHAPED", "grid");
        // Removing one recipe first shows that reload registers it again even when it is gone.
        test.server.removeRecipe(recipe("SMOKING", "SMOKING").getKey());

        test.server.dispatchCommand(new TestServer.Sender("crucible.commands.reload"), "crucible reload");

        // A different instance shows the recipe was registered again, not kept.
        assertNotSame(before, recipe("SHAPED", "grid"));
        assertNotNull(recipe("SMOKING", "SMOKING"));
    }
}
