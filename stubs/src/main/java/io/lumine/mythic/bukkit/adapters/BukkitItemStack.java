package io.lumine.mythic.bukkit.adapters;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.bukkit.utils.items.ItemFactory;
import io.lumine.mythic.bukkit.utils.serialize.Chroma;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the host engine's BukkitItemStack: builds on a copy of a stack. */
public class BukkitItemStack implements AbstractItemStack {
    private ItemStack stack;

    public BukkitItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    @Override
    public int getAmount() {
        return stack.getAmount();
    }

    public BukkitItemStack name(String name) {
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(name);
        stack.setItemMeta(meta);
        return this;
    }

    public BukkitItemStack clearLore() {
        ItemMeta meta = stack.getItemMeta();
        meta.setLore(null);
        stack.setItemMeta(meta);
        return this;
    }

    /** Adds the lines after the lore there is. */
    public BukkitItemStack lore(List<String> lines) {
        ItemMeta meta = stack.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.addAll(lines);
        meta.setLore(lore);
        stack.setItemMeta(meta);
        return this;
    }

    public BukkitItemStack color(Chroma color) {
        stack = ItemFactory.of(stack).color(color).build();
        return this;
    }

    public ItemStack build() {
        return stack.clone();
    }
}
