package io.lumine.mythic.bukkit.utils.terminable;

/** Stand-in for the host engine's Terminable: something that can be closed, and bound to whatever ends it. */
public interface Terminable extends AutoCloseable {
    /** Closes it, reporting a failure instead of throwing it. */
    default void terminate() {
        try {
            close();
        } catch (Exception e) {
            java.util.logging.Logger.getLogger("MythicMobs").log(java.util.logging.Level.WARNING, "Could not close " + this, e);
        }
    }

    default void bindWith(TerminableConsumer consumer) {
        consumer.bind(this);
    }
}
