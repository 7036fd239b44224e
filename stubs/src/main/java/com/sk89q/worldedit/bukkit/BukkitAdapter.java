// Stand-in for WorldEdit's com.sk89q.worldedit.bukkit.BukkitAdapter (the Location conversion only).
package com.sk89q.worldedit.bukkit;

public class BukkitAdapter {
    private BukkitAdapter() {}

    public static com.sk89q.worldedit.util.Location adapt(org.bukkit.Location location) {
        // Drops yaw and pitch, which WorldEdit keeps.
        return new com.sk89q.worldedit.util.Location(location.getWorld() == null ? null : location.getWorld().getName(),
                location.getX(), location.getY(), location.getZ());
    }
}
