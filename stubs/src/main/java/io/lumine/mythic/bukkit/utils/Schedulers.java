package io.lumine.mythic.bukkit.utils;

import io.lumine.mythic.bukkit.utils.promise.Promise;
import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import java.util.function.Supplier;
import org.bukkit.Bukkit;
import org.bukkit.Server;

/**
 * Stand-in for the host engine's Schedulers: tasks on the server's ticks. The stand-in server has
 * one thread, so async tasks also run there, on the same tick counts.
 */
public final class Schedulers {
    private static final Scheduler SYNC = new Scheduler();
    private static final Scheduler ASYNC = new Scheduler();

    private Schedulers() {
    }

    public static Scheduler sync() {
        return SYNC;
    }

    public static Scheduler async() {
        return ASYNC;
    }

    /** A scheduled task; closing it cancels it. */
    public static final class Task implements Terminable {
        private final Server.Task task;

        private Task(Server.Task task) {
            this.task = task;
        }

        @Override
        public void close() {
            task.cancel();
        }
    }

    /** Runs tasks on ticks. */
    public static final class Scheduler {
        public Task runLater(Runnable action, long delay) {
            return new Task(Bukkit.getServer().schedule(action, delay, 0));
        }

        public Task runRepeating(Runnable action, long delay, long interval) {
            return new Task(Bukkit.getServer().schedule(action, delay, Math.max(1, interval)));
        }

        /** Runs the supplier on the server thread (now when already there) and gives its value. */
        public <T> Promise<T> supply(Supplier<T> supplier) {
            Promise<T> promise = new Promise<>();
            Bukkit.getServer().runOnMainThread(() -> {
                try {
                    promise.supply(supplier.get());
                } catch (RuntimeException e) {
                    promise.fail(e);
                }
            });
            return promise;
        }
    }
}
