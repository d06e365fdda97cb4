// Stand-in for org.bukkit.event.player.PlayerQuitEvent (the Minecraft server API is not served here).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
  public PlayerQuitEvent(Player player) { super(player); }
}
