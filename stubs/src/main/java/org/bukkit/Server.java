package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.jar.JarFile;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server. It loads plugins by their plugin.yml in depend order, enables
 * them, runs scheduled tasks on ticks (20 a second when started from main), dispatches commands
 * typed at the console, and holds the worlds, the online players and the recipes. Tests drive one
 * in-process: construct it on a folder, load plugins, join players, fire events, advance ticks.
 *
 * <p>Start: {@code java -jar server.jar <server folder> [plugin jars...]} loads the jars in the
 * folder's plugins/ and those given; plugin data lives in the folder's plugins/&lt;name&gt;/.
 */
public class Server {
    /** A task run on ticks, once or every period. */
    public static final class Task {
        private final Runnable action;
        private final long period;
        private long nextTick;
        private volatile boolean cancelled;

        private Task(Runnable action, long nextTick, long period) {
            this.action = action;
            this.nextTick = nextTick;
            this.period = period;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, String> commandNames = new LinkedHashMap<>();
    private final Map<String, BiConsumer<CommandSender, String[]>> executors = new LinkedHashMap<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final ConcurrentLinkedQueue<Runnable> mainThreadQueue = new ConcurrentLinkedQueue<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Logger logger = Logger.getLogger("Server");
    private Thread mainThread = Thread.currentThread();
    private long currentTick;
    private volatile boolean running = true;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        addWorld("world");
    }

    public static void main(String[] args) throws Exception {
        setUpLogging();
        Server server = new Server(new File(args.length > 0 ? args[0] : "."));
        List<File> jars = new ArrayList<>();
        File[] inFolder = server.getPluginsFolder().listFiles((dir, name) -> name.endsWith(".jar"));
        if (inFolder != null) jars.addAll(Arrays.asList(inFolder));
        for (int i = 1; i < args.length; i++) jars.add(new File(args[i]));
        server.loadPlugins(jars);
        server.logger.info("Done! Type a command, or stop to end.");
        Thread consoleReader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    if (!command.isEmpty()) server.mainThreadQueue.add(() -> server.dispatchCommand(server.console, command));
                }
            } catch (IOException ignored) {
                // the console is gone
            }
        }, "Console");
        consoleReader.setDaemon(true);
        consoleReader.start();
        server.run();
    }

    private static void setUpLogging() {
        Logger root = Logger.getLogger("");
        for (java.util.logging.Handler handler : root.getHandlers()) root.removeHandler(handler);
        ConsoleHandler handler = new ConsoleHandler() {
            {
                setOutputStream(System.out);
            }
        };
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                String name = record.getLoggerName();
                String prefix = name == null || name.isEmpty() || name.equals("Server") || name.equals("Minecraft") ? "" : "[" + name + "] ";
                String text = "[" + record.getLevel() + "] " + prefix + ChatColor.stripColor(formatMessage(record)) + System.lineSeparator();
                if (record.getThrown() != null) {
                    java.io.StringWriter trace = new java.io.StringWriter();
                    record.getThrown().printStackTrace(new java.io.PrintWriter(trace));
                    text += trace;
                }
                return text;
            }
        });
        root.addHandler(handler);
    }

    /** Runs ticks 20 times a second until stopped. */
    public void run() throws InterruptedException {
        mainThread = Thread.currentThread();
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** Loads the plugins of the jars, then enables them all. */
    public void loadPlugins(List<File> jars) throws IOException {
        enable(describe(jars));
    }

    /** The plugin.yml of each jar, with a class loader for the jar. */
    public static Map<PluginDescriptionFile, ClassLoader> describe(List<File> jars) throws IOException {
        Map<PluginDescriptionFile, ClassLoader> found = new LinkedHashMap<>();
        for (File jar : jars) {
            try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
                ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
                found.put(new PluginDescriptionFile(in), loader);
            }
        }
        return found;
    }

    /** Loads plugins in depend order (a plugin after those it depends on), calls onLoad on all, then onEnable. */
    public void enable(Map<PluginDescriptionFile, ClassLoader> found) {
        List<PluginDescriptionFile> order = new ArrayList<>();
        List<PluginDescriptionFile> left = new ArrayList<>(found.keySet());
        while (!left.isEmpty()) {
            PluginDescriptionFile next = left.stream().filter(d -> left.stream().noneMatch(o -> d.getDepend().contains(o.getName())
                    || d.getSoftDepend().contains(o.getName()))).findFirst().orElse(left.get(0));
            left.remove(next);
            List<String> names = order.stream().map(PluginDescriptionFile::getName).toList();
            List<String> missing = next.getDepend().stream().filter(d -> !names.contains(d) && pluginManager.getPlugin(d) == null).toList();
            if (!missing.isEmpty()) {
                logger.severe("Could not load " + next.getName() + ": it depends on " + missing);
                continue;
            }
            order.add(next);
        }
        List<JavaPlugin> loaded = new ArrayList<>();
        for (PluginDescriptionFile description : order) {
            try {
                ClassLoader loader = found.get(description);
                JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
                plugin.init(this, description, loader);
                description.getCommands().forEach((command, aliases) -> {
                    commandNames.put(command.toLowerCase(), command.toLowerCase());
                    aliases.forEach(alias -> commandNames.put(alias.toLowerCase(), command.toLowerCase()));
                });
                pluginManager.addPlugin(plugin);
                logger.info("Loading " + description.getName() + " v" + description.getVersion());
                plugin.onLoad();
                loaded.add(plugin);
            } catch (ReflectiveOperationException | RuntimeException e) {
                logger.log(Level.SEVERE, "Could not load " + description.getName(), e);
            }
        }
        for (JavaPlugin plugin : loaded) {
            logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
                plugin.onEnable();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error enabling " + plugin.getName(), e);
                plugin.setEnabled(false);
            }
        }
    }

    /** Disables the plugins in reverse order and ends the tick loop. */
    public void stop() {
        // Only plugins are disabled and the loop ended; players stay online and get no quit event,
        // unlike a real shutdown, which kicks them and saves the worlds.
        logger.info("Stopping the server");
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        java.util.Collections.reverse(plugins);
        for (JavaPlugin plugin : plugins) {
            if (!plugin.isEnabled()) continue;
            logger.info("Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error disabling " + plugin.getName(), e);
            }
            plugin.setEnabled(false);
        }
        running = false;
    }

    /** One tick: queued work, then every task that is due. */
    public void tick() {
        mainThread = Thread.currentThread();
        currentTick++;
        for (Runnable work; (work = mainThreadQueue.poll()) != null; ) {
            work.run();
        }
        for (Task task : tasks) {
            if (task.cancelled) {
                tasks.remove(task);
            } else if (task.nextTick <= currentTick) {
                if (task.period > 0) task.nextTick = currentTick + task.period;
                else tasks.remove(task);
                try {
                    task.action.run();
                } catch (RuntimeException e) {
                    logger.log(Level.WARNING, "A task threw", e);
                }
            }
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Runs the action after the delay in ticks (at least one), then every period ticks when the period is positive. */
    public Task schedule(Runnable action, long delay, long period) {
        Task task = new Task(action, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Runs the action on the tick thread: now when called there, else on the next tick. */
    public void runOnMainThread(Runnable action) {
        if (isPrimaryThread()) action.run();
        else mainThreadQueue.add(action);
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return logger;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public String getBukkitVersion() {
        // A fixed string here, where a real server reports the version it is running.
        return "1.20.4-R0.1-SNAPSHOT";
    }

    public String getName() {
        // Always this name here, whatever server software is really in use.
        return "Paper";
    }

    public void setCommandExecutor(JavaPlugin plugin, String command, BiConsumer<CommandSender, String[]> executor) {
        if (!plugin.getDescription().getCommands().containsKey(command)) {
            throw new IllegalArgumentException("Command " + command + " is not declared in the plugin.yml of " + plugin.getName());
        }
        executors.put(command.toLowerCase(), executor);
    }

    /** Runs a command line ("name args...") for the sender; false when no plugin declares the name. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        if (line.equalsIgnoreCase("stop")) {
            stop();
            return true;
        }
        String[] parts = line.trim().split("\\s+");
        String command = commandNames.get(parts[0].toLowerCase());
        BiConsumer<CommandSender, String[]> executor = command == null ? null : executors.get(command);
        // A declared command with no registered executor counts as unknown here, while Bukkit
        // falls back to the owning plugin's onCommand.
        if (executor == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
            return false;
        }
        // Executors get only the sender and the words after the name, without the Command or label
        // Bukkit passes, and an exception they throw propagates as is, where Bukkit wraps it in a
        // CommandException.
        executor.accept(sender, Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    public World addWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** A player joins at the spawn of the first world, and the join event fires. */
    public Player join(String name) {
        World world = worlds.values().iterator().next();
        Player player = new Player(new Location(world, 0.5, 64, 0.5), name);
        player.setOnline(true);
        world.addEntity(player);
        players.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        player.setOnline(false);
        players.remove(player.getUniqueId());
        player.getWorld().removeEntity(player);
    }

    public Collection<Player> getOnlinePlayers() {
        // A snapshot copy here, where Bukkit returns an unmodifiable view that follows later joins
        // and quits.
        return new ArrayList<>(players.values());
    }

    public Entity getEntity(UUID id) {
        for (World world : worlds.values()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(id)) return entity;
            }
        }
        return null;
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
        return new Inventory(holder, type, title);
    }

    public BlockData createBlockData(Material material) {
        return material.createBlockData();
    }

    /** Adds a recipe unless one with its key is there. */
    public boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(recipe.getKey(), recipe) == null;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }
}
