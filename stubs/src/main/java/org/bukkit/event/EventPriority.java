// Stand-in for org.bukkit.event.EventPriority (the Minecraft server API is not served here).
package org.bukkit.event;

public enum EventPriority {
  LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
