package io.lumine.mythic.bukkit.utils.config.properties;

/** Stand-in for the host engine's PropertyHolder: owns properties read under its node. */
public interface PropertyHolder {
    String getPropertyNode();
}
