package io.lumine.mythic.bukkit.utils.plugin;

import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import io.lumine.mythic.bukkit.utils.terminable.TerminableConsumer;
import io.lumine.mythic.bukkit.utils.terminable.composite.CompositeTerminable;

/**
 * Stand-in for the host engine's PluginModule: a part of a plugin that loads (at once unless told
 * not to) and, when terminated, unloads and closes what is bound to it.
 */
public abstract class PluginModule<T extends LuminePlugin> implements Terminable, TerminableConsumer {
    protected final T plugin;
    private final CompositeTerminable terminables = CompositeTerminable.create();

    protected PluginModule(T plugin) {
        this(plugin, true);
    }

    protected PluginModule(T plugin, boolean doLoad) {
        this.plugin = plugin;
        if (doLoad) load(plugin);
    }

    public abstract void load(T plugin);

    public abstract void unload();

    public T getPlugin() {
        return plugin;
    }

    @Override
    public <A extends AutoCloseable> A bind(A terminable) {
        return terminables.bind(terminable);
    }

    /** Unloads and closes what is bound. */
    @Override
    public void close() throws Exception {
        unload();
        terminables.close();
    }
}
