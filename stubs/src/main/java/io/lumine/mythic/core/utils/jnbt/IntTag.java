package io.lumine.mythic.core.utils.jnbt;

/** Stand-in for the host engine's IntTag: one int value. */
public final class IntTag extends Tag {
    private final int value;

    public IntTag(int value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
