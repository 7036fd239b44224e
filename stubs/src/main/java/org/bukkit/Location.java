// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

import java.util.*;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Location implements Cloneable, ConfigurationSerializable {
    private final World world;
    /**
     * The coordinates are final here, so there are no setters or add methods as on Bukkit's
     * mutable Location.
     */
    private final double x, y, z;
    private final float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    @Override
    public Location clone() {
        try { return (Location) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Location)) return false;
        Location l = (Location) o;
        return Objects.equals(world, l.world) && Double.compare(x, l.x) == 0 && Double.compare(y, l.y) == 0
                && Double.compare(z, l.z) == 0 && Float.compare(yaw, l.yaw) == 0 && Float.compare(pitch, l.pitch) == 0;
    }

    @Override
    public int hashCode() { return Objects.hash(world, x, y, z, yaw, pitch); }

    @Override
    public String toString() {
        return "Location{world=" + world + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        if (world != null) m.put("world", world.getName());
        m.put("x", x); m.put("y", y); m.put("z", z);
        m.put("yaw", yaw); m.put("pitch", pitch);
        return m;
    }

    public static Location deserialize(Map<String, Object> m) {
        World w = null;
        if (m.containsKey("world")) {
            w = Bukkit.getWorld(String.valueOf(m.get("world")));
            if (w == null) throw new IllegalArgumentException("unknown world");
        }
        return new Location(w, num(m, "x"), num(m, "y"), num(m, "z"), (float) num(m, "yaw"), (float) num(m, "pitch"));
    }

    private static double num(Map<String, Object> m, String k) {
        Object v = m.get(k);
        // A value that is neither a number nor parsable text throws NumberFormatException here,
        // where Bukkit's number conversion gives 0.
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }
}
