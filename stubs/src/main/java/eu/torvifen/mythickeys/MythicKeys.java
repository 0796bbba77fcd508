package eu.torvifen.mythickeys;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the key-press plugin: its events come from the client mod, so here tests fire them. */
public class MythicKeys extends JavaPlugin {
}
