package io.lumine.mythic.api.config;

import io.lumine.mythic.api.skills.placeholders.PlaceholderString;

/** Stand-in for the host engine's MythicLineConfig: the name{key=value;...} options of one line, read by any of their aliases. */
public interface MythicLineConfig {
    String getKey();

    String getLine();

    String getString(String[] keys, String fallback);

    String getString(String[] keys);

    int getInteger(String[] keys, int fallback);

    long getLong(String[] keys, long fallback);

    double getDouble(String[] keys, double fallback);

    boolean getBoolean(String key, boolean fallback);

    boolean getBoolean(String[] keys, boolean fallback);

    PlaceholderString getPlaceholderString(String[] keys, String fallback);
}
