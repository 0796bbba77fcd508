package io.lumine.mythic.api.config;

import java.io.File;
import java.util.List;
import java.util.Set;

/** Stand-in for the host engine's MythicConfig: a section of a YAML file read by dotted paths. */
public interface MythicConfig {
    File getFile();

    boolean isSet(String path);

    String getString(String path, String fallback);

    /** The first of the paths that is set; with allowed values given, only one of those. */
    String getString(String[] paths, String fallback, String... allowed);

    boolean getBoolean(String path, boolean fallback);

    int getInt(String path, int fallback);

    int getInteger(String path, int fallback);

    double getDouble(String path);

    List<String> getStringList(String path);

    Set<String> getKeys(String path);

    MythicConfig getNestedConfig(String path);

    <E extends Enum<E>> E getEnum(String path, Class<E> type, E fallback);
}
