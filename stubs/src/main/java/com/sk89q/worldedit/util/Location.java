// Stand-in for WorldEdit's com.sk89q.worldedit.util.Location (world and position only).
package com.sk89q.worldedit.util;

public class Location {
    private final String world;
    private final double x, z;

    /** Stand-in constructor (the real one takes an Extent and a Vector3); made by BukkitAdapter.adapt. */
    public Location(String world, double x, double y, double z) {
        // The y value is dropped and there is no getY, unlike WorldEdit's Location, which keeps
        // all three coordinates.
        this.world = world; this.x = x; this.z = z;
    }

    public String getWorldName() { return world; }
    public double getX() { return x; }
    public double getZ() { return z; }
}
