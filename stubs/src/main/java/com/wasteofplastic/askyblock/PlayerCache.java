// Stand-in for ASkyBlock's com.wasteofplastic.askyblock.PlayerCache (island owner lookup only).
package com.wasteofplastic.askyblock;

import java.util.UUID;
import org.bukkit.Location;
import stubs.areas.Areas;

public class PlayerCache {
    /** The owner of the island at that location, or null when there is none. */
    public UUID getPlayerFromIslandLocation(Location loc) {
        Areas.Area area = Areas.first("ASkyBlock", loc);
        return area == null ? null : area.owner;
    }
}
