// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.craftbukkit.v1_15_R1;

import java.util.*;
import org.bukkit.*;
import org.bukkit.block.Block;

/** A world of air in which single blocks can be set. */
public class CraftWorld implements World {
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();

    public CraftWorld(String name) { this.name = name; }

    @Override public String getName() { return name; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        String key = x + "," + y + "," + z;
        // Each call makes a new Block with identity equality, unlike Bukkit's blocks, which
        // compare by place.
        return new Block() {
            @Override public Material getType() { return blocks.getOrDefault(key, Material.AIR); }
            @Override public void setType(Material type) { if (type == Material.AIR) blocks.remove(key); else blocks.put(key, type); }
        };
    }

    @Override
    public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // particles are client-side effects: nothing to keep
    }

    @Override
    public String toString() { return "CraftWorld{name=" + name + "}"; }
}
