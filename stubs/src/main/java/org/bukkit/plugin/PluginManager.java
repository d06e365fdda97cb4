// Stand-in for org.bukkit.plugin.PluginManager (the Minecraft server API is not served here).
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
  Plugin getPlugin(String name);

  void registerEvents(Listener listener, Plugin plugin);
}
