// Stand-in for the Bukkit API: a player takes damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {

    /**
     * Only two of Bukkit's many damage causes exist here.
     */
    public enum DamageCause { FALL, VOID }

    private final Player entity;
    private final DamageCause cause;

    public EntityDamageEvent(Player entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Player getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }
}
