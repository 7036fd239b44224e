// Stand-in for PlayerWarpsBungee's SQL database class: the same static calls, kept in memory.
package com.welvolia.playerwarpsbungeeextension.utils.database;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class Database {
    private static final class Warp {
        final String name; final UUID owner; final Location location; final String server;
        Warp(String name, UUID owner, Location location, String server) {
            this.name = name; this.owner = owner; this.location = location; this.server = server;
        }
    }

    // One map per table, each keyed by (warp name ignoring case, owner), as the SQL tables are.
    private static final Map<String, Warp> WARPS = new LinkedHashMap<>();
    /**
     * These static maps keep everything in memory, so nothing outlasts the JVM, and every caller
     * in it shares one copy, unlike SQL tables.
     */
    private static final Map<String, Date> DATES = new LinkedHashMap<>();
    private static final Map<String, String> DESCRIPTIONS = new LinkedHashMap<>();
    private static final Map<String, Integer> VISITS = new LinkedHashMap<>();
    private static final Map<String, List<String>> VISITORS = new LinkedHashMap<>();
    private static final Map<String, ItemStack> ICONS = new LinkedHashMap<>();
    private static final Map<String, String> CATEGORIES = new LinkedHashMap<>();

    private static String key(String warp, Object owner) {
        return warp.toLowerCase(Locale.ROOT) + "|" + owner;
    }

    public static synchronized void addWarp(String warp, Location loc, String serverName, UUID owner) {
        WARPS.put(key(warp, owner), new Warp(warp, owner, loc, serverName));
    }

    public static synchronized void removeWarp(String warp, UUID owner) { WARPS.remove(key(warp, owner)); }

    public static synchronized List<String> getWarpNames() {
        List<String> names = new ArrayList<>();
        for (Warp w : WARPS.values()) names.add(w.name);
        return names;
    }

    public static synchronized UUID getWarpOwner(String warp) {
        for (Warp w : WARPS.values()) if (w.name.equalsIgnoreCase(warp)) return w.owner;
        return null;
    }

    public static synchronized Location getWarpLocation(String warp, UUID owner) {
        Warp w = WARPS.get(key(warp, owner));
        return w == null ? null : w.location;
    }


    public static synchronized int getWarpSize(OfflinePlayer player) {
        int n = 0;
        for (Warp w : WARPS.values()) if (w.owner != null && w.owner.equals(player.getUniqueId())) n++;
        return n;
    }

    public static synchronized void setWarpDate(String warp, UUID owner) { DATES.put(key(warp, owner), new Date()); }

    public static synchronized Date getWarpDate(String warp, UUID owner) { return DATES.get(key(warp, owner)); }

    public static synchronized void removeWarpDate(String warp, UUID owner) { DATES.remove(key(warp, owner)); }

    public static synchronized void setDescription(String warp, String desc, UUID owner) { DESCRIPTIONS.put(key(warp, owner), desc); }

    public static synchronized String getDescription(String warp, UUID owner) { return DESCRIPTIONS.get(key(warp, owner)); }

    public static synchronized void removeWarpDescription(String warp, UUID owner) { DESCRIPTIONS.remove(key(warp, owner)); }

    /** Counts one more visit. */
    public static synchronized void setVisits(String warp, UUID owner) { VISITS.merge(key(warp, owner), 1, Integer::sum); }

    public static synchronized int getVisits(String warp, UUID owner) { return VISITS.getOrDefault(key(warp, owner), 0); }

    public static synchronized void removeVisits(String warp, UUID owner) { VISITS.remove(key(warp, owner)); }

    public static synchronized void addVisited(String warp, UUID owner, UUID visitor) {
        VISITORS.computeIfAbsent(key(warp, owner), k -> new ArrayList<>()).add(String.valueOf(visitor));
    }

    /** A new mutable list of the visitors' UUIDs. */
    public static synchronized List<String> getVisited(String warp, UUID owner) {
        return new ArrayList<>(VISITORS.getOrDefault(key(warp, owner), new ArrayList<>()));
    }

    public static synchronized void removeVisited(String warp, UUID owner) { VISITORS.remove(key(warp, owner)); }

    public static synchronized void setWarpIcon(String warp, String owner, ItemStack icon) { ICONS.put(key(warp, owner), icon); }

    public static synchronized ItemStack getWarpIcon(String warp, String owner) { return ICONS.get(key(warp, owner)); }

    public static synchronized void removeWarpIcon(String warp, String owner) { ICONS.remove(key(warp, owner)); }

    /** A null category removes it. */
    public static synchronized void setWarpCategory(String warp, String owner, String category) {
        if (category == null) CATEGORIES.remove(key(warp, owner));
        else CATEGORIES.put(key(warp, owner), category);
    }

    public static synchronized String getWarpCategory(String warp, String owner) { return CATEGORIES.get(key(warp, owner)); }

    /** Would move the player to the warp's server (BungeeCord); here it only reports the request. */
    public static void sendToServer(String warpName, UUID warpOwner, UUID player) {
        String server;
        synchronized (Database.class) {
            Warp w = WARPS.get(key(warpName, warpOwner));
            server = w == null ? "unknown server" : w.server;
        }
        Bukkit.getServer().getLogger().info("[PlayerWarpsBungee] would send " + player + " to the server of warp "
                + warpName + " (" + server + ")");
    }
}
