package io.lumine.mythic.core.utils.jnbt;

/** Stand-in for the host engine's DoubleTag: one double value. */
public final class DoubleTag extends Tag {
    private final double value;

    public DoubleTag(double value) {
        this.value = value;
    }

    @Override
    public Double getValue() {
        return value;
    }
}
