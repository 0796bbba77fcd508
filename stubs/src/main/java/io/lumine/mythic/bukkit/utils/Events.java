package io.lumine.mythic.bukkit.utils;

import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.PluginManager;

/** Stand-in for the host engine's Events: subscribe to server events with filters; a subscription ends when closed. */
public final class Events {
    private Events() {
    }

    public static <T extends Event> Builder<T> subscribe(Class<T> type) {
        return subscribe(type, EventPriority.NORMAL);
    }

    public static <T extends Event> Builder<T> subscribe(Class<T> type, EventPriority priority) {
        return new Builder<>(type, priority);
    }

    public static void call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
    }

    public static <T extends Event> T callAndReturn(T event) {
        call(event);
        return event;
    }

    /** Collects the filters of a subscription. */
    public static final class Builder<T extends Event> {
        private final Class<T> type;
        private final EventPriority priority;
        private final List<Predicate<? super T>> filters = new ArrayList<>();

        private Builder(Class<T> type, EventPriority priority) {
            this.type = type;
            this.priority = priority;
        }

        public Builder<T> filter(Predicate<? super T> filter) {
            filters.add(filter);
            return this;
        }

        /** Starts the subscription: events of the type that pass every filter go to the handler. */
        public Subscription handler(Consumer<? super T> handler) {
            PluginManager manager = Bukkit.getPluginManager();
            return new Subscription(manager, manager.registerHandler(type, priority, false, event -> {
                T typed = type.cast(event);
                for (Predicate<? super T> filter : filters) {
                    if (!filter.test(typed)) return;
                }
                handler.accept(typed);
            }));
        }
    }

    /** A running subscription. */
    public static final class Subscription implements Terminable {
        private final PluginManager manager;
        private final PluginManager.Handler handler;

        private Subscription(PluginManager manager, PluginManager.Handler handler) {
            this.manager = manager;
            this.handler = handler;
        }

        @Override
        public void close() {
            manager.unregister(handler);
        }
    }
}
