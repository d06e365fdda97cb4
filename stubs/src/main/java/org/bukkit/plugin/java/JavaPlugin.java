// Stand-in for org.bukkit.plugin.java.JavaPlugin (the Minecraft server API is not served here).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
  private Server server;
  private File configFile;
  private Logger logger;
  private FileConfiguration config;

  /** What the host does in place of the real loader: gives the plug-in its server, name and data folder. */
  public final void init(Server server, String name, File dataFolder) {
    this.server = server;
    this.configFile = new File(dataFolder, "config.yml");
    this.logger = Logger.getAnonymousLogger();
    logger.setUseParentHandlers(false);
    logger.addHandler(new Handler() {
      public void publish(LogRecord record) {
        Bukkit.getConsoleSender().sendMessage("[" + name + "] " + record.getMessage());
      }

      public void flush() {}

      public void close() {}
    });
  }

  public Server getServer() { return server; }

  public Logger getLogger() { return logger; }

  public FileConfiguration getConfig() {
    if (config == null) {
      config = new FileConfiguration();
      try {
        // A missing file throws here; Bukkit's getConfig gives an empty config instead and adds
        // the bundled config.yml as defaults.
        config.load(configFile);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return config;
  }

  public void saveDefaultConfig() {
    if (configFile.exists()) {
      return;
    }
    configFile.getParentFile().mkdirs();
    try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
      Files.copy(bundled, configFile.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void saveConfig() {
    try {
      getConfig().save(configFile);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void onEnable() {}

  public void onDisable() {}

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
