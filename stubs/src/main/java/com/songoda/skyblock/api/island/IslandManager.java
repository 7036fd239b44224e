// Stand-in for FabledSkyBlock's com.songoda.skyblock.api.island.IslandManager (lookup and containment only).
package com.songoda.skyblock.api.island;

import org.bukkit.Location;
import stubs.areas.Areas;

public class IslandManager {
    /** The island at that location, or null when there is none. */
    public Island getIslandAtLocation(Location location) {
        Areas.Area area = Areas.first("FabledSkyBlock", location);
        return area == null ? null : new Island(area);
    }

    public boolean isLocationAtIsland(Island island, Location location) {
        return island.area.contains(location);
    }
}
