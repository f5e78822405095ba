// Stand-in for the Bukkit API: a player; prints each velocity, teleport and sound set on him.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public class Player extends CommandSender {

    private Location location;
    private boolean onGround = true;

    public Player(String name, List<String> permissions, PrintStream out, Location location) {
        super(name, permissions, out);
        this.location = location;
    }

    public void move(Location location, boolean onGround) {
        this.location = location;
        this.onGround = onGround;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isOnGround() {
        return onGround;
    }

    /**
     * Prints the vector and stores nothing, where Bukkit's setVelocity moves the player.
     */
    public void setVelocity(Vector velocity) {
        out.println(getName() + " velocity " + velocity);
    }

    public void teleport(Location location) {
        this.location = location;
        out.println(getName() + " teleported to " + location);
    }

    /**
     * Location, volume and pitch are ignored here.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println(getName() + " hears " + sound);
    }
}
