// Stand-in for GriefPrevention's me.ryanhamshire.GriefPrevention.Claim: one console-made GriefPrevention area.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;
import stubs.areas.Areas;

public class Claim {
    private final Areas.Area area;

    /** Stand-in constructor: the claim made with the console line `area GriefPrevention ...`. */
    public Claim(Areas.Area area) { this.area = area; }

    public String getOwnerName() { return area.ownerName; }

    /** Claims here span every height and have no subdivisions, so both flags change nothing. */
    public boolean contains(Location location, boolean ignoreHeight, boolean excludeSubdivisions) {
        return area.contains(location);
    }
}
