package io.lumine.mythic.core.drops;

import java.util.concurrent.ThreadLocalRandom;

/** Stand-in for the host engine's Drop: one line "&lt;what&gt; [amount or min-max] [chance]" of a drop table. */
public abstract class Drop {
    private final String line;
    private final int minAmount;
    private final int maxAmount;
    private final double chance;

    protected Drop(String line) {
        this.line = line;
        String[] parts = line.trim().split("\\s+");
        String[] range = parts.length > 1 ? parts[1].split("-|to") : new String[] {"1"};
        this.minAmount = Integer.parseInt(range[0]);
        this.maxAmount = Integer.parseInt(range[range.length - 1]);
        this.chance = parts.length > 2 ? Double.parseDouble(parts[2]) : 1;
    }

    public String getLine() {
        return line;
    }

    public double getChance() {
        return chance;
    }

    public int rollAmount() {
        return ThreadLocalRandom.current().nextInt(minAmount, maxAmount + 1);
    }
}
