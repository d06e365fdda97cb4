/*
 * Runs paid one-on-one duels on a Bukkit server, with Vault for money and SimpleClans for friendly
 * fire. "/x1 desafiar" stores challenger and target in convite, and "/x1 aceitar" moves them to
 * lutadores, charges X1CUSTO from each, teleports them to Location1/Location2 and starts a
 * countdown and a TimeDuel draw timer. A death, quit or kick of a fighter pays X1PREMIO to the
 * other, copies both into jogadoresfim, sets FIM and schedules Cancel after TimeEND seconds;
 * Cancel sends players to Exit and resets every list and task. Desafiar refuses while any of the
 * three static lists is non-empty, so at most one invitation or duel is tracked. Locations live in
 * config as "world:x:y:z:yaw:pitch:" strings.
 */
package net.sysafen.x1craft;

import java.util.ArrayList;

import net.milkbowl.vault.economy.Economy;
import net.sacredlabyrinth.phaed.simpleclans.SimpleClans;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin implements org.bukkit.command.CommandExecutor, Listener
{
  /**
   * Static so the anonymous runnables can read it as Main.config; it is null until onEnable
   * assigns it.
   */
  static org.bukkit.configuration.file.FileConfiguration config = null;
  /**
   * Set by setupEconomy; stays null when no Vault Economy provider is registered.
   */
  public static Economy economy = null;
  /**
   * Pending invitation: index 0 is the challenger, index 1 the invited player; aceitar and negar
   * match against exactly those positions.
   */
  static ArrayList<org.bukkit.entity.Player> convite = new ArrayList();
  /**
   * Active fighters in the order challenger, acceptor; emptied as soon as the fight is decided,
   * while FIM stays true until Cancel.
   */
  static ArrayList<org.bukkit.entity.Player> lutadores = new ArrayList();
  /**
   * Invitation expiry timer; cancelled on accept, on deny and again in Cancel.
   */
  public static BukkitTask taskConvite = null;
  /**
   * Draw timer of the current duel, scheduled on accept.
   */
  public static BukkitTask task = null;
  /**
   * True from the moment a fight is decided until Cancel runs, the grace period in which the
   * winner is still in the arena.
   */
  public static boolean FIM = false;
  /**
   * Both fighters in lutadores order after the fight ends; Cancel reads indexes 0 and 1, so it
   * must hold both.
   */
  static ArrayList<org.bukkit.entity.Player> jogadoresfim = new ArrayList();
  /**
   * Winner during the grace period; CommandsDisable keeps restricting this player even though
   * lutadores is already empty.
   */
  Player vencedor = null;
  
  /**
   * Selects the branch in PvPON/PvPOFF: 1 uses core1, 0 makes both calls do nothing.
   */
  protected int version = 0;
  protected SimpleClans core1;
  /**
   * Countdown task created on accept and cancelled by Cancel or by itself.
   */
  BukkitTask wait;
  
  private boolean hookSimpleClans() {
	  return false;
  }
  
  /**
   * Looks up the Vault Economy service; onEnable ignores the returned flag, so economy may still
   * be null afterwards.
   */
  private boolean setupEconomy()
  {
    org.bukkit.plugin.RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
    if (economyProvider != null) {
      economy = economyProvider.getProvider();
    }
    return economy != null;
  }
  
  public void onEnable()
  {
    org.bukkit.Bukkit.getConsoleSender().sendMessage("§3X1Craft - Criado por ExampleDev");
    
    if ( hookSimpleClans()) {
      getLogger().info("Hooked to SimpleClans 2!");
      this.version = 2;      
    }
    else
    {
      // SimpleClans is found by plugin name and cast, after which friendly fire can be toggled
      // through core1.
      if (getServer().getPluginManager().getPlugin("SimpleClans") != null) {
        getLogger().info("Hooked to SimpleClans 1!");
        this.core1 = ((SimpleClans)getServer().getPluginManager().getPlugin("SimpleClans"));
        this.version = 1;
      }
    }
    // Writes the bundled config only if none exists yet, then loads it into the static field used
    // everywhere else.
    saveDefaultConfig();
    config = getConfig();
    
    setupEconomy();
   
    // Listeners are registered last, after config and economy are set, because every handler reads
    // both.
    getServer().getPluginManager().registerEvents(this, this);
  }
  
  /**
   * A server stop during an active fight refunds the fee and ends the duel; during the grace
   * period only the cleanup runs.
   */
  public void onDisable() {
    // lutadores is already empty in the grace period, so FIM is checked too.
    if ((lutadores.size() > 0) || FIM)
    {
      // Cancel reads both fighters from jogadoresfim. In the grace period they are there already.
      jogadoresfim.addAll(lutadores);
      // In the grace period the prize was already paid, so no refund is given.
      if (FIM)
      {
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.DuelStop").replace("&", "§"));
        Cancel(true, true);
      }
      else
      {
        // Mid-fight stop: each fighter gets X1CUSTO back before Cancel teleports both out.
        economy.depositPlayer(lutadores.get(0).getName(), config.getDouble("X1CUSTO"));
        economy.depositPlayer(lutadores.get(1).getName(), config.getDouble("X1CUSTO"));
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.DuelStop").replace("&", "§")); 
        Cancel(true, true);
      }
      
    }
  }
  
  /**
   * Ends a duel and resets all shared state. The flags select which of jogadoresfim[0] and
   * jogadoresfim[1] are moved to Exit. jogadoresfim must hold both players in fighting order,
   * because both indexes are read even when a flag is false. The duel timers and the countdown are
   * cancelled here, so a pending draw or countdown never fires after an early finish.
   */
  public void Cancel(boolean teleportFirst, boolean teleportSecond) {
    // Exit is "world:x:y:z:yaw:pitch:"; split drops the trailing empty string, so e.g.
    // "world:10.5:64.0:-3.2:90.0:0.0:" yields six parts, lo[0]="world" to lo[5]="0.0".
    String[] lo = config.getString("Exit").split(":");
    
    org.bukkit.Location loc = new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo[0]), Double.parseDouble(lo[1]), Double.parseDouble(lo[2]), Double.parseDouble(lo[3]), Float.parseFloat(lo[4]), Float.parseFloat(lo[5]));
    if (teleportFirst) 
      jogadoresfim.get(0).teleport(loc);
    if (teleportSecond) {
      jogadoresfim.get(1).teleport(loc);
    }
    
    // Friendly fire is switched off for both players whatever the teleport flags are.
    PvPOFF(jogadoresfim.get(0).getName());
    PvPOFF(jogadoresfim.get(1).getName());
    
    convite.clear();
    lutadores.clear();
    jogadoresfim.clear();
    // Cancel is reached only after an accepted duel, when task, taskConvite and wait have all been
    // assigned.
    task.cancel();
    taskConvite.cancel();
    wait.cancel();
    FIM = false;
     vencedor = null;
  }
  
  /**
   * Turns on SimpleClans friendly fire so clan members can damage each other in the duel; any
   * exception from the clan lookup is swallowed, so the duel starts either way.
   */
  void PvPON(String player) {
    if ( this.version == 1) {
      try {
        this.core1.getClanManager().getClanPlayer(player).setFriendlyFire(true);
      }
      catch (Exception ignore) {}
      
    }
    else if ( this.version == 2)
    {
    }
  }
  
  /**
   * Reverses PvPON when the duel ends, with the same exception swallowing.
   */
  void PvPOFF(String player) {
    if ( this.version == 1) {
      try {
        this.core1.getClanManager().getClanPlayer(player).setFriendlyFire(false);
      }
      catch (Exception ignore) {}
      
    }
    else if ( this.version == 2)
    {
    }
  }
  
  /**
   * LOWEST priority runs this before other listeners, so they see the event already cancelled.
   */
  @EventHandler(priority=org.bukkit.event.EventPriority.LOWEST)
  private void CommandsDisable(org.bukkit.event.player.PlayerCommandPreprocessEvent e) {
    if (!config.getBoolean("DisableCommands")) {
      return;
    }
    
    if (e.getPlayer().hasPermission("x1craft.admin")) {
      return;
    }
    
    // Only current fighters and the grace-period winner are restricted; everyone else passes
    // untouched.
    if ((!lutadores.contains(e.getPlayer())) && 
      (!e.getPlayer().equals(vencedor)))
    {
      return;
    }
    
    // Prefix match against the full message, which includes the slash: an entry "/tell" allows
    // "/tell a hi" but also "/tellraw".
    for (String str : config.getStringList("CommandsEnable")) {
      if (e.getMessage().startsWith(str)) {
        return;
      }
    }
    e.getPlayer().sendMessage(config.getString("Messages.CommandsError").replace("&", "§"));
    e.setCancelled(true);
  }
  
  /**
   * Decides a fight by death: the surviving fighter is paid and named, and the loser is left to
   * respawn normally.
   */
  @EventHandler
  public void playerDeath(org.bukkit.event.entity.PlayerDeathEvent e)
  {
    if (!lutadores.contains(e.getEntity().getPlayer())) {
      return;
    }
    
    // Loser is index 0, so index 1 wins; the delayed Cancel(false, true) teleports only the winner
    // because the loser is dead.
    if (e.getEntity().getPlayer().equals(lutadores.get(0)))
    {
      economy.depositPlayer(lutadores.get(1).getName(), config.getDouble("X1PREMIO"));
      org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.Win").replace("&", "§").replace("$1", lutadores.get(1).getName()).replace("$2", lutadores.get(0).getName()).replace("$3", config.getString("X1PREMIO")));
      org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.TimeEND").replace("&", "§").replace("$1", config.getString("TimeEND")));
      FIM = true;
      vencedor = lutadores.get(1);
      // addAll before clear keeps fighter order, which Cancel relies on for its index-based flags.
      jogadoresfim.addAll(lutadores);
      lutadores.clear();
      // Delay is in ticks at 20 per second, e.g. TimeEND 10 gives 200 ticks of grace before
      // cleanup.
      org.bukkit.Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
      {
        public void run() {
          Main.this.Cancel(false, true);
        }
      }, config.getLong("TimeEND") * 20L);
    }
    else {
      // Mirror case: index 1 died, index 0 wins, and only index 0 is teleported by the later
      // Cancel.
      economy.depositPlayer(lutadores.get(0).getName(), config.getDouble("X1PREMIO"));
      org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.Win").replace("&", "§").replace("$1", lutadores.get(0).getName()).replace("$2", lutadores.get(1).getName()).replace("$3", config.getString("X1PREMIO")));
      org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.TimeEND").replace("&", "§").replace("$1", config.getString("TimeEND")));
      FIM = true;
      vencedor = lutadores.get(0);
      jogadoresfim.addAll(lutadores);
      lutadores.clear();
      org.bukkit.Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
      {
        public void run() {
          Main.this.Cancel(true, false);
        }
      }, config.getLong("TimeEND") * 20L);
    }
  }
  

  /**
   * Leaving mid-fight forfeits; leaving during the grace period only moves the player to Exit.
   */
  @EventHandler
  public void PlayerQuit(org.bukkit.event.player.PlayerQuitEvent e)
  {
    if (lutadores.contains(e.getPlayer())) {
      if (e.getPlayer().equals(lutadores.get(0))) {
        economy.depositPlayer(lutadores.get(1).getName(), config.getDouble("X1PREMIO"));
        // In WinDC $1 is the player who left and $2 the winner, the reverse of Messages.Win.
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.WinDC").replace("&", "§").replace("$1", lutadores.get(0).getName()).replace("$2", lutadores.get(1).getName()).replace("$3", config.getString("X1PREMIO")));
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.TimeEND").replace("&", "§").replace("$1", config.getString("TimeEND")));
        FIM = true;
        vencedor = lutadores.get(1);
        jogadoresfim.addAll(lutadores);
        lutadores.clear();
        // With DCKILL the leaver is killed; otherwise the leaver is sent to Exit now, so the
        // delayed Cancel only teleports the winner.
        if (config.getBoolean("DCKILL")) {
          jogadoresfim.get(0).setHealth(0.0D);
        } else {
          String[] lo = config.getString("Exit").split(":");
          
          org.bukkit.Location loc = new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo[0]), Double.parseDouble(lo[1]), Double.parseDouble(lo[2]), Double.parseDouble(lo[3]), Float.parseFloat(lo[4]), Float.parseFloat(lo[5]));
          jogadoresfim.get(0).teleport(loc);
        }
        org.bukkit.Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
        {
          public void run() {
            Main.this.Cancel(false, true);
          }
        }, config.getLong("TimeEND") * 20L);
      }
      else
      {
        economy.depositPlayer(lutadores.get(0).getName(), config.getDouble("X1PREMIO"));
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.WinDC").replace("&", "§").replace("$1", lutadores.get(1).getName()).replace("$2", lutadores.get(0).getName()).replace("$3", config.getString("X1PREMIO")));
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.TimeEND").replace("&", "§").replace("$1", config.getString("TimeEND")));
        FIM = true;
        vencedor = lutadores.get(0);
        jogadoresfim.addAll(lutadores);
        lutadores.clear();
        
        // Same choice as above, for index 1 leaving.
        if (config.getBoolean("DCKILL")) {
          jogadoresfim.get(1).setHealth(0.0D);
        } else {
          String[] lo = config.getString("Exit").split(":");
          
          org.bukkit.Location loc = new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo[0]), Double.parseDouble(lo[1]), Double.parseDouble(lo[2]), Double.parseDouble(lo[3]), Float.parseFloat(lo[4]), Float.parseFloat(lo[5]));
          jogadoresfim.get(1).teleport(loc);
        }
        org.bukkit.Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
        {
          public void run() {
            Main.this.Cancel(true, false);
          }
        }, config.getLong("TimeEND") * 20L);
      }
    }
    else if (jogadoresfim.contains(e.getPlayer())) {
      String[] lo = config.getString("Exit").split(":");
      
      org.bukkit.Location loc = new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo[0]), Double.parseDouble(lo[1]), Double.parseDouble(lo[2]), Double.parseDouble(lo[3]), Float.parseFloat(lo[4]), Float.parseFloat(lo[5]));
      e.getPlayer().teleport(loc);
    }
  }
  

  /**
   * Same forfeit rules as PlayerQuit, applied when a fighter is kicked.
   */
  @EventHandler
  public void Playerkick(org.bukkit.event.player.PlayerKickEvent e)
  {
    if (lutadores.contains(e.getPlayer())) {
      if (e.getPlayer().equals(lutadores.get(0))) {
        economy.depositPlayer(lutadores.get(1).getName(), config.getDouble("X1PREMIO"));
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.WinDC").replace("&", "§").replace("$1", lutadores.get(0).getName()).replace("$2", lutadores.get(1).getName()).replace("$3", config.getString("X1PREMIO")));
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.TimeEND").replace("&", "§").replace("$1", config.getString("TimeEND")));
        FIM = true;
        vencedor = lutadores.get(1);
        jogadoresfim.addAll(lutadores);
        lutadores.clear();
        if (config.getBoolean("DCKILL")) {
          jogadoresfim.get(0).setHealth(0.0D);
        } else {
          String[] lo = config.getString("Exit").split(":");
          
          org.bukkit.Location loc = new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo[0]), Double.parseDouble(lo[1]), Double.parseDouble(lo[2]), Double.parseDouble(lo[3]), Float.parseFloat(lo[4]), Float.parseFloat(lo[5]));
          jogadoresfim.get(0).teleport(loc);
        }
        org.bukkit.Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
        {
          public void run() {
            Main.this.Cancel(false, true);
          }
        }, config.getLong("TimeEND") * 20L);
      }
      else
      {
        economy.depositPlayer(lutadores.get(0).getName(), config.getDouble("X1PREMIO"));
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.WinDC").replace("&", "§").replace("$1", lutadores.get(1).getName()).replace("$2", lutadores.get(0).getName()).replace("$3", config.getString("X1PREMIO")));
        org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.TimeEND").replace("&", "§").replace("$1", config.getString("TimeEND")));
        FIM = true;
        vencedor = lutadores.get(0);
        jogadoresfim.addAll(lutadores);
        lutadores.clear();
        
        if (config.getBoolean("DCKILL")) {
          jogadoresfim.get(1).setHealth(0.0D);
        } else {
          String[] lo = config.getString("Exit").split(":");
          
          org.bukkit.Location loc = new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo[0]), Double.parseDouble(lo[1]), Double.parseDouble(lo[2]), Double.parseDouble(lo[3]), Float.parseFloat(lo[4]), Float.parseFloat(lo[5]));
          jogadoresfim.get(1).teleport(loc);
        }
        org.bukkit.Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
        {
          public void run() {
            Main.this.Cancel(true, false);
          }
        }, config.getLong("TimeEND") * 20L);
      }
    }
    else if (jogadoresfim.contains(e.getPlayer())) {
      String[] lo = config.getString("Exit").split(":");
      
      org.bukkit.Location loc = new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo[0]), Double.parseDouble(lo[1]), Double.parseDouble(lo[2]), Double.parseDouble(lo[3]), Float.parseFloat(lo[4]), Float.parseFloat(lo[5]));
      e.getPlayer().teleport(loc);
    }
  }
  

  /**
   * Dispatches /x1 by argument count: one argument for camarote/admin help, two for desafiar,
   * aceitar, negar and admin set commands.
   */
  public boolean onCommand(CommandSender sender, org.bukkit.command.Command cmd, String label, String[] args)
  {
    if (cmd.getName().equalsIgnoreCase("x1"))
    {
      if ((sender instanceof Player)) {
        org.bukkit.entity.Player p = (org.bukkit.entity.Player)sender;
        String[] camarote;
        // Zero arguments shows the help text; no later branch matches, so nothing else runs.
        if (args.length == 0) {
          p.sendMessage(config.getString("Messages.Error").replace("&", "§").replace("\\n", "\n"));
        }
        if (args.length == 1) {
          if (args[0].equalsIgnoreCase("camarote")) {
             // Camarote is the spectator spot, stored in the same six-field format as Exit.
             camarote = config.getString("Camarote").split(":");
            p.teleport(new org.bukkit.Location(org.bukkit.Bukkit.getWorld(camarote[0]), Double.parseDouble(camarote[1]), Double.parseDouble(camarote[2]), Double.parseDouble(camarote[3]), Float.parseFloat(camarote[4]), Float.parseFloat(camarote[5])));
            sender.sendMessage(config.getString("Messages.Camarote").replace("&", "§"));
          }
          else if (args[0].equalsIgnoreCase("admin")) {
            if (sender.hasPermission("x1craft.admin")) {
              p.sendMessage(config.getString("Messages.CommandsAdmin").replace("&", "§").replace("\\n", "\n"));
            } else
              sender.sendMessage(config.getString("Messages.ErrorPermission").replace("&", "§"));
          } else { p.sendMessage(config.getString("Messages.Error").replace("&", "§").replace("\\n", "\n"));
          }
        } else if (args.length == 2)
        {
          if (args[0].equalsIgnoreCase("desafiar")) {
            // Error4 is sent while an invitation, fight or grace period is in progress.
            if ((convite.size() >= 1) || (lutadores.size() >= 1) || (jogadoresfim.size() >= 1)) {
              sender.sendMessage(config.getString("Messages.Error4").replace("&", "§"));return false;
            }
            
            final org.bukkit.entity.Player p2 = Bukkit.getServer().getPlayer(args[1]);
            if (p2 == null) {
              sender.sendMessage(config.getString("Messages.Offline").replace("&", "§"));return false;
            }
            
            if (p2.getName() == p.getName()) {
              p.sendMessage(config.getString("Messages.ErrorPlayer").replace("&", "§"));return false;
            }
            
            // Both players need at least X1CUSTO now, but nothing is withdrawn until acceptance.
            if ((!economy.has(p.getName(), config.getDouble("X1CUSTO"))) || (!economy.has(p2.getName(), config.getDouble("X1CUSTO")))) {
              p.sendMessage(config.getString("Messages.ErrorMoney").replace("&", "§").replace("\\n", "\n").replace("$1", String.valueOf(config.getDouble("X1CUSTO"))));
              
              return false;
            }
            // Challenger goes first; aceitar checks convite.get(0) against the named challenger.
            convite.add(p);
            convite.add(p2);
            org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.Success").replace("&", "§").replace("\\n", "\n").replace("$1", p.getName()).replace("$2", p2.getName()).replace("$3", String.valueOf(config.getLong("TimeInvite"))));
            // Expiry fires after TimeInvite seconds, e.g. 30 gives 600 ticks, broadcasts the
            // timeout and clears convite.
            taskConvite = org.bukkit.Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
            {
              public void run() {
                org.bukkit.Bukkit.broadcastMessage(Main.config.getString("Messages.TimeInvite").replace("&", "§").replace("\\n", "\n").replace("$1", p2.getName()).replace("$2", p.getName()).replace("$3", String.valueOf(Main.config.getLong("TimeInvite"))));
                Main.convite.clear();
              }
            }, config.getLong("TimeInvite") * 20L);
          }
          else if (args[0].equalsIgnoreCase("aceitar")) {
            // args[1] names the challenger; the sender must be the invited player stored at
            // convite index 1.
            if ((lutadores.size() >= 1) || (jogadoresfim.size() >= 1)) {
              sender.sendMessage(config.getString("Messages.Error4").replace("&", "§"));return false;
            }
            
            final org.bukkit.entity.Player pp = Bukkit.getServer().getPlayer(args[1]);
            if (pp == null) {
              sender.sendMessage(config.getString("Messages.Offline").replace("&", "§"));return false;
            }
            
            if (pp.getName() == p.getName()) {
              p.sendMessage(config.getString("Messages.ErrorPlayer").replace("&", "§"));return false;
            }
            
            // Balances are checked again because they may have changed since the challenge.
            if ((!economy.has(pp.getName(), config.getDouble("X1CUSTO"))) || (!economy.has(p.getName(), config.getDouble("X1CUSTO")))) {
              p.sendMessage(config.getString("Messages.ErrorMoney").replace("&", "§").replace("\\n", "\n").replace("$1", String.valueOf(config.getDouble("X1CUSTO"))));
              
              return false;
            }
            
            // Accepts only the exact pending pair in challenger-then-target order; any other
            // combination falls to Error3.
            if ((convite.size() == 2) && (convite.get(0).equals(pp)) && (convite.get(1).equals(p))) {
              // Stops the expiry timer; convite keeps its two entries until Cancel clears it.
              taskConvite.cancel();
              // Challenger at index 0 and acceptor at index 1; this order carries into
              // jogadoresfim and the Location1/Location2 placement.
              lutadores.add(pp);
              lutadores.add(p);
              economy.withdrawPlayer(lutadores.get(0).getName(), config.getDouble("X1CUSTO"));
              economy.withdrawPlayer(lutadores.get(1).getName(), config.getDouble("X1CUSTO"));
              // In Success2 $1 is the acceptor and $2 the challenger.
              org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.Success2").replace("&", "§").replace("\\n", "\n").replace("$1", p.getName()).replace("$2", pp.getName()).replace("$3", String.valueOf(config.getDouble("X1CUSTO"))).replace("$4", config.getString("TimeDuel")));
              
              String[] lo1 = config.getString("Location1").split(":");
              String[] lo2 = config.getString("Location2").split(":");
              
              // Challenger goes to Location1, acceptor to Location2.
              pp.teleport(new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo1[0]), Double.parseDouble(lo1[1]), Double.parseDouble(lo1[2]), Double.parseDouble(lo1[3]), Float.parseFloat(lo1[4]), Float.parseFloat(lo1[5])));
              p.teleport(new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo2[0]), Double.parseDouble(lo2[1]), Double.parseDouble(lo2[2]), Double.parseDouble(lo2[3]), Float.parseFloat(lo2[4]), Float.parseFloat(lo2[5])));
              
              PvPON(pp.getName());
              PvPON(p.getName());
              
              // Countdown: keeps both fighters at their start points every 2 seconds until it reaches zero or Cancel ends the duel
              wait = Bukkit.getScheduler().runTaskTimer(this, new Runnable() {
				
            	  int r = 3;

            	  @Override
            	  public void run() {
            		  // Runs first after 40 ticks and then every 40: r shows 3, 2, 1 at 2, 4 and 6
            		  // seconds, and the run at 8 seconds cancels the task.
            		  if ( r < 1 ) {
            			  wait.cancel();
            			  return;
                      }
            		  pp.teleport(new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo1[0]), Double.parseDouble(lo1[1]), Double.parseDouble(lo1[2]), Double.parseDouble(lo1[3]), Float.parseFloat(lo1[4]), Float.parseFloat(lo1[5])));
                      p.teleport(new org.bukkit.Location(org.bukkit.Bukkit.getWorld(lo2[0]), Double.parseDouble(lo2[1]), Double.parseDouble(lo2[2]), Double.parseDouble(lo2[3]), Float.parseFloat(lo2[4]), Float.parseFloat(lo2[5])));
                      pp.sendMessage("§5$time§4".replace("$time", String.valueOf(r)));
                      p.sendMessage("§5$time§4".replace("$time", String.valueOf(r)));
                      r--;
            	  }
              }, 20*2, 20*2);
            
              
              // Draw timer: after TimeDuel seconds, if nobody has won, both get X1EMPATE and are
              // sent out. A decided fight leaves FIM true so this does nothing, and Cancel cancels
              // it outright.
              task = org.bukkit.Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
              {
                public void run() {
                  if (!FIM) {
                    // Cancel reads the fighters from jogadoresfim, so they are copied there first.
                    jogadoresfim.addAll(lutadores);
                    economy.depositPlayer(lutadores.get(0).getName(), Main.config.getDouble("X1EMPATE"));
                    economy.depositPlayer(lutadores.get(1).getName(), Main.config.getDouble("X1EMPATE"));
                    org.bukkit.Bukkit.broadcastMessage(Main.config.getString("Messages.TimeDuel").replace("&", "§").replace("\\n", "\n").replace("$1", pp.getName()).replace("$2", p.getName()).replace("$3", String.valueOf(Main.config.getDouble("X1EMPATE"))));
                    Main.this.Cancel(true, true);
                  }
                }
              }, config.getLong("TimeDuel") * 20L);

            }
            else
            {
              // Error3 covers every accept attempt that does not match the pending invitation.
              sender.sendMessage(config.getString("Messages.Error3").replace("&", "§"));
            }
          } else if (args[0].equalsIgnoreCase("negar"))
          {
            // Denial is refused once a fight or grace period is in progress.
            if ((lutadores.size() >= 1) || (jogadoresfim.size() >= 1)) {
              sender.sendMessage(config.getString("Messages.Error3").replace("&", "§"));
            } else {
              String pp = args[1];
              if (pp == p.getName()) {
                sender.sendMessage(config.getString("Messages.Error3").replace("&", "§"));
              }
              else if ((convite.size() == 2) && (convite.get(0).getName().equals(pp)) && (convite.get(1).equals(p))) {
                // Cancelling the expiry timer keeps a later timeout broadcast from firing for an
                // invitation that is already gone.
                taskConvite.cancel();
                convite.clear();
                org.bukkit.Bukkit.broadcastMessage(config.getString("Messages.Deny").replace("&", "§").replace("\\n", "\n").replace("$1", p.getName()).replace("$2", pp));
              }
              else {
                sender.sendMessage(config.getString("Messages.Error3").replace("&", "§"));
              }
            }
          }
          else if (args[0].equalsIgnoreCase("admin")) {
            if (sender.hasPermission("x1craft.admin"))
            {
              // Each set command saves the admin's current position in the
              // "world:x:y:z:yaw:pitch:" form, e.g. "world:10.5:64.0:-3.2:90.0:0.0:", which the
              // split-based readers parse back into six fields.
              if (args[1].equalsIgnoreCase("setcamarote")) {
                org.bukkit.Location loc = p.getLocation();
                String location = String.valueOf(loc.getWorld().getName()) + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch() + ":";
                config.set("Camarote", location);
                saveConfig();
                sender.sendMessage(config.getString("Messages.SetLocationSuccess").replace("&", "§"));
              } else if (args[1].equalsIgnoreCase("setloc1")) {
                org.bukkit.Location loc = p.getLocation();
                String location = String.valueOf(loc.getWorld().getName()) + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch() + ":";
                config.set("Location1", location);
                saveConfig();
                sender.sendMessage(config.getString("Messages.SetLocationSuccess").replace("&", "§"));
              }
              else if (args[1].equalsIgnoreCase("setloc2")) {
                org.bukkit.Location loc = p.getLocation();
                String location = String.valueOf(loc.getWorld().getName()) + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch() + ":";
                config.set("Location2", location);
                saveConfig();
                sender.sendMessage(config.getString("Messages.SetLocationSuccess").replace("&", "§"));
              }
              else if (args[1].equalsIgnoreCase("setexit")) {
                org.bukkit.Location loc = p.getLocation();
                String location = String.valueOf(loc.getWorld().getName()) + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch() + ":";
                config.set("Exit", location);
                saveConfig();
                sender.sendMessage(config.getString("Messages.SetLocationSuccess").replace("&", "§"));
              } else {
                p.sendMessage(config.getString("Messages.Error").replace("&", "§").replace("\\n", "\n"));
              }
            } else
              sender.sendMessage(config.getString("Messages.ErrorPermission").replace("&", "§"));
          } else {
            // Any other two-argument subcommand gets the permission error text.
            sender.sendMessage(config.getString("Messages.ErrorPermission").replace("&", "§"));
          }
        }
      } else {
        // Non-player senders get Error2, since every subcommand needs a Player to teleport or
        // locate.
        sender.sendMessage(config.getString("Messages.Error2").replace("&", "§").replace("\\n", "\n"));
      }
    }
    return false;
  }
}
