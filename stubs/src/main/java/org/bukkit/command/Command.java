// Stand-in for org.bukkit.command.Command (the Minecraft server API is not served here).
package org.bukkit.command;

public abstract class Command {
  private final String name;

  protected Command(String name) { this.name = name; }

  public String getName() { return name; }
}
