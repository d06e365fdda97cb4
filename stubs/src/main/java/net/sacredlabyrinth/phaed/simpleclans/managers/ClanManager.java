// Stand-in for SimpleClans' ClanManager (SimpleClans is not served here): one clan record a player online.
package net.sacredlabyrinth.phaed.simpleclans.managers;

import java.util.HashMap;
import java.util.Map;

import net.sacredlabyrinth.phaed.simpleclans.ClanPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ClanManager {
  private final Map<String, ClanPlayer> clanPlayers = new HashMap<>();

  /** The clan record of a player who is online; null for anyone else. */
  public ClanPlayer getClanPlayer(String playerName) {
    Player player = Bukkit.getServer().getPlayer(playerName);
    return player == null ? null : clanPlayers.computeIfAbsent(player.getName(), ClanPlayer::new);
  }
}
