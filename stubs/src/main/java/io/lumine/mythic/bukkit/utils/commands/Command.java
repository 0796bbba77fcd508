package io.lumine.mythic.bukkit.utils.commands;

import io.lumine.mythic.bukkit.utils.plugin.LuminePlugin;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for the host engine's Command: a command with sub-commands chosen by the first
 * argument. The sender needs the permission node (when there is one), and only console-friendly
 * commands run for a sender that is not a player.
 */
public abstract class Command<T extends LuminePlugin> {
    private final T plugin;
    private final Command<T> parent;
    private final Map<String, Command<T>> subCommands = new LinkedHashMap<>();

    protected Command(T plugin) {
        this.plugin = plugin;
        this.parent = null;
    }

    protected Command(Command<T> parent) {
        this.plugin = parent.getPlugin();
        this.parent = parent;
    }

    public abstract String getName();

    public abstract boolean isConsoleFriendly();

    public abstract boolean onCommand(CommandSender sender, String[] args);

    public abstract List<String> onTabComplete(CommandSender sender, String[] args);

    public abstract String getPermissionNode();

    public T getPlugin() {
        return plugin;
    }

    public Command<T> getParent() {
        return parent;
    }

    @SafeVarargs
    public final void addSubCommands(Command<T>... commands) {
        for (Command<T> command : commands) {
            subCommands.put(command.getName().toLowerCase(), command);
        }
    }

    public boolean execute(CommandSender sender, String[] args) {
        if (args.length > 0 && subCommands.containsKey(args[0].toLowerCase())) {
            return subCommands.get(args[0].toLowerCase()).execute(sender, Arrays.copyOfRange(args, 1, args.length));
        }
        if (getPermissionNode() != null && !sender.hasPermission(getPermissionNode())) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return false;
        }
        if (!(sender instanceof Player) && !isConsoleFriendly()) {
            sender.sendMessage(ChatColor.RED + "This command can only be run by a player.");
            return false;
        }
        return onCommand(sender, args);
    }
}
