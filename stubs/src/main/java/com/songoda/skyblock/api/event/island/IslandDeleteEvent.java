// Stand-in for FabledSkyBlock's com.songoda.skyblock.api.event.island.IslandDeleteEvent (fired before an island is removed).
package com.songoda.skyblock.api.event.island;

import com.songoda.skyblock.api.island.Island;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class IslandDeleteEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Island island;

    public IslandDeleteEvent(Island island) { this.island = island; }

    public Island getIsland() { return island; }

    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
