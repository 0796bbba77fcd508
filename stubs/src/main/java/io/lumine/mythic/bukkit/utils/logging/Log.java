package io.lumine.mythic.bukkit.utils.logging;

import java.text.MessageFormat;
import java.util.logging.Logger;

/** Stand-in for the host engine's Log: the server log, with {0}-style arguments when they are given. */
public final class Log {
    private static final Logger LOGGER = Logger.getLogger("Server");

    private Log() {
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : MessageFormat.format(message, args);
    }

    public static void info(String message, Object... args) {
        LOGGER.info(format(message, args));
    }

    public static void severe(String message, Object... args) {
        LOGGER.severe(format(message, args));
    }
}
