package io.lumine.mythic.bukkit.utils.plugin;

import io.lumine.mythic.bukkit.utils.commands.Command;
import io.lumine.mythic.bukkit.utils.terminable.TerminableConsumer;
import io.lumine.mythic.bukkit.utils.terminable.composite.CompositeTerminable;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the host engine's LuminePlugin: a plugin with load/enable/disable steps that closes what is bound to it on disable. */
public abstract class LuminePlugin extends JavaPlugin implements TerminableConsumer {
    private final CompositeTerminable terminables = CompositeTerminable.create();

    public abstract void load();

    public abstract void enable();

    public abstract void disable();

    @Override
    public final void onLoad() {
        load();
    }

    @Override
    public final void onEnable() {
        enable();
    }

    @Override
    public final void onDisable() {
        disable();
        terminables.terminate();
    }

    @Override
    public <T extends AutoCloseable> T bind(T terminable) {
        return terminables.bind(terminable);
    }

    /** Runs the command for the name (and aliases) the plugin.yml declares. */
    public void registerCommand(String name, Command<?> command) {
        getServer().setCommandExecutor(this, name, command::execute);
    }
}
