package io.lumine.mythic.core.config;

/** Stand-in for the host engine's ConfigExecutor: its debug level (0 prints no debug lines). */
public class ConfigExecutor {
    public static int debugLevel = 0;
}
