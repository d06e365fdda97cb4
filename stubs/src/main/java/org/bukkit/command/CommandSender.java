// Stand-in for org.bukkit.command.CommandSender (the Minecraft server API is not served here).
package org.bukkit.command;

public interface CommandSender {
  void sendMessage(String message);

  boolean hasPermission(String name);

  String getName();
}
