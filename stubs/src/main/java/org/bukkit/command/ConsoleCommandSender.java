// Stand-in for org.bukkit.command.ConsoleCommandSender (the Minecraft server API is not served here).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
