// Stand-in for SimpleClans' ClanPlayer (SimpleClans is not served here); it prints each friendly-fire change.
package net.sacredlabyrinth.phaed.simpleclans;

import org.bukkit.Bukkit;

public class ClanPlayer {
  private final String name;
  private boolean friendlyFire;

  public ClanPlayer(String name) { this.name = name; }

  public void setFriendlyFire(boolean friendlyFire) {
    this.friendlyFire = friendlyFire;
    Bukkit.getConsoleSender().sendMessage("[SimpleClans] " + name + " friendly fire " + friendlyFire);
  }
}
