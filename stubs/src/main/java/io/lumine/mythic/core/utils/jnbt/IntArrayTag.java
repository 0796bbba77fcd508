package io.lumine.mythic.core.utils.jnbt;

/** Stand-in for the host engine's IntArrayTag: one int[] value. */
public final class IntArrayTag extends Tag {
    private final int[] value;

    public IntArrayTag(int[] value) {
        this.value = value;
    }

    @Override
    public int[] getValue() {
        return value;
    }
}
