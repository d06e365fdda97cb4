// Stand-in for org.bukkit.Server (the Minecraft server API is not served here).
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
  Player getPlayer(String name);

  BukkitScheduler getScheduler();

  ServicesManager getServicesManager();

  PluginManager getPluginManager();

  World getWorld(String name);

  ConsoleCommandSender getConsoleSender();

  int broadcastMessage(String message);
}
