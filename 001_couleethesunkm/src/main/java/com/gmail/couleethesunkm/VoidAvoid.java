/*
 * Pushes players upward when they fall to or below a configured height, then shields them from
 * what follows. onMove sets an upward velocity and records the player's name in plist. onDamage
 * cancels that player's next fall damage and clears the name. onFlyKick cancels a flying kick for
 * a recorded player and, once per 90-tick window tracked by plist2, teleports them to a configured
 * safe point before a delayed task clears both sets. Each handler reads its settings from
 * getConfig on every event, so a reload takes effect at once.
 */
package com.gmail.couleethesunkm;

import java.io.File;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class VoidAvoid extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Names of players pushed by onMove who have not yet had a fall forgiven or been cleared by
     * the kick task; names are stored, not Player objects.
     */
    public HashSet<String> plist = new HashSet<>();
    /**
     * Names of players already teleported to the safe point whose clearing task has not run yet.
     * While a name is here, further flying kicks are still cancelled but no new teleport happens.
     */
    public HashSet<String> plist2 = new HashSet<>();

    public void onEnable() {
        // Writes the bundled defaults only when config.yml is absent, so an existing file is left
        // as is. Any failure is printed and enabling continues.
        try {
            if (!getDataFolder().exists()) {
                getDataFolder().mkdirs();
            }
            File file = new File(getDataFolder(), "config.yml");
            if (!file.exists()) {
                getConfig().options().copyDefaults(true);
                saveDefaultConfig();
            }
            reloadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The config is loaded above before this instance is set as command executor and
        // registered as listener, so the handlers read the file's values.
        getCommand("voidavoid").setExecutor(this);

        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player p = event.getPlayer();

        // With enable-on-world true the push applies only in the world named by world-name;
        // otherwise it applies in every world.
        if (getConfig().getBoolean("enable-on-world")) {
            if (p.getWorld().getName().equals(getConfig().getString("world-name"))) {
                // getBlockY floors the position, so with minimum-high 0 a player at y -0.3 has
                // block Y -1 and is pushed, and one at y 0.9 has block Y 0 and is pushed as well.
                if (p.getLocation().getBlockY() <= getConfig().getInt("minimum-high")) {
                    // Replaces the player's velocity with a purely vertical one of push-power;
                    // multiplying by 1 leaves it unchanged. Each further move event below the
                    // height resets it again.
                    p.setVelocity(new Vector(0, getConfig().getDouble("push-power"), 0).multiply(1));
                    if (!plist.contains(p.getName())) {
                        plist.add(p.getName());
                    }
                }
            }
        } else {
            if (p.getLocation().getBlockY() <= getConfig().getInt("minimum-high")) {
                p.setVelocity(new Vector(0, getConfig().getDouble("push-power"), 0).multiply(1));
                if (!plist.contains(p.getName())) {
                    plist.add(p.getName());
                }
            }
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            Player p = (Player) event.getEntity();
            // Only fall damage counts, and only once per push: the name is removed before
            // cancelling, so a later fall without a new push hurts normally.
            if (event.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
                if (plist.contains(p.getName())) {
                    plist.remove(p.getName());
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onFlyKick(PlayerKickEvent event) {
        Player p = event.getPlayer();
        if (plist.contains(p.getName())) {
            // The player must be in plist and the kick reason must contain the flying text; with
            // enable-safe-spawn off the kick goes ahead.
            if (event.getReason().contains("Flying is not enabled on this server")) {
                if (getConfig().getBoolean("enable-safe-spawn")) {
                    // Cancelled before the plist2 check, so a repeat kick inside the window is
                    // also suppressed, just without another teleport.
                    event.setCancelled(true);
                    if (!plist2.contains(p.getName())) {
                        plist2.add(p.getName());
                        // The target world is looked up by safe-world-name at kick time, with
                        // coordinates taken from safe-point-x, -y and -z.
                        p.teleport(new Location(Bukkit.getWorld(getConfig().getString("safe-world-name")), getConfig().getDouble("safe-point-x"), getConfig().getDouble("safe-point-y"), getConfig().getDouble("safe-point-z")));
                        p.sendMessage(ChatColor.GREEN + getConfig().getString("safe-tp-message"));
                        // After 90 ticks, which is 4.5 seconds at the normal 20 ticks per second,
                        // both sets lose the name. After that, kicks go ahead until the player is
                        // pushed again.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                if (plist.contains(p.getName())) {
                                    plist.remove(p.getName());
                                }
                                if (plist2.contains(p.getName())) {
                                    plist2.remove(p.getName());
                                }
                            }
                        }.runTaskLater(this, 90);
                    }
                }
            }
        }
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if(cmd.getName().equalsIgnoreCase("voidavoid") || cmd.getName().equalsIgnoreCase("va")){
            if (sender.isOp() || sender.hasPermission("voidavoid.admin")) {
                if (args.length == 0 || (args.length >= 1 && !args[0].equalsIgnoreCase("reload") && !args[0].equalsIgnoreCase("version"))){
                    sender.sendMessage(ChatColor.AQUA + " " + ChatColor.BOLD + " VoidAvoid" + ChatColor.DARK_GRAY + " - " + ChatColor.GRAY + "Commands\n" +
                            ChatColor.DARK_GRAY + "  » " + ChatColor.AQUA + "/va" + ChatColor.DARK_GRAY + " ◈ " + ChatColor.YELLOW + "Shows this message.\n" +
                            ChatColor.DARK_GRAY + "  » " + ChatColor.AQUA + "/va reload" + ChatColor.DARK_GRAY + " ◈ " + ChatColor.YELLOW + "Reloads the plugin config.\n" +
                            ChatColor.DARK_GRAY + "  » " + ChatColor.AQUA + "/va version" + ChatColor.DARK_GRAY + " ◈ " + ChatColor.YELLOW + "Shows the plugin version." + '\n');
                    return true;
                }
                if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    // Repeats the enable-time steps, so a deleted config.yml is recreated from
                    // defaults before being read. The success message is sent even when an
                    // exception was printed.
                    try {
                        if (!getDataFolder().exists()) {
                            getDataFolder().mkdirs();
                        }
                        File file = new File(getDataFolder(), "config.yml");
                        if (!file.exists()) {
                            getConfig().options().copyDefaults(true);
                            saveDefaultConfig();
                        }
                        reloadConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sender.sendMessage(ChatColor.AQUA + "VoidAvoid" + ChatColor.GREEN + " has been reloaded!");
                    return true;
                }
                if (args.length == 1 && args[0].equalsIgnoreCase("version")) {
                    // The version is read from the plugin's description rather than being a fixed
                    // string.
                    sender.sendMessage(ChatColor.AQUA + " VoidAvoid v" + getDescription().getVersion() + ChatColor.DARK_GRAY + " ◈ " + ChatColor.GREEN + "Made by Jordan Vale");
                    return true;
                }
            }else{
                // Falls through to return false after sending this message.
                sender.sendMessage(ChatColor.RED + getConfig().getString("no-permissions"));
            }
        }
        return false;
    }
}
