package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's PlayerFishEvent: a step of fishing. */
public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private Entity caught;
    private FishHook hook;
    private State state;

    /**
     * No experience to drop here, unlike Bukkit's getExpToDrop and setExpToDrop.
     */
    public PlayerFishEvent(Player player, Entity caught, FishHook hook, State state) {
        super(player);
        this.caught = caught;
        this.hook = hook;
        this.state = state;
    }

    public Entity getCaught() {
        return caught;
    }

    public FishHook getHook() {
        return hook;
    }

    public State getState() {
        return state;
    }

    /** The steps of fishing. */
    public enum State {
        FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT, REEL_IN, BITE
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
