package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.WorldEdit;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the WorldEdit plugin. */
public class WorldEditPlugin extends JavaPlugin {
    @Override
    public void onLoad() {
        WorldEdit.setInstance(new WorldEdit());
    }
}
