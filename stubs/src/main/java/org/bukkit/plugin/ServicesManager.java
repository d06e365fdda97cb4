// Stand-in for org.bukkit.plugin.ServicesManager (the Minecraft server API is not served here).
package org.bukkit.plugin;

public interface ServicesManager {
  <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
