// Stand-in for the game server: loads the plug-in on the class path and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit's Server, which is an interface, this is a class that reads console lines and
 * keeps its own tick count, which advances only on a tick line.
 */
public class Server {

    private record Task(long due, Runnable runnable) {}

    private final File folder;
    private final PrintStream out;
    private final CommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private long tick;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        console = new CommandSender("console", List.of("op"), out);
        worlds.put("world", new World("world"));
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** Creates the main class that plugin.yml names and enables it. */
    public void load() throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        // No onLoad runs before onEnable, unlike in Bukkit.
        plugin.onEnable();
    }

    /** Carries out one console line. */
    public void line(String line) {
        String[] w = line.trim().split("\\s+");
        Player player = w.length > 1 ? players.get(w[1]) : null;
        switch (w[0]) {
            case "" -> { }
            case "join" -> players.put(w[1], new Player(w[1], List.of(Arrays.copyOfRange(w, 2, w.length)), out,
                    new Location(worlds.get("world"), 0, 64, 0)));
            case "move" -> {
                player.move(new Location(worlds.computeIfAbsent(w[2], World::new), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]), Double.parseDouble(w[5])), w.length > 6 && w[6].equals("ground"));
                // Sent after the player has already moved, and without from or to locations,
                // whereas Bukkit fires it before the move, with both.
                pluginManager.callEvent(new PlayerMoveEvent(player));
            }
            case "damage" -> {
                EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(w[2]));
                out.println(w[1] + " " + w[2] + " damage " + (pluginManager.callEvent(event).isCancelled() ? "cancelled" : "taken"));
            }
            case "kick" -> {
                String reason = line.trim().split("\\s+", 3)[2];
                if (pluginManager.callEvent(new PlayerKickEvent(player, reason)).isCancelled()) {
                    out.println(w[1] + " kick cancelled");
                } else {
                    players.remove(w[1]);
                    out.println(w[1] + " left: " + reason);
                }
            }
            case "tick" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    tick++;
                    List<Task> due = tasks.stream().filter(task -> task.due() <= tick).toList();
                    tasks.removeAll(due);
                    due.forEach(task -> task.runnable().run());
                }
            }
            case "as" -> command(player, Arrays.copyOfRange(w, 2, w.length));
            default -> command(console, w);
        }
    }

    private void command(CommandSender sender, String[] words) {
        Command command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage("/" + words[0]);
        }
    }

    public void schedule(Runnable runnable, long delay) {
        tasks.add(new Task(tick + delay, runnable));
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
