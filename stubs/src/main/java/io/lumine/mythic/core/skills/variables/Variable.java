package io.lumine.mythic.core.skills.variables;

/** Stand-in for the host engine's Variable: one named value in a registry. */
public class Variable<T> {
    private T value;

    public Variable(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
