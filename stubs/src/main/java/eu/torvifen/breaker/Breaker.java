package eu.torvifen.breaker;

import eu.torvifen.breaker.api.IBlockProvider;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.Skull;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the block-breaking plugin: on enable it loads the block providers its config.yml
 * lists under Providers (class names, found through any plugin), and a block matches a
 * configuration when one of them says so.
 */
public class Breaker extends JavaPlugin {
    private static Breaker instance;
    private final List<IBlockProvider> providers = new ArrayList<>();
    private final Packkit packkit = new Packkit();

    public static Breaker get() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        if (getConfig().get("Providers") instanceof List<?> names) {
            for (Object name : names) {
                providers.add(load(name.toString()));
            }
        }
    }

    private IBlockProvider load(String name) {
        for (JavaPlugin plugin : Bukkit.getPluginManager().getPlugins()) {
            try {
                return (IBlockProvider) Class.forName(name, true, plugin.getPluginClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // not in this plugin
            }
        }
        throw new IllegalArgumentException("No plugin has the block provider " + name);
    }

    public boolean matches(Block block, String configuration) {
        return providers.stream().anyMatch(provider -> provider.matches(block, configuration));
    }

    public Packkit getPackkit() {
        return packkit;
    }

    /** The version-specific part. */
    public static class Packkit {
        private final NMS nms = new NMS();

        public NMS getNMS() {
            return nms;
        }
    }

    /** Reads server internals. */
    public static class NMS {
        /** The texture value a skull block shows, or null for other blocks. */
        public String getSkullValue(Block block) {
            return block.getState() instanceof Skull skull ? skull.getTextureValue() : null;
        }
    }
}
