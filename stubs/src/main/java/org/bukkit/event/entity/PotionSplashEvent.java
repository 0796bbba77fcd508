package org.bukkit.event.entity;

import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's PotionSplashEvent: a thrown potion splashing. */
public class PotionSplashEvent extends EntityEvent implements Cancellable {
    /**
     * No affected entities or intensities here, unlike Bukkit's getAffectedEntities.
     */
    public PotionSplashEvent(ThrownPotion potion) {
        super(potion);
    }

    public ThrownPotion getPotion() {
        return (ThrownPotion) getEntity();
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
