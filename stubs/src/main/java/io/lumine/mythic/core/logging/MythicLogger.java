package io.lumine.mythic.core.logging;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.config.ConfigExecutor;
import java.text.MessageFormat;
import java.util.logging.Logger;

/** Stand-in for the host engine's MythicLogger: errors always, debug lines up to the configured debug level. */
public final class MythicLogger {
    private static final Logger LOGGER = Logger.getLogger("MythicMobs");

    private MythicLogger() {
    }

    /** The kinds of debug line, each shown from its level up. */
    public enum DebugLevel {
        INFO(1), MECHANIC(2), CONDITION(3), SKILL_CHECK(4);

        private final int level;

        DebugLevel(int level) {
            this.level = level;
        }
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : MessageFormat.format(message, args);
    }

    public static void debug(DebugLevel level, String message, Object... args) {
        if (ConfigExecutor.debugLevel >= level.level) LOGGER.info("[DEBUG] " + format(message, args));
    }

    public static void log(String message, Object... args) {
        LOGGER.info(format(message, args));
    }

    public static void error(String message, Object... args) {
        LOGGER.severe(format(message, args));
    }

    public static void errorGenericConfig(MythicLineConfig config, String message) {
        LOGGER.severe("Configuration error in '" + config.getLine() + "': " + message);
    }
}
