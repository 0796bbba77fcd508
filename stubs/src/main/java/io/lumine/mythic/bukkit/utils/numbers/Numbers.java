package io.lumine.mythic.bukkit.utils.numbers;

import java.util.concurrent.ThreadLocalRandom;

/** Stand-in for the host engine's Numbers. */
public final class Numbers {
    private Numbers() {
    }

    /** A random number from 0 (included) to 1 (left out). */
    public static double randomDouble() {
        return ThreadLocalRandom.current().nextDouble();
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}
