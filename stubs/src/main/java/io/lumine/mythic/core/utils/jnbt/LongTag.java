package io.lumine.mythic.core.utils.jnbt;

/** Stand-in for the host engine's LongTag: one long value. */
public final class LongTag extends Tag {
    private final long value;

    public LongTag(long value) {
        this.value = value;
    }

    @Override
    public Long getValue() {
        return value;
    }
}
