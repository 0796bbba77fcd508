package io.lumine.mythic.bukkit.commands;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/** Stand-in for the host engine's CommandHelper: sends command output. */
public final class CommandHelper {
    private CommandHelper() {
    }

    public static void sendCommandMessage(CommandSender sender, Component[] messages) {
        for (Component message : messages) {
            sender.sendMessage(LegacyComponentSerializer.legacySection().serialize(message));
        }
    }

    public static void sendSuccess(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.GREEN + message);
    }
}
