package io.lumine.mythic.core.items;

import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.config.MythicConfigImpl;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the host engine's ItemExecutor: the items from Items/*.yml, and what a stack says about them. */
public class ItemExecutor {
    private final Map<String, MythicItem> items = new LinkedHashMap<>();

    /** Forgets the items and reads each top-level entry of the YAML files as one. */
    public void load(Map<File, Map<String, Object>> files) {
        items.clear();
        files.forEach((file, entries) -> entries.forEach((name, section) ->
                items.put(name, new MythicItem(name, new MythicConfigImpl(file, section instanceof Map<?, ?> map ? map : null)))));
    }

    public Collection<MythicItem> getItems() {
        return new ArrayList<>(items.values());
    }

    public Optional<MythicItem> getItem(String name) {
        return Optional.ofNullable(name == null ? null : items.get(name));
    }

    /** A new stack of the item, or null when there is no item by that name. */
    public ItemStack getItemStack(String name) {
        return getItem(name).map(item -> BukkitAdapter.adapt(item.generateItemStack(1))).orElse(null);
    }

    public boolean isMythicItem(ItemStack stack) {
        return getMythicTypeFromItem(stack) != null;
    }

    /** The type the stack carries, or null. */
    public String getMythicTypeFromItem(ItemStack stack) {
        if (stack == null || !stack.getTag().containsKey(MythicItem.TYPE_KEY)) return null;
        return stack.getTag().getString(MythicItem.TYPE_KEY);
    }

    public boolean hasCustomDurability(ItemStack stack) {
        return stack.getTag().containsKey(MythicItem.MAX_DURABILITY_KEY);
    }

    public int getCurrentCustomDurability(ItemStack stack) {
        return stack.getTag().getInt(MythicItem.CURRENT_DURABILITY_KEY);
    }

    public int getMaxCustomDurability(ItemStack stack) {
        return stack.getTag().getInt(MythicItem.MAX_DURABILITY_KEY);
    }
}
