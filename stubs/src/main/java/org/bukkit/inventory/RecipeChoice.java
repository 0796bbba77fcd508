package org.bukkit.inventory;

import java.util.List;
import java.util.function.Predicate;

/** Stand-in for the server's RecipeChoice: what a recipe slot accepts. */
public interface RecipeChoice extends Predicate<ItemStack> {
    /** Accepts only stacks similar to one of its choices. */
    class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices;

        public ExactChoice(ItemStack stack) {
            // An air stack is accepted here; the server rejects air choices.
            this.choices = List.of(stack.clone());
        }

        public List<ItemStack> getChoices() {
            return choices;
        }

        @Override
        public boolean test(ItemStack stack) {
            return choices.stream().anyMatch(choice -> choice.isSimilar(stack));
        }
    }
}
