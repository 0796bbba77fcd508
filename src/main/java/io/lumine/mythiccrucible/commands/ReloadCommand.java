/*
 * Subcommand "reload" that re-reads the plugin configuration, then reloads all items, and confirms
 * in gold text. It can run from the console and has its own permission node.
 */
package io.lumine.mythiccrucible.commands;

import io.lumine.mythic.bukkit.utils.commands.Command;
import io.lumine.mythiccrucible.MythicCrucible;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class ReloadCommand extends Command<MythicCrucible> {
    public ReloadCommand(Command<MythicCrucible> parent) {
        super(parent);
    }

    public String getName() {
        return "reload";
    }

    public boolean isConsoleFriendly() {
        return true;
    }

    public boolean onCommand(CommandSender sender, String[] args) {
        // Both reloads run in this order on the calling thread, and the confirmation is sent only
        // once both have returned.
        getPlugin().reloadConfiguration();
        getPlugin().getItemManager().loadItems();
        sender.sendMessage(ChatColor.GOLD + "Crucible has been reloaded!");
        return true;
    }

    public List<String> onTabComplete(CommandSender sender, String[] args) {
        return null;
    }

    public String getPermissionNode() {
        return "crucible.commands.reload";
    }
}
