// Stand-in for org.bukkit.plugin.Plugin (the Minecraft server API is not served here).
package org.bukkit.plugin;

public interface Plugin {}
