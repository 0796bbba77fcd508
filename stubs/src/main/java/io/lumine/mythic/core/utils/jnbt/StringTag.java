package io.lumine.mythic.core.utils.jnbt;

/** Stand-in for the host engine's StringTag: one String value. */
public final class StringTag extends Tag {
    private final String value;

    public StringTag(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
