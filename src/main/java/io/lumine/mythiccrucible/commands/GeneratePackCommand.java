/*
 * Subcommand "generate" that asks the custom block manager's generator to write the custom block
 * resource pack files, with a chat message before and after. It can run from the console and is
 * gated by its own permission node.
 */
package io.lumine.mythiccrucible.commands;

import io.lumine.mythic.bukkit.commands.CommandHelper;
import io.lumine.mythic.bukkit.utils.commands.Command;
import io.lumine.mythiccrucible.MythicCrucible;

import java.util.List;

import org.bukkit.command.CommandSender;

public class GeneratePackCommand extends Command<MythicCrucible> {
    public GeneratePackCommand(Command<MythicCrucible> parent) {
        super(parent);
    }

    public String getName() {
        return "generate";
    }

    public boolean isConsoleFriendly() {
        return true;
    }

    public boolean onCommand(CommandSender sender, String[] args) {
        // The generator runs synchronously between the two messages, so the completion message is
        // sent only after generate() returns; if it throws, no completion message is sent.
        CommandHelper.sendSuccess(sender, "Generating resource pack files...");
        getPlugin().getItemManager().getCustomBlockManager().getGenerator().generate();
        CommandHelper.sendSuccess(sender, "Generation complete!");
        return true;
    }

    public List<String> onTabComplete(CommandSender sender, String[] args) {
        return null;
    }

    public String getPermissionNode() {
        // Permission required for this subcommand, separate from the reload node.
        return "crucible.commands.generate";
    }
}
