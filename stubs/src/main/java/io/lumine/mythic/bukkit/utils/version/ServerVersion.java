package io.lumine.mythic.bukkit.utils.version;

import org.bukkit.Bukkit;

/** Stand-in for the host engine's ServerVersion: which server and game version is running. */
public final class ServerVersion {
    private ServerVersion() {
    }

    public static boolean isPaper() {
        return Bukkit.getServer().getName().equals("Paper");
    }

    private static int minor() {
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
    }

    public static boolean isAfterOrEq(MinecraftVersions version) {
        return minor() >= version.getMinor();
    }

    public static boolean isBeforeOrEq(MinecraftVersions version) {
        return minor() <= version.getMinor();
    }
}
