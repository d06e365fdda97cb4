// Stand-in for org.bukkit.Bukkit (the Minecraft server API is not served here).
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  private static Server server;

  private Bukkit() {}

  public static Server getServer() { return server; }

  /**
   * Overwrites any earlier server, while Bukkit's throws once one is set.
   */
  public static void setServer(Server server) { Bukkit.server = server; }

  public static World getWorld(String name) { return server.getWorld(name); }

  public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

  public static int broadcastMessage(String message) { return server.broadcastMessage(message); }

  public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
