package io.lumine.mythic.bukkit.compatibility;

import java.util.Optional;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for the host engine's CompatibilityManager: the plugins it works with, when they are enabled. */
public class CompatibilityManager {
    public Optional<Plugin> getMythicKeys() {
        return Optional.ofNullable(Bukkit.getPluginManager().getPlugin("MythicKeys")).filter(Plugin::isEnabled);
    }
}
