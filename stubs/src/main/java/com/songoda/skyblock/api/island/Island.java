// Stand-in for FabledSkyBlock's com.songoda.skyblock.api.island.Island: one console-made FabledSkyBlock area.
package com.songoda.skyblock.api.island;

import java.util.UUID;
import stubs.areas.Areas;

public class Island {
    final Areas.Area area;

    /** Stand-in constructor: the island made with the console line `area FabledSkyBlock ...`. */
    public Island(Areas.Area area) { this.area = area; }

    public UUID getOwnerUUID() { return area.owner; }
}
