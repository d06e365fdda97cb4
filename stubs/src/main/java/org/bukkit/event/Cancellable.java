// Stand-in for org.bukkit.event.Cancellable (the Minecraft server API is not served here).
package org.bukkit.event;

public interface Cancellable {
  boolean isCancelled();

  void setCancelled(boolean cancel);
}
