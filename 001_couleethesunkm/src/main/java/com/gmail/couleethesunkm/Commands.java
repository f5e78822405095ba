/*
 * Handles the voidavoid/va command, but only for senders who are operators or hold
 * voidavoid.admin. For them, no argument or an unrecognised first argument prints a help list,
 * "reload" rereads the configuration and "version" prints a fixed version line. All other senders
 * get the configured no-permission text.
 */
package com.gmail.couleethesunkm;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor {

    /**
     * Plugin instance supplied by the constructor; used to reload the configuration and to read
     * the no-permission message.
     */
    private VoidAvoid main;

    public Commands(VoidAvoid plugin){
        main = plugin;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if(cmd.getName().equalsIgnoreCase("voidavoid") || cmd.getName().equalsIgnoreCase("va")){
            if (sender.isOp() || sender.hasPermission("voidavoid.admin")) {
                // Any first argument other than reload or version, in any letter case, lands here.
                // "reload" or "version" followed by further arguments matches no branch and ends
                // in return false.
                if (args.length == 0 || (args.length >= 1 && !args[0].equalsIgnoreCase("reload") && !args[0].equalsIgnoreCase("version"))){
                    sender.sendMessage(ChatColor.AQUA + " " + ChatColor.BOLD + " VoidAvoid" + ChatColor.DARK_GRAY + " - " + ChatColor.GRAY + "Commands\n" +
                            ChatColor.DARK_GRAY + "  » " + ChatColor.AQUA + "/va" + ChatColor.DARK_GRAY + " ◈ " + ChatColor.YELLOW + "Shows this message.\n" +
                            ChatColor.DARK_GRAY + "  » " + ChatColor.AQUA + "/va reload" + ChatColor.DARK_GRAY + " ◈ " + ChatColor.YELLOW + "Reloads the plugin config.\n" +
                            ChatColor.DARK_GRAY + "  » " + ChatColor.AQUA + "/va version" + ChatColor.DARK_GRAY + " ◈ " + ChatColor.YELLOW + "Shows the plugin version." + '\n');
                    return true;
                }
                if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    // Only rereads config.yml from disk; it does not create the data folder or
                    // copy defaults.
                    main.reloadConfig();
                    sender.sendMessage(ChatColor.AQUA + "VoidAvoid" + ChatColor.GREEN + " has been reloaded!");
                    return true;
                }
                if (args.length == 1 && args[0].equalsIgnoreCase("version")) {
                    sender.sendMessage(ChatColor.AQUA + " VoidAvoid v1.0" + ChatColor.DARK_GRAY + " ◈ " + ChatColor.GREEN + "Made by Jordan Vale");
                    return true;
                }
            }else{
                // After this message execution falls through to return false, which Bukkit treats
                // as a failed command use.
                sender.sendMessage(ChatColor.RED + main.getConfig().getString("no-permissions"));
            }
        }
        return false;
    }
}
