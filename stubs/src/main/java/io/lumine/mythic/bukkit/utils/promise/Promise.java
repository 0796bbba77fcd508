package io.lumine.mythic.bukkit.utils.promise;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/** Stand-in for the host engine's Promise: a value that a task will supply. */
public class Promise<V> {
    private final CompletableFuture<V> future = new CompletableFuture<>();

    public void supply(V value) {
        future.complete(value);
    }

    public void fail(Throwable error) {
        future.completeExceptionally(error);
    }

    /** Waits for the value. */
    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
