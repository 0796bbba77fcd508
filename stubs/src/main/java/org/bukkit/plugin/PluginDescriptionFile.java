package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the server's PluginDescriptionFile: what a plugin.yml declares. */
public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, List<String>> commands = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> map = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        this.name = (String) map.get("name");
        this.main = (String) map.get("main");
        // A missing version becomes the text "null" here, while Bukkit rejects a plugin.yml
        // without one.
        this.version = String.valueOf(map.get("version"));
        this.depend = (List<String>) map.getOrDefault("depend", new ArrayList<>());
        this.softDepend = (List<String>) map.getOrDefault("softdepend", new ArrayList<>());
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) map.getOrDefault("commands", Map.of());
        declared.forEach((command, options) -> {
            Object aliases = options == null ? null : options.get("aliases");
            commands.put(command, aliases instanceof List<?> list ? (List<String>) list
                    : aliases == null ? List.of() : List.of(aliases.toString()));
        });
        // Bukkit throws InvalidDescriptionException instead and also checks which characters the
        // name uses.
        if (name == null || main == null) throw new IllegalArgumentException("plugin.yml needs a name and a main class");
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    /** Each declared command with its aliases. */
    public Map<String, List<String>> getCommands() {
        // Only aliases are kept, while Bukkit's getCommands gives each command's full option map.
        return commands;
    }
}
