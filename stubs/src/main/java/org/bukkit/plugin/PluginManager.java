/*
 * Bukkit's PluginManager is an interface, and addPlugin, registerHandler and unregister have no
 * counterpart in it.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server's PluginManager: the loaded plugins and the event handlers. An event
 * goes to every handler of its class or a superclass, from LOWEST to MONITOR priority; a handler
 * that ignores cancelled events is skipped once the event is cancelled.
 */
public class PluginManager {
    /** One registered handler; unregister it to stop it. */
    public static final class Handler {
        private final Class<?> eventClass;
        private final EventPriority priority;
        private final boolean ignoreCancelled;
        private final Consumer<Event> action;

        Handler(Class<?> eventClass, EventPriority priority, boolean ignoreCancelled, Consumer<Event> action) {
            this.eventClass = eventClass;
            this.priority = priority;
            this.ignoreCancelled = ignoreCancelled;
            this.action = action;
        }
    }

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void addPlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /** The plugin whose class loader loaded the class, else the one whose main class package holds it. */
    public JavaPlugin getProvidingPlugin(Class<?> type) {
        JavaPlugin byPackage = null;
        for (JavaPlugin plugin : plugins.values()) {
            if (plugin.getPluginClassLoader() == type.getClassLoader() && plugin.getPluginClassLoader() != PluginManager.class.getClassLoader()) {
                return plugin;
            }
            if (type.getName().startsWith(plugin.getClass().getPackageName() + ".")) byPackage = plugin;
        }
        if (byPackage == null) throw new IllegalArgumentException(type.getName() + " is not provided by a plugin");
        return byPackage;
    }

    public Handler registerHandler(Class<?> eventClass, EventPriority priority, boolean ignoreCancelled, Consumer<Event> action) {
        Handler handler = new Handler(eventClass, priority, ignoreCancelled, action);
        handlers.add(handler);
        return handler;
    }

    public void unregister(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * The plugin argument is ignored, while Bukkit refuses a plugin that is not enabled; only the
     * listener's own declared methods are scanned, not inherited public ones.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            registerHandler(method.getParameterTypes()[0], annotation.priority(), annotation.ignoreCancelled(), event -> {
                try {
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /**
     * No thread check is made, unlike Bukkit, which throws when an asynchronous event is fired
     * from the main thread or a synchronous one from another thread.
     */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler handler : handlers) {
                if (handler.priority != priority || !handler.eventClass.isInstance(event)) continue;
                if (handler.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
                try {
                    handler.action.accept(event);
                } catch (RuntimeException e) {
                    java.util.logging.Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getEventName() + " to a handler", e);
                }
            }
        }
    }
}
