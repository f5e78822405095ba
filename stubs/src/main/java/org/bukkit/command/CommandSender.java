// Stand-in for the Bukkit API: the console or a player; prints what it is sent as "[NAME] text".
package org.bukkit.command;

import java.io.PrintStream;
import java.util.List;

public class CommandSender {

    private final String name;
    private final List<String> permissions;
    protected final PrintStream out;

    /** "op" among the permissions makes the sender an op. */
    public CommandSender(String name, List<String> permissions, PrintStream out) {
        this.name = name;
        this.permissions = permissions;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return permissions.contains("op");
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }
}
