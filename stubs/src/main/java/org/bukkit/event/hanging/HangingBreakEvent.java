package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Stand-in for the server's HangingBreakEvent: a hanging entity being broken. */
public class HangingBreakEvent extends Event implements Cancellable {
    private Hanging entity;
    private RemoveCause cause;

    /**
     * Extends Event directly here; in Bukkit it extends HangingEvent, which holds the entity.
     */
    public HangingBreakEvent(Hanging entity, RemoveCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Hanging getEntity() {
        return entity;
    }

    public RemoveCause getCause() {
        return cause;
    }

    /** Why it breaks. */
    public enum RemoveCause {
        ENTITY, EXPLOSION, OBSTRUCTION, PHYSICS, DEFAULT
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
