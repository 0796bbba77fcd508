package io.lumine.mythic.core.drops;

import java.util.Locale;

/** Stand-in for the host engine's EquipSlot. */
public enum EquipSlot {
    HEAD, CHEST, LEGS, FEET, HAND, OFFHAND, NONE;

    /** By name in any case (MAINHAND and OFF_HAND too); an unknown name throws. */
    public static EquipSlot of(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        return switch (key) {
            case "MAINHAND", "MAIN_HAND" -> HAND;
            case "OFF_HAND" -> OFFHAND;
            default -> valueOf(key);
        };
    }
}
