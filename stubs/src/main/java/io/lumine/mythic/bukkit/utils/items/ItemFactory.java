package io.lumine.mythic.bukkit.utils.items;

import io.lumine.mythic.bukkit.utils.serialize.Chroma;
import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the host engine's ItemFactory: builds a stack step by step. The colour (of dyeable items) is kept in display.color. */
public final class ItemFactory {
    private final ItemStack stack;

    private ItemFactory(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemFactory of(Material material) {
        return new ItemFactory(new ItemStack(material));
    }

    public static ItemFactory of(ItemStack stack) {
        return new ItemFactory(stack.clone());
    }

    public ItemFactory model(int model) {
        ItemMeta meta = stack.getItemMeta();
        meta.setCustomModelData(model);
        stack.setItemMeta(meta);
        return this;
    }

    public ItemFactory color(Chroma color) {
        CompoundTag display = stack.getTag().getCompound("display").builder(d -> d.putInt("color", color.asRGB()));
        stack.setTag(stack.getTag().builder(tag -> tag.put("display", display)));
        return this;
    }

    public ItemFactory color(String color) {
        return color(Chroma.of(color));
    }

    public ItemStack build() {
        return stack.clone();
    }
}
