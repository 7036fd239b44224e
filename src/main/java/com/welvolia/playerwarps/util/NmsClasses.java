/*
 * Builds versioned class names from the last segment of the running server class's package and
 * loads them, returning null rather than throwing when a class is absent.
 */
package com.welvolia.playerwarps.util;

import org.bukkit.Bukkit;

// Looks up the server's versioned classes by name; null when a class is absent.
public class NmsClasses {

    /**
     * The segment is everything after the final dot; it is recomputed on every lookup.
     */
    private static String getVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static Class<?> getNmsClass(String name) {
        return find("net.minecraft.server." + getVersion() + "." + name);
    }

    public static Class<?> getCraftBukkitClass(String name) {
        return find("org.bukkit.craftbukkit." + getVersion() + "." + name);
    }

    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

}
