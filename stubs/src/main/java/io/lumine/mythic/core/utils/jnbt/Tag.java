package io.lumine.mythic.core.utils.jnbt;

import java.io.Serializable;
import java.util.Objects;

/** Stand-in for the host engine's NBT tag: an immutable value, compared by value. */
public abstract class Tag implements Serializable {
    public abstract Object getValue();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.deepEquals(((Tag) o).getValue(), getValue());
    }

    @Override
    public int hashCode() {
        Object value = getValue();
        return value instanceof int[] ints ? java.util.Arrays.hashCode(ints) : Objects.hashCode(value);
    }

    @Override
    public String toString() {
        Object value = getValue();
        return value instanceof int[] ints ? java.util.Arrays.toString(ints) : String.valueOf(value);
    }
}
