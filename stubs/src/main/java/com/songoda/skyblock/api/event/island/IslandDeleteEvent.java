// Stand-in for FabledSkyBlock's com.songoda.skyblock.api.event.island.IslandDeleteEvent (fired before an island is removed).
package com.songoda.skyblock.api.event.island;

import com.songoda.skyblock.api.island.Island;
import org.bukkit.event.Event;

public class IslandDeleteEvent extends Event {
    private final Island island;

    public IslandDeleteEvent(Island island) { this.island = island; }

    public Island getIsland() { return island; }
}
