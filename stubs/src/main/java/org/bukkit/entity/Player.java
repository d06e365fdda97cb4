// Stand-in for org.bukkit.entity.Player (the Minecraft server API is not served here).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
  Player getPlayer();

  boolean teleport(Location location);

  Location getLocation();

  void setHealth(double health);
}
