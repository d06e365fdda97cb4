// Stand-in for org.bukkit.scheduler.BukkitScheduler (the Minecraft server API is not served here).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
  BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

  BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
