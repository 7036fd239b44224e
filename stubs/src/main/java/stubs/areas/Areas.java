// Stand-in plumbing shared by the WorldGuard, PlotSquared, ASkyBlock, FabledSkyBlock and GriefPrevention stand-ins: owned areas and the console lines `area`/`unarea`.
package stubs.areas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_15_R1.Main;

public final class Areas {
    private Areas() {}

    /** One owned area of one plug-in: inclusive block bounds in one world, at any height. */
    public static final class Area {
        public final String plugin;
        public final int number;
        public final UUID owner;
        public final String ownerName, world;
        public final int minX, minZ, maxX, maxZ;

        Area(String plugin, int number, UUID owner, String ownerName, String world, int x1, int z1, int x2, int z2) {
            this.plugin = plugin; this.number = number; this.owner = owner; this.ownerName = ownerName; this.world = world;
            minX = Math.min(x1, x2); maxX = Math.max(x1, x2); minZ = Math.min(z1, z2); maxZ = Math.max(z1, z2);
        }

        public boolean contains(String worldName, double x, double z) {
            int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
            return world.equals(worldName) && bx >= minX && bx <= maxX && bz >= minZ && bz <= maxZ;
        }

        public boolean contains(Location loc) {
            return loc != null && loc.getWorld() != null && contains(loc.getWorld().getName(), loc.getX(), loc.getZ());
        }

        @Override public String toString() {
            return plugin + " area " + number + ": owner " + ownerName + " (" + owner + "), world " + world
                    + ", x " + minX + ".." + maxX + ", z " + minZ + ".." + maxZ;
        }
    }

    private static final Map<String, Consumer<Area>> DELETERS = new HashMap<>();
    private static final Map<String, TreeMap<Integer, Area>> AREAS = new HashMap<>();
    private static final Map<String, Integer> COUNTERS = new HashMap<>();

    /** Called from a stand-in's onEnable: forgets its areas; onDelete fires its deletion event (may be null). */
    public static synchronized void register(String plugin, Consumer<Area> onDelete) {
        DELETERS.put(plugin, onDelete == null ? a -> { } : onDelete);
        AREAS.put(plugin, new TreeMap<>());
        COUNTERS.put(plugin, 0);
        Main.LINES.put("area", Areas::area);
        Main.LINES.put("unarea", Areas::unarea);
    }

    /** The areas of that plug-in holding the point, oldest first. */
    public static synchronized List<Area> at(String plugin, String world, double x, double z) {
        List<Area> found = new ArrayList<>();
        for (Area a : AREAS.getOrDefault(plugin, new TreeMap<>()).values()) {
            if (a.contains(world, x, z)) found.add(a);
        }
        return found;
    }

    /** The oldest area of that plug-in holding the location, or null. */
    public static Area first(String plugin, Location loc) {
        if (loc == null || loc.getWorld() == null) return null;
        List<Area> found = at(plugin, loc.getWorld().getName(), loc.getX(), loc.getZ());
        return found.isEmpty() ? null : found.get(0);
    }

    private static synchronized String known(String name) {
        for (String p : DELETERS.keySet()) if (p.equalsIgnoreCase(name)) return p;
        return null;
    }

    private static void area(String[] t) {
        if (t.length != 8) { Main.print("usage: area <Plugin> <owner> <world> <x1> <z1> <x2> <z2>"); return; }
        String plugin = known(t[1]);
        if (plugin == null) { Main.print("area: no stand-in named " + t[1] + " is enabled"); return; }
        int[] c = new int[4];
        try {
            for (int i = 0; i < 4; i++) c[i] = Integer.parseInt(t[4 + i]);
        } catch (NumberFormatException e) {
            Main.print("area: the bounds must be whole numbers"); return;
        }
        OfflinePlayer owner = Bukkit.getOfflinePlayer(t[2]);
        String name = owner.getName() != null ? owner.getName() : t[2];
        Area a;
        synchronized (Areas.class) {
            int n = COUNTERS.merge(plugin, 1, Integer::sum);
            a = new Area(plugin, n, owner.getUniqueId(), name, t[3], c[0], c[1], c[2], c[3]);
            AREAS.get(plugin).put(n, a);
        }
        Main.print("made " + a);
    }

    private static void unarea(String[] t) {
        if (t.length != 3) { Main.print("usage: unarea <Plugin> <n>"); return; }
        String plugin = known(t[1]);
        if (plugin == null) { Main.print("unarea: no stand-in named " + t[1] + " is enabled"); return; }
        Area a;
        try {
            synchronized (Areas.class) { a = AREAS.get(plugin).get(Integer.parseInt(t[2])); }
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) { Main.print("unarea: " + plugin + " has no area " + t[2]); return; }
        Consumer<Area> onDelete;
        synchronized (Areas.class) { onDelete = DELETERS.get(plugin); }
        onDelete.accept(a);
        synchronized (Areas.class) { AREAS.get(plugin).remove(a.number); }
        Main.print("deleted " + a);
    }
}
