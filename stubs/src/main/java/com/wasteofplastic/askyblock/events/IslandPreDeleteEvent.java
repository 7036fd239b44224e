// Stand-in for ASkyBlock's com.wasteofplastic.askyblock.events.IslandPreDeleteEvent (fired before an island is deleted).
package com.wasteofplastic.askyblock.events;

import com.wasteofplastic.askyblock.Island;
import java.util.UUID;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class IslandPreDeleteEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final UUID playerUUID;
    private final Island island;

    public IslandPreDeleteEvent(UUID playerUUID, Island island) { this.playerUUID = playerUUID; this.island = island; }

    public UUID getPlayerUUID() { return playerUUID; }

    public Island getIsland() { return island; }

    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
