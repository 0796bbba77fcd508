package io.lumine.mythic.bukkit.utils.numbers;

/**
 * Stand-in for the host engine's RangedInt: a range written "3", "1to5", "1-5", "&gt;0", "&lt;3",
 * "&gt;=2" or "&lt;=2"; it equals the numbers inside it.
 */
public class RangedInt {
    private final long min;
    private final long max;

    public RangedInt(String text) {
        String value = text.trim();
        if (value.startsWith(">=")) {
            min = Long.parseLong(value.substring(2).trim());
            max = Long.MAX_VALUE;
        } else if (value.startsWith("<=")) {
            min = Long.MIN_VALUE;
            max = Long.parseLong(value.substring(2).trim());
        } else if (value.startsWith(">")) {
            min = Long.parseLong(value.substring(1).trim()) + 1;
            max = Long.MAX_VALUE;
        } else if (value.startsWith("<")) {
            min = Long.MIN_VALUE;
            max = Long.parseLong(value.substring(1).trim()) - 1;
        } else {
            String[] range = value.split("to|(?<=\\d)-");
            min = Long.parseLong(range[0].trim());
            max = Long.parseLong(range[range.length - 1].trim());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Number n) return n.longValue() >= min && n.longValue() <= max;
        return o instanceof RangedInt r && r.min == min && r.max == max;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(min) * 31 + Long.hashCode(max);
    }

    @Override
    public String toString() {
        return min + "to" + max;
    }
}
