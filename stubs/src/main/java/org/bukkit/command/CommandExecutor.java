// Stand-in for org.bukkit.command.CommandExecutor (the Minecraft server API is not served here).
package org.bukkit.command;

public interface CommandExecutor {
  boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
