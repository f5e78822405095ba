/*
 * Keeps players out of the void: when a player's block Y falls to or below the configured minimum,
 * onMove launches them upward, or teleports them to a configured safe point once a bounce limit is
 * reached. Name-keyed sets shared by the three event handlers mark who is mid-bounce. onDamage
 * uses them to cancel the landing fall damage, and onFlyKick uses them to cancel flying kicks.
 * Delayed scheduler tasks of 25 or 90 ticks clear these entries after the player lands or is
 * teleported. The voidavoid command shows help, reloads the config or prints the version.
 */
package com.gmail.couleethesunkm;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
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
	 * Names of players pushed up and not yet cleared; all three handlers read it to recognise a
	 * bounce in progress.
	 */
	public HashSet<String> plist = new HashSet<String>();
	/**
	 * Lets onFlyKick run only one safe teleport and cleanup task per player while its 90-tick
	 * window is open.
	 */
	public HashSet<String> plist2 = new HashSet<String>();
	/**
	 * Bounce count per player name, set to 1 on the first move event below the minimum height.
	 */
	public HashMap<String, Integer> pbounces = new HashMap<String, Integer>();
	/**
	 * Names with a pending count-increment task, so the stream of move events during one fall
	 * raises the count at most once per 25 ticks.
	 */
	public HashSet<String> pbounces2 = new HashSet<String>();
	/**
	 * Names with a pending landing-cleanup task, so standing on ground schedules only one cleanup
	 * at a time.
	 */
	public HashSet<String> pbounces3 = new HashSet<String>();

	@Override
	public void onEnable() {
		// Writes the default config.yml only when it is absent, then reloads so edits on disk are
		// read; any failure is printed and enabling still continues.
		try {
	        if (!getDataFolder().exists())
	            getDataFolder().mkdirs();
	        
	        File file = new File(getDataFolder(), "config.yml");
	        if (!file.exists()) {
	        	getConfig().options().copyDefaults(true);
	        	saveDefaultConfig();
	   	    }
	        
	    	reloadConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	getCommand("voidavoid").setExecutor(this);
    	getServer().getPluginManager().registerEvents(this, this);
	}
	
	// Simply check if the player has fallen below the minimum high, then push him up!
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		Player p = event.getPlayer();
		// When enable-on-world is false the check runs in every world; otherwise it runs only in
		// the world named by world-name.
		if((getConfig().getBoolean("enable-on-world")
				&& p.getWorld().getName().equals(getConfig().getString("world-name"))
				|| !getConfig().getBoolean("enable-on-world"))) {
			if(p.getLocation().getBlockY()
					<= getConfig().getInt("minimum-high")) {
				if(!plist.contains(p.getName())) {
					plist.add(p.getName());
				}
				// Example: the first frame below the height stores 1, and later frames schedule a
				// task that adds 1 after 25 ticks; with maximum-bounces 3, the teleport replaces
				// the push once the count reaches 3.
				if(!pbounces.containsKey(p.getName())) {
					pbounces.put(p.getName(), 1);
				} else {
					if(!pbounces2.contains(p.getName())) {
						pbounces2.add(p.getName());
						new BukkitRunnable() {
							@SuppressWarnings("deprecation")
							public void run() {
								if(pbounces.containsKey(p.getName())) {
									pbounces.replace(p.getName(), pbounces.get(p.getName()) + 1);
								}
								pbounces2.remove(p.getName());
							}
						}.runTaskLater(this, 25L);
					}
				}
				// The get cannot return null here because the entry was ensured just above.
				if(getConfig().getBoolean("limit-bounces")
						&& pbounces.get(p.getName())
						>= getConfig().getInt("maximum-bounces")) {
					p.teleport(new Location(Bukkit.getWorld(getConfig().getString("safe-world-name")),
						getConfig().getDouble("safe-point-x"),
						getConfig().getDouble("safe-point-y"),
						getConfig().getDouble("safe-point-z")));
					p.sendMessage(ChatColor.GREEN
						+ getConfig().getString("safe-tp-message"));
				} else {
					// Replaces the player's velocity with a straight upward push; sound-name must
					// match a Sound constant or valueOf throws.
					p.setVelocity(new Vector(0, getConfig().getDouble("push-power"), 0).multiply(1.0));
					if(getConfig().getBoolean("enable-sound")) {
						p.playSound(p.getLocation(), Sound.valueOf(getConfig().getString("sound-name")), 1, 1);
					}
				}
			}
		}
		// Once a tracked player touches ground, a single task re-checks after 25 ticks and clears
		// their state only if they are still on ground, so a brief touch between bounces keeps the
		// count.
		if(((plist.contains(p.getName()) && p.isOnGround())
				|| (pbounces.containsKey(p.getName()) && p.isOnGround()))
				&& !pbounces3.contains(p.getName())) {
			pbounces3.add(p.getName());
			new BukkitRunnable() {
				public void run() {
					if(plist.contains(p.getName()) && p.isOnGround()) {
						plist.remove(p.getName());
					}
					if(pbounces.containsKey(p.getName()) && p.isOnGround()) {
						pbounces.remove(p.getName());
					}
					pbounces3.remove(p.getName());
				}
			}.runTaskLater(this, 25L);
		}
	}
	
	// Check if player's bounce was fall damage and cancel if it was
	@EventHandler
	public void onDamage(EntityDamageEvent event) {
		if(event.getEntity() instanceof Player) {
			Player p = (Player)event.getEntity();
			// Only fall damage to a tracked player is cancelled, and that landing also ends
			// tracking and resets the bounce count.
			if(event.getCause().equals(EntityDamageEvent.DamageCause.FALL))
				if(plist.contains(p.getName())) {
					plist.remove(p.getName());
					event.setCancelled(true);
					if(pbounces.containsKey(p.getName())) {
						pbounces.remove(p.getName());
					}
				}
		}
	}
	
	// Check if player pushed up first and was kicked for flying then TP cancel kick
	@EventHandler
	public void onFlyKick(PlayerKickEvent event) {
		Player p = event.getPlayer();
		if(plist.contains(p.getName())) {
			// Matched by a substring of the kick reason, so other kick reasons are left alone.
			if(event.getReason().contains("Flying is not enabled on this server")) {
				if(getConfig().getBoolean("enable-safe-spawn")) {
					event.setCancelled(true);
					if(!plist2.contains(p.getName())) {
						plist2.add(p.getName());
						p.teleport(new Location(Bukkit.getWorld(getConfig().getString("safe-world-name")),
								getConfig().getDouble("safe-point-x"),
								getConfig().getDouble("safe-point-y"),
								getConfig().getDouble("safe-point-z")));
						p.sendMessage(ChatColor.GREEN
							+ getConfig().getString("safe-tp-message"));
						// After 90 ticks both the bounce flag and the teleport guard are cleared,
						// allowing another safe teleport.
						new BukkitRunnable() {
							public void run() {
								if(plist.contains(p.getName())) {
									plist.remove(p.getName());
								}
								if(plist2.contains(p.getName())) {
									plist2.remove(p.getName());
								}
							}
						}.runTaskLater(this, 90L);
					}
				}
			}
		}
	}

	
	// Commands
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("voidavoid") || cmd.getName().equalsIgnoreCase("va")) {
			if (!(sender.isOp()) && !sender.hasPermission("voidavoid.admin")) {
				sender.sendMessage(ChatColor.RED + getConfig().getString("no-permissions"));
		    } else {
		    	// Any first argument other than reload or version, or none at all, shows help;
		    	// "/va reload extra" matches no branch and returns false.
		    	if (args.length == 0 || (args.length >= 1 && (!args[0].equalsIgnoreCase("reload") && !args[0].equalsIgnoreCase("version")))) {
		    		sender.sendMessage(ChatColor.AQUA + " "
		    			+ ChatColor.BOLD + " VoidAvoid"
					    + ChatColor.DARK_GRAY + " - "
					    + ChatColor.GRAY + "Commands" + "\n"
					    + ChatColor.DARK_GRAY + "  » "
					    + ChatColor.AQUA + "/va"
					    + ChatColor.DARK_GRAY + " ◈ "
					    + ChatColor.YELLOW + "Shows this message." + "\n"
					    + ChatColor.DARK_GRAY + "  » "
					    + ChatColor.AQUA + "/va reload"
					    + ChatColor.DARK_GRAY + " ◈ "
					    + ChatColor.YELLOW + "Reloads the plugin config." + "\n"
					    + ChatColor.DARK_GRAY + "  » "
					    + ChatColor.AQUA + "/va version"
					    + ChatColor.DARK_GRAY + " ◈ "
					    + ChatColor.YELLOW + "Shows the plugin version." + "\n");
		    		return true;
		    	} else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
		    		// Same folder, default and reload sequence as onEnable.
		    		try {
		    	        if (!getDataFolder().exists())
		    	            getDataFolder().mkdirs();
		    	        
		    	        File file = new File(getDataFolder(), "config.yml");
		    	        if (!file.exists()) {
		    	        	getConfig().options().copyDefaults(true);
		    	        	saveDefaultConfig();
		    	   	    }
		    	        
		    	    	reloadConfig();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    		sender.sendMessage(ChatColor.AQUA + "VoidAvoid"
						    + ChatColor.GREEN + " has been reloaded!");
		    		return true;
		    	} else if (args.length == 1 && args[0].equalsIgnoreCase("version")) {
		    		sender.sendMessage(ChatColor.AQUA + " VoidAvoid"
						    + " v" + this.getDescription().getVersion()
						    + ChatColor.DARK_GRAY + " ◈ "
						    + ChatColor.GREEN + "Made by Jordan Vale");
		    		return true;
		    	}
		    }
		}
		// Also reached after the no-permission message, so Bukkit may additionally show the
		// command's usage text.
		return false;
	}

}
