package io.lumine.mythiccrucible.clocks;

import io.lumine.mythiccrucible.MythicCrucible;

import java.util.ConcurrentModificationException;

/**
 * Task for running Artifact timer skills in the background
 */
public class MythicArtifactsAsyncClock implements Runnable {

    /**
     * Tick counter handed to the timer skills. It is an int, so after Integer.MAX_VALUE runs it
     * wraps to a negative value.
     */
    private int timer = 0;

    @Override
    public void run() {
        // The post-increment is evaluated before runTimerSkills is entered, so the counter still
        // advances when the call throws.
        try {
            MythicCrucible.inst().getProfileManager().runTimerSkills(this.timer++);
            //Increase timer by 1
        } catch (ConcurrentModificationException ignored) {
            // Silently ignore
        }
    }
}
