package io.lumine.mythic.bukkit.utils.plugin;

/** Stand-in for the host engine's ReloadableModule: a plugin module that can be loaded again. */
public abstract class ReloadableModule<T extends LuminePlugin> extends PluginModule<T> {
    protected ReloadableModule(T plugin) {
        super(plugin);
    }

    protected ReloadableModule(T plugin, boolean doLoad) {
        super(plugin, doLoad);
    }

    /** Unloads, closes what is bound, and loads again. */
    public void reload() {
        terminate();
        load(plugin);
    }
}
