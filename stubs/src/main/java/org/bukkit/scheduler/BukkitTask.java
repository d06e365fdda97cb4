// Stand-in for org.bukkit.scheduler.BukkitTask (the Minecraft server API is not served here).
package org.bukkit.scheduler;

public interface BukkitTask {
  void cancel();
}
