package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the server's FileConfiguration: a YAML file read by dotted paths, falling back to defaults. */
public class FileConfiguration {
    private final Map<String, Object> root;
    private final FileConfiguration defaults;

    public FileConfiguration(Map<String, Object> root, FileConfiguration defaults) {
        this.root = root == null ? new LinkedHashMap<>() : root;
        this.defaults = defaults;
    }

    public static FileConfiguration load(File file, FileConfiguration defaults) throws IOException {
        if (!file.exists()) return new FileConfiguration(null, defaults);
        try (InputStream in = new FileInputStream(file)) {
            return load(in, defaults);
        }
    }

    public static FileConfiguration load(InputStream in, FileConfiguration defaults) {
        Map<String, Object> root = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        return new FileConfiguration(root, defaults);
    }

    public Object get(String path) {
        return get(path, null);
    }

    public Object get(String path, Object fallback) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map) || !map.containsKey(part)) {
                // The defaults win over an explicit fallback here; Bukkit's get(path, def) returns
                // def when the path is missing.
                return defaults != null ? defaults.get(path, fallback) : fallback;
            }
            node = map.get(part);
        }
        return node;
    }
}
