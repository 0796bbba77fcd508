package io.lumine.mythic.core.utils.jnbt;

/** Stand-in for the host engine's FloatTag: one float value. */
public final class FloatTag extends Tag {
    private final float value;

    public FloatTag(float value) {
        this.value = value;
    }

    @Override
    public Float getValue() {
        return value;
    }
}
