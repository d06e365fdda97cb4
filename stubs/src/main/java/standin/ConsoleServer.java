// Stand-in for the Minecraft server that hosts a Bukkit plug-in (no Minecraft server can be had here).
// It loads the plug-in that plugin.yml names, plays the host's part from console lines, one action a line,
// and prints one line for each thing that happens. See the README for the actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.sacredlabyrinth.phaed.simpleclans.SimpleClans;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, ServicesManager, ConsoleCommandSender, BukkitScheduler {
  private record Handler(EventPriority priority, Method method, Listener listener) {}

  private final File folder;
  private final PrintStream out;
  private final boolean simpleClans;
  private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
  private final Map<String, World> worlds = new HashMap<>();
  private final Map<String, Plugin> plugins = new HashMap<>();
  private final List<Handler> handlers = new ArrayList<>();
  private final List<Task> tasks = new ArrayList<>();
  private final Economy economy = new Bank();
  private Map<String, Object> commands;
  private JavaPlugin plugin;
  private long currentTick;

  /** folder holds plugins/; with simpleClans the stand-in SimpleClans plug-in is there too. */
  public ConsoleServer(File folder, PrintStream out, boolean simpleClans) {
    this.folder = folder;
    this.out = out;
    this.simpleClans = simpleClans;
  }

  public static void main(String[] args) throws Exception {
    PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    new ConsoleServer(new File("."), out, Arrays.asList(args).contains("SimpleClans")).run(in);
  }

  /** Enables the plug-in, performs each line until "stop" or the end of input, then disables it. */
  public void run(BufferedReader in) throws Exception {
    Bukkit.setServer(this);
    if (simpleClans) {
      load(new SimpleClans(), "SimpleClans");
    }
    Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    commands = (Map<String, Object>) description.get("commands");
    plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
    load(plugin, (String) description.get("name"));
    plugin.onEnable();
    for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
      try {
        perform(line.trim());
      } catch (RuntimeException e) {
        out.println("Error: " + e);
      }
    }
    plugin.onDisable();
  }

  private void load(JavaPlugin loaded, String name) {
    loaded.init(this, name, new File(folder, "plugins/" + name));
    plugins.put(name, loaded);
  }

  private void perform(String line) {
    String[] words = line.split(" +");
    switch (words[0]) {
      case "" -> { }
      case "join" -> players.put(words[1].toLowerCase(), new OnlinePlayer(words[1]));
      case "op" -> player(words[1]).op = true;
      case "money" -> economy.depositPlayer(player(words[1]).getName(), Double.parseDouble(words[2]));
      case "tp" -> player(words[1]).teleport(new Location(getWorld(words[2]), Double.parseDouble(words[3]),
          Double.parseDouble(words[4]), Double.parseDouble(words[5]),
          words.length > 7 ? Float.parseFloat(words[6]) : 0, words.length > 7 ? Float.parseFloat(words[7]) : 0));
      case "die" -> player(words[1]).setHealth(0);
      case "quit" -> quit(player(words[1]));
      case "kick" -> {
        OnlinePlayer kicked = player(words[1]);
        callEvent(new PlayerKickEvent(kicked));
        quit(kicked);
      }
      case "tick" -> tick(Long.parseLong(words[1]));
      default -> {
        if (line.startsWith("/")) {
          dispatch(this, line.substring(1));
        } else if (words.length > 1 && words[1].startsWith("/")) {
          OnlinePlayer typist = player(words[0]);
          PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(typist, line.substring(words[0].length()).trim());
          callEvent(event);
          if (!event.isCancelled()) {
            dispatch(typist, event.getMessage().substring(1));
          }
        } else {
          out.println("Unknown action: " + line);
        }
      }
    }
  }

  private OnlinePlayer player(String name) {
    OnlinePlayer player = players.get(name.toLowerCase());
    if (player == null) {
      throw new IllegalArgumentException(name + " is not online");
    }
    return player;
  }

  private void quit(OnlinePlayer player) {
    callEvent(new PlayerQuitEvent(player));
    players.remove(player.getName().toLowerCase());
  }

  private void dispatch(CommandSender sender, String text) {
    String[] words = text.split(" +");
    String name = words[0].toLowerCase();
    if (!commands.containsKey(name)) {
      sender.sendMessage("Unknown command.");
      return;
    }
    plugin.onCommand(sender, new Command(name) {}, words[0], Arrays.copyOfRange(words, 1, words.length));
  }

  private void callEvent(Event event) {
    for (Handler handler : new ArrayList<>(handlers)) {
      if (handler.method().getParameterTypes()[0].isInstance(event)) {
        try {
          handler.method().invoke(handler.listener(), event);
        } catch (InvocationTargetException e) {
          // A handler's exception reaches the caller here and ends the action; Bukkit logs it and
          // goes on with the other handlers.
          throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }

  private void tick(long count) {
    for (long i = 0; i < count; i++) {
      currentTick++;
      for (Task task : new ArrayList<>(tasks)) {
        if (!task.cancelled && task.due <= currentTick) {
          if (task.period > 0) {
            task.due += task.period;
          } else {
            task.cancelled = true;
          }
          task.runnable.run();
        }
      }
      tasks.removeIf(task -> task.cancelled);
    }
  }

  /** Prints each line of a message after the prefix. */
  private void print(String prefix, String message) {
    for (String line : message.split("\n")) {
      out.println(prefix + line);
    }
  }

  // Server

  public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

  public BukkitScheduler getScheduler() { return this; }

  public ServicesManager getServicesManager() { return this; }

  public PluginManager getPluginManager() { return this; }

  /**
   * Any name gives a world here, made on first use; Bukkit's getWorld gives null for a world that
   * is not loaded.
   */
  public World getWorld(String name) { return worlds.computeIfAbsent(name, key -> () -> key); }

  public ConsoleCommandSender getConsoleSender() { return this; }

  public int broadcastMessage(String message) {
    print("[Broadcast] ", message);
    return players.size();
  }

  // PluginManager and ServicesManager

  public Plugin getPlugin(String name) { return plugins.get(name); }

  public void registerEvents(Listener listener, Plugin owner) {
    // Only methods declared on the listener's own class are scanned; Bukkit also takes inherited
    // public ones.
    for (Method method : listener.getClass().getDeclaredMethods()) {
      EventHandler annotation = method.getAnnotation(EventHandler.class);
      if (annotation != null && method.getParameterCount() == 1) {
        method.setAccessible(true);
        handlers.add(new Handler(annotation.priority(), method, listener));
      }
    }
    handlers.sort(Comparator.comparing(Handler::priority));
  }

  public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
    return service.isInstance(economy) ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
  }

  // ConsoleCommandSender

  public void sendMessage(String message) { print("", message); }

  public boolean hasPermission(String name) { return true; }

  public String getName() { return "CONSOLE"; }

  // BukkitScheduler: delays and periods are in ticks, 20 a second

  public BukkitTask runTaskLater(Plugin owner, Runnable runnable, long delay) { return runTaskTimer(owner, runnable, delay, 0); }

  public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
    Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
    tasks.add(task);
    return task;
  }

  private static class Task implements BukkitTask {
    final Runnable runnable;
    final long period;
    long due;
    boolean cancelled;

    Task(Runnable runnable, long due, long period) {
      this.runnable = runnable;
      this.due = due;
      this.period = period;
    }

    public void cancel() { cancelled = true; }
  }

  /** A player online, at world 0 64 0 when joining; an op has every permission, others none. */
  private class OnlinePlayer implements Player {
    private final String name;
    private Location location = new Location(getWorld("world"), 0, 64, 0, 0, 0);
    boolean op;

    OnlinePlayer(String name) { this.name = name; }

    public void sendMessage(String message) { print("[" + name + "] ", message); }

    /**
     * Bukkit also grants a non-op each permission whose default is true, which this never does.
     */
    public boolean hasPermission(String permission) { return op; }

    public String getName() { return name; }

    public Player getPlayer() { return this; }

    /**
     * Always succeeds and fires no event; Bukkit's teleport fires a cancellable teleport event
     * first.
     */
    public boolean teleport(Location to) {
      location = to;
      out.println(name + " -> " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
      return true;
    }

    public Location getLocation() { return location; }

    public void setHealth(double health) {
      if (health <= 0) {
        out.println(name + " died");
        callEvent(new PlayerDeathEvent(this));
      }
    }
  }

  /** The economy service: balances by player name, starting at 0. */
  private class Bank implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    public boolean has(String playerName, double amount) { return balances.getOrDefault(playerName, 0.0) >= amount; }

    public EconomyResponse depositPlayer(String playerName, double amount) {
      double balance = balances.merge(playerName, amount, Double::sum);
      out.println("[Economy] " + playerName + " +" + amount + " = " + balance);
      return new EconomyResponse(amount, balance, true);
    }

    public EconomyResponse withdrawPlayer(String playerName, double amount) {
      double balance = balances.getOrDefault(playerName, 0.0);
      if (amount > balance) {
        out.println("[Economy] " + playerName + " refused");
        return new EconomyResponse(0, balance, false);
      }
      balances.put(playerName, balance - amount);
      out.println("[Economy] " + playerName + " -" + amount + " = " + (balance - amount));
      return new EconomyResponse(amount, balance - amount, true);
    }
  }
}
