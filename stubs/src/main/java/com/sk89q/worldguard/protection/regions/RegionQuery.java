// Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.RegionQuery: answers from the console-made WorldGuard areas.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import java.util.List;
import stubs.areas.Areas;

public class RegionQuery {
    public ApplicableRegionSet getApplicableRegions(Location location) {
        // Height is ignored here, while WorldGuard regions also bound y.
        List<Areas.Area> regions = Areas.at("WorldGuard", location.getWorldName(), location.getX(), location.getZ());
        return player -> regions.stream().allMatch(r -> r.owner != null && r.owner.equals(player.getUniqueId()));
    }
}
