// Stand-in for ASkyBlock's com.wasteofplastic.askyblock.events.IslandPreDeleteEvent (fired before an island is deleted).
package com.wasteofplastic.askyblock.events;

import com.wasteofplastic.askyblock.Island;
import java.util.UUID;
import org.bukkit.event.Event;

public class IslandPreDeleteEvent extends Event {
    private final Island island;

    public IslandPreDeleteEvent(UUID playerUUID, Island island) { this.island = island; }

    public Island getIsland() { return island; }
}
