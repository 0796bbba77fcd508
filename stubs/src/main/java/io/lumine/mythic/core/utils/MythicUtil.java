package io.lumine.mythic.core.utils;

import io.lumine.mythic.bukkit.utils.numbers.RangedInt;

/** Stand-in for the host engine's MythicUtil. */
public final class MythicUtil {
    private MythicUtil() {
    }

    /** Whether the number fits the expression: "3", "1to5", "1-5", "&gt;0", "&lt;3", "&gt;=2" or "&lt;=2". */
    public static boolean matchNumber(String expression, int number) {
        return new RangedInt(expression).equals(number);
    }
}
