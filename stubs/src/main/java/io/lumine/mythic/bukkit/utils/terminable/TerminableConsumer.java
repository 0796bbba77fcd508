package io.lumine.mythic.bukkit.utils.terminable;

/** Stand-in for the host engine's TerminableConsumer: takes things to close when it ends. */
public interface TerminableConsumer {
    <T extends AutoCloseable> T bind(T terminable);
}
