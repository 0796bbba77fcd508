/*
 * Stores values for one block by rewriting each caller key into a key in the plugin's namespace,
 * prefixed with the block's coordinates. has, get and set pass the rewritten key to the chunk's
 * persistent data container. clear walks every key in the chunk and removes those that carry this
 * block's prefix.
 */
package io.lumine.mythiccrucible.utils;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * Persistent data of one block. It is kept in the persistent data container of the block's
 * chunk, under keys that start with the block's coordinates, so it lasts as long as the world.
 */
public class CustomBlockData {
    private final PersistentDataContainer chunkData;
    private final Plugin plugin;
    private final String prefix;

    public CustomBlockData(Block block, Plugin plugin) {
        this.chunkData = block.getChunk().getPersistentDataContainer();
        this.plugin = plugin;
        this.prefix = block.getX() + "." + block.getY() + "." + block.getZ() + "/";
    }

    private NamespacedKey key(NamespacedKey key) {
        // Example: a block at 10, 64, -3 with key ns:name is stored under the plugin key
        // 10.64.-3/ns/name.
        return new NamespacedKey(plugin, prefix + key.getNamespace() + "/" + key.getKey());
    }

    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return chunkData.has(key(key), type);
    }

    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        return chunkData.get(key(key), type);
    }

    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        chunkData.set(key(key), type, value);
    }

    /**
     * Removes everything stored for this block.
     */
    public void clear() {
        // The plugin's own namespace, the same one key() uses.
        String namespace = new NamespacedKey(plugin, "block").getNamespace();
        for (NamespacedKey key : chunkData.getKeys()) {
            // The trailing slash of the prefix keeps block 1.2.3 from clearing block 1.2.30.
            if (key.getNamespace().equals(namespace) && key.getKey().startsWith(prefix)) {
                chunkData.remove(key);
            }
        }
    }
}
