package org.bukkit.command;

/** Stand-in for the server's CommandSender: whoever runs a command. */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String node);

    String getName();
}
