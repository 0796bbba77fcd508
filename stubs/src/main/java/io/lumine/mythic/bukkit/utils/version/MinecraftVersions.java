package io.lumine.mythic.bukkit.utils.version;

/** Stand-in for the host engine's MinecraftVersions: game versions to compare the server with. */
public enum MinecraftVersions {
    v1_12(12), v1_16(16), v1_17(17), v1_18(18), v1_19(19), v1_20(20);

    private final int minor;

    MinecraftVersions(int minor) {
        this.minor = minor;
    }

    public int getMinor() {
        return minor;
    }
}
