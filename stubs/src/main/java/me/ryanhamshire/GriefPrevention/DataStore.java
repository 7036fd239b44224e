// Stand-in for GriefPrevention's me.ryanhamshire.GriefPrevention.DataStore (claim lookup only).
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;
import stubs.areas.Areas;

public abstract class DataStore {
    /** The claim at that location, or null when there is none (claims span every height). */
    synchronized public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
        Areas.Area area = Areas.first("GriefPrevention", location);
        return area == null ? null : new Claim(area);
    }
}
