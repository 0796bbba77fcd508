package io.lumine.mythic.bukkit.utils.terminable;

import io.lumine.mythic.bukkit.utils.terminable.composite.CompositeTerminable;

/** Stand-in for the host engine's TerminableRegistry: a composite terminable. */
public class TerminableRegistry extends CompositeTerminable {
    public static TerminableRegistry create() {
        return new TerminableRegistry();
    }
}
