package io.lumine.mythic.bukkit.utils.terminable.composite;

import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import io.lumine.mythic.bukkit.utils.terminable.TerminableConsumer;
import java.util.ArrayDeque;
import java.util.Deque;

/** Stand-in for the host engine's CompositeTerminable: closes what is bound to it, last first; it can be used again after. */
public class CompositeTerminable implements Terminable, TerminableConsumer {
    private final Deque<AutoCloseable> bound = new ArrayDeque<>();

    protected CompositeTerminable() {
    }

    public static CompositeTerminable create() {
        return new CompositeTerminable();
    }

    @Override
    public synchronized <T extends AutoCloseable> T bind(T terminable) {
        bound.push(terminable);
        return terminable;
    }

    @Override
    public synchronized void close() throws Exception {
        Exception failure = null;
        while (!bound.isEmpty()) {
            try {
                bound.pop().close();
            } catch (Exception e) {
                failure = e;
            }
        }
        // Only the last failure is thrown here and earlier ones are lost, unlike the library,
        // which gathers every failure into one CompositeClosingException.
        if (failure != null) throw failure;
    }
}
