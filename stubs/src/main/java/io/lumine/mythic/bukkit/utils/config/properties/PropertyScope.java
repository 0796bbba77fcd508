package io.lumine.mythic.bukkit.utils.config.properties;

/** Stand-in for the host engine's PropertyScope: which file of a plugin a property is read from ("config" is config.yml). */
public interface PropertyScope {
    String get();
}
