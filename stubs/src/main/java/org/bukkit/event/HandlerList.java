// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event;

/** Kept for the event classes' static handler lists; dispatch itself is done by the plugin manager. */
public class HandlerList {
    public HandlerList() {
    }
}
