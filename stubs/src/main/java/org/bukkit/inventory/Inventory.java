package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Stand-in for the server's Inventory: slots of stacks, its holder, type and viewers. As on the
 * server, a stack read from a slot is the live one, and a stack put into a slot is copied.
 */
public class Inventory {
    private final ItemStack[] contents;
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this(holder, InventoryType.CHEST, size, title);
    }

    public Inventory(InventoryHolder holder, InventoryType type, String title) {
        this(holder, type, type.getDefaultSize(), title);
    }

    protected Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        if (type == InventoryType.CHEST && (size % 9 != 0 || size < 9 || size > 54)) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, from 9 to 54; got " + size);
        }
        this.contents = new ItemStack[size];
        this.holder = holder;
        this.type = type;
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public InventoryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    /** A stack of air or of no items (one emptied in place) reads as an empty slot. */
    public ItemStack getItem(int index) {
        ItemStack stack = contents[index];
        return stack == null || stack.getType().isAir() || stack.getAmount() <= 0 ? null : stack;
    }

    /** A stack of air or of no items empties the slot. */
    public void setItem(int index, ItemStack item) {
        contents[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        if (items.length > contents.length) throw new IllegalArgumentException("Too many items for the inventory");
        for (int i = 0; i < contents.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    /** The first slot holding a stack equal to the given one, amount included, or -1. */
    public int first(ItemStack item) {
        for (int i = 0; i < contents.length; i++) {
            if (item != null && item.equals(contents[i])) return i;
        }
        return -1;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) return false;
        int found = 0;
        for (ItemStack stack : contents) {
            if (stack != null && stack.isSimilar(item)) found += stack.getAmount();
        }
        return found >= amount;
    }

    /** The slots that {@link #addItem} fills. */
    protected int storageSize() {
        return contents.length;
    }

    /** Fills similar stacks first, then empty slots; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null argument fails here with a NullPointerException; the server rejects it up
            // front with an IllegalArgumentException.
            int left = item.getAmount();
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                ItemStack stack = getItem(slot);
                if (stack != null && stack.isSimilar(item) && stack.getAmount() < stack.getMaxStackSize()) {
                    int moved = Math.min(left, stack.getMaxStackSize() - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack stack = item.clone();
                    stack.setAmount(Math.min(left, item.getMaxStackSize()));
                    contents[slot] = stack;
                    left -= stack.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public void clear() {
        java.util.Arrays.fill(contents, null);
    }

    public boolean isEmpty() {
        for (ItemStack stack : contents) {
            if (stack != null && !stack.getType().isAir() && stack.getAmount() > 0) return false;
        }
        return true;
    }
}
