package org.bukkit.command;

import org.bukkit.ChatColor;

/** Stand-in for the server's console sender: prints what it is sent and holds every permission. */
public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        System.out.println(ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
