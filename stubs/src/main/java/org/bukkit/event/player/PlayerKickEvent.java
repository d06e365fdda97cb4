// Stand-in for org.bukkit.event.player.PlayerKickEvent (the Minecraft server API is not served here).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent extends PlayerEvent {
  public PlayerKickEvent(Player player) { super(player); }
}
