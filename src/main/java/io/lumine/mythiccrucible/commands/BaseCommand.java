/*
 * Root command of the plugin: it registers the reload and generate subcommands, and its own
 * handler only sends a fixed help listing that points to those two subcommands. The listing is
 * parsed from MiniMessage-style tags through Text.parse and sent in one CommandHelper call.
 */
package io.lumine.mythiccrucible.commands;

import io.lumine.mythic.bukkit.commands.CommandHelper;
import io.lumine.mythic.bukkit.utils.adventure.text.Component;
import io.lumine.mythic.bukkit.utils.commands.Command;
import io.lumine.mythic.bukkit.utils.text.Text;
import io.lumine.mythiccrucible.MythicCrucible;

import java.util.List;

import org.bukkit.command.CommandSender;

public class BaseCommand extends Command<MythicCrucible> {
    public BaseCommand(MythicCrucible plugin) {
        super(plugin);

        // Subcommands receive this command as their parent, which is how they reach the plugin
        // through getPlugin().
        addSubCommands(
                new ReloadCommand(this),
                new GeneratePackCommand(this)
        );
    }

    public String getName() {
        return null;
    }

    public boolean isConsoleFriendly() {
        return true;
    }

    public boolean onCommand(CommandSender sender, String[] args) {
        // The empty-string entry renders as a blank spacer line between the header and the
        // subcommand lines.
        Component[] messages = {
                Text.parse("<aqua>Use the regular MythicMobs item commands!"),
                Text.parse(""),
                Text.parse("<gold>/crucible <yellow>reload <gray>- <white>Reload the plugin"),
                Text.parse("<gold>/crucible <yellow>generate <gray>- <white>Generate custom block resource pack files"),
        };

        CommandHelper.sendCommandMessage(sender, messages);
        // Returning true reports the command as handled whatever arguments were given.
        return true;
    }

    public List<String> onTabComplete(CommandSender sender, String[] args) {
        return null;
    }

    public String getPermissionNode() {
        return null;
    }
}
