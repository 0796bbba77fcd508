/*
 * Unlike Bukkit's Plugin, this declares no getDescription or getConfig.
 */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

/** Stand-in for the server's Plugin. */
public interface Plugin {
    String getName();

    File getDataFolder();

    Server getServer();

    Logger getLogger();

    boolean isEnabled();
}
