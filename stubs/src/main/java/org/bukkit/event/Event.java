// Stand-in for org.bukkit.event.Event (the Minecraft server API is not served here).
package org.bukkit.event;

public abstract class Event {}
