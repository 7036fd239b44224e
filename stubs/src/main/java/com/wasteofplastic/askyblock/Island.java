// Stand-in for ASkyBlock's com.wasteofplastic.askyblock.Island: one console-made ASkyBlock area.
package com.wasteofplastic.askyblock;

import org.bukkit.Location;
import stubs.areas.Areas;

public class Island {
    final Areas.Area area;

    /** Stand-in constructor: the island made with the console line `area ASkyBlock ...`. */
    public Island(Areas.Area area) { this.area = area; }

    /** Whether the location lies inside the island's protected square. */
    public boolean onIsland(Location target) { return area.contains(target); }
}
