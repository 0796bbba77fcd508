/*
 * Reads AllowMetrics once, at construction, and writes a single info line when it is on.
 */
package io.lumine.mythiccrucible.metrics;

import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.config.Configuration;

/**
 * Stand-in for the bStats metrics service, which cannot be reached from here: it sends nothing,
 * and says so once when metrics are allowed.
 */
public class bStats {
    public bStats(MythicCrucible plugin) {
        if (Configuration.AllowMetrics) {
            plugin.getLogger().info("Metrics are not sent: the bStats service cannot be reached.");
        }
    }
}
