// Stand-in for org.bukkit.World (the Minecraft server API is not served here).
package org.bukkit;

public interface World {
  String getName();
}
