package io.lumine.mythic.bukkit.utils.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the host engine's InventorySerialization: inventories and stacks to base64 text and back. */
public final class InventorySerialization {
    private InventorySerialization() {
    }

    public static String encodeItemStacksToString(ItemStack[] items) {
        return write(null, items);
    }

    public static ItemStack[] decodeItemStacks(String data) {
        return (ItemStack[]) read(data)[1];
    }

    /** Keeps the inventory's type and size with its stacks. */
    public static String encodeInventoryToString(Inventory inventory) {
        return write(inventory.getType(), inventory.getContents());
    }

    /** A new inventory of the saved type and size, with the saved stacks and the given title. */
    public static Inventory decodeInventory(String data, String title) {
        Object[] saved = read(data);
        ItemStack[] items = (ItemStack[]) saved[1];
        InventoryType type = saved[0] == null ? InventoryType.CHEST : (InventoryType) saved[0];
        // This stub saves the inventory type with the stacks and rebuilds that type; the library
        // saves only the stacks and always makes an inventory sized by their count.
        Inventory inventory = type == InventoryType.CHEST ? Bukkit.createInventory(null, items.length, title) : Bukkit.createInventory(null, type, title);
        inventory.setContents(items);
        return inventory;
    }

    private static String write(InventoryType type, ItemStack[] items) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(type);
            out.writeObject(items);
            out.flush();
            return Base64Util.encode(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object[] read(String data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Util.decode(data)))) {
            return new Object[] {in.readObject(), in.readObject()};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
