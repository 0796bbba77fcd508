package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Stand-in for the server's JavaPlugin: a plugin's identity, data folder, logger and config.yml. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the server before onLoad. */
    public final void init(Server server, PluginDescriptionFile description, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.classLoader = classLoader;
        this.dataFolder = new File(server.getPluginsFolder(), description.getName());
        // A plain named logger, while Bukkit gives each plugin a PluginLogger that prefixes its
        // name.
        this.logger = Logger.getLogger(description.getName());
    }

    /** The plugin whose class loader or package holds the class. */
    public static JavaPlugin getProvidingPlugin(Class<?> type) {
        // Bukkit throws unless a plugin class loader loaded the class; the manager here also
        // accepts a package match.
        return Bukkit.getServer().getPluginManager().getProvidingPlugin(type);
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * Only sets the flag; Bukkit's setEnabled also calls onEnable or onDisable when the state
     * changes.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public ClassLoader getPluginClassLoader() {
        return classLoader;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public InputStream getResource(String name) {
        return classLoader.getResourceAsStream(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder, with the one in the plugin jar as defaults. */
    public void reloadConfig() {
        try (InputStream defaults = getResource("config.yml")) {
            FileConfiguration fallback = defaults == null ? null : FileConfiguration.load(defaults, null);
            config = FileConfiguration.load(new File(dataFolder, "config.yml"), fallback);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
