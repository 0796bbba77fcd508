package io.lumine.mythic.bukkit.utils.config.properties;

import io.lumine.mythic.bukkit.utils.config.properties.types.BooleanProp;
import io.lumine.mythic.bukkit.utils.config.properties.types.IntProp;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the host engine's Property: a setting at "&lt;holder's node&gt;.&lt;path&gt;" in
 * the scope's file of the plugin that provides the holder, read anew each time.
 */
public abstract class Property<T> {
    private final PropertyScope scope;
    private final String path;
    private final T fallback;

    protected Property(PropertyScope scope, String path, T fallback) {
        this.scope = scope;
        this.path = path;
        this.fallback = fallback;
    }

    public static BooleanProp Boolean(PropertyScope scope, String path, boolean fallback) {
        return new BooleanProp(scope, path, fallback);
    }

    public static IntProp Int(PropertyScope scope, String path, int fallback) {
        return new IntProp(scope, path, fallback);
    }

    protected abstract T convert(Object value);

    public T get(PropertyHolder holder) {
        JavaPlugin plugin = JavaPlugin.getProvidingPlugin(holder.getClass());
        FileConfiguration config;
        if (scope.get().equals("config")) {
            config = plugin.getConfig();
        } else {
            try {
                config = FileConfiguration.load(new File(plugin.getDataFolder(), scope.get() + ".yml"), null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Object value = config.get(holder.getPropertyNode() + "." + path);
        return value == null ? fallback : convert(value);
    }
}
