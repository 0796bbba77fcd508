package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/** Stand-in for the server's BukkitObjectInputStream: reads back objects, such as item stacks, written by Java serialization. */
public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream in) throws IOException {
        // Unlike Bukkit's, it resolves no serialized wrappers back into ConfigurationSerializable
        // objects.
        super(in);
    }
}
