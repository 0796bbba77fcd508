/*
 * Holds the plugin's general settings as typed properties read from the "config" scope, plus some
 * static flags. Each getter resolves its property through this holder when called, with the
 * default given in the property declaration used when the key is absent. Loading only writes debug
 * messages; values are not copied into fields.
 */
package io.lumine.mythiccrucible.config;

import io.lumine.mythic.bukkit.utils.config.properties.Property;
import io.lumine.mythic.bukkit.utils.config.properties.PropertyHolder;
import io.lumine.mythic.bukkit.utils.config.properties.types.BooleanProp;
import io.lumine.mythic.bukkit.utils.config.properties.types.IntProp;
import io.lumine.mythiccrucible.MythicCrucible;

public class Configuration implements PropertyHolder {
    /**
     * Keys are dotted paths inside the config file, e.g. "Events.JoinDelay" under section Events,
     * defaulting to 20.
     */
    private static final BooleanProp ERROR_LOGGING = Property.Boolean(Scope.CONFIG, "General.ErrorLogging", true);
    private static final IntProp JOIN_DELAY = Property.Int(Scope.CONFIG, "Events.JoinDelay", 20);
    private static final BooleanProp COMPAT_PROTOCOLLIB = Property.Boolean(Scope.CONFIG, "Compatibility.ProtocolLib", true);
    private static final BooleanProp SWAP_IS_PICKBLOCK = Property.Boolean(Scope.CONFIG, "CustomBlocks.SwapIsPickBlock", true);
    /**
     * Always 1 here, since nothing in this class assigns it; EquippedItem divides each timer
     * interval by this value.
     */
    private int clockInterval = 1;
    /**
     * Static, public and mutable; this class never writes these flags, so they keep these initial
     * values unless set elsewhere.
     */
    public static int debugLevel = -1;
    public static boolean debugMode = false;
    public static boolean errorLogging = true;
    public static boolean AllowMetrics = true;
    public static boolean AllowUpdateChecking = true;

    public Configuration(MythicCrucible plugin) {
        load();
    }

    public void load() {
        loadSettings();
    }

    /**
     * Only emits two level-1 debug lines; no setting is read or cached here.
     */
    public void loadSettings() {
        MythicCrucible.debug(1, "* Checking for Settings...");

        MythicCrucible.debug(1, "** Loading Settings...");
    }

    public int getJoinEventDelay() {
        // Queried through the property on every call, so the class stores no copy of the value.
        return JOIN_DELAY.get(this);
    }

    public boolean getUseProtocolLib() {
        return COMPAT_PROTOCOLLIB.get(this);
    }

    public boolean doPickBlockWithSwap() {
        return SWAP_IS_PICKBLOCK.get(this);
    }

    /**
     * Node name this holder reports to the property library.
     */
    public String getPropertyNode() {
        return "Configuration";
    }

    public int getClockInterval() {
        return clockInterval;
    }
}
