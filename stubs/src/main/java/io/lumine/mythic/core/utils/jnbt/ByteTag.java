package io.lumine.mythic.core.utils.jnbt;

/** Stand-in for the host engine's ByteTag: one byte value. */
public final class ByteTag extends Tag {
    private final byte value;

    public ByteTag(byte value) {
        this.value = value;
    }

    @Override
    public Byte getValue() {
        return value;
    }
}
