package io.lumine.mythic.bukkit.utils.files;

import java.io.File;
import java.io.IOException;

/** Stand-in for the host engine's Folders. */
public final class Folders {
    private Folders() {
    }

    /** Deletes the folder and everything in it. */
    public static void deleteDirectory(File folder) throws IOException {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDirectory(child);
                else if (!child.delete()) throw new IOException("Could not delete " + child);
            }
        }
        if (!folder.delete()) throw new IOException("Could not delete " + folder);
    }
}
