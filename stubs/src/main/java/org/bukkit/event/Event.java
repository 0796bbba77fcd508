package org.bukkit.event;

/** Stand-in for the server's Event: something that happened, handed to the listeners of its class. */
public abstract class Event {
    /** Read and written by the events that are Cancellable. */
    protected boolean cancelled;

    /**
     * No getHandlers here, unlike Bukkit's Event.
     */
    public String getEventName() {
        return getClass().getSimpleName();
    }

    /** Whether an interaction may go on. */
    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
