// Stand-in for WorldGuard's com.sk89q.worldguard.WorldGuard (entry to the region container).
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();
    /**
     * Queries from this container read only console-made areas.
     */
    private final RegionContainer container = new RegionContainer() { };
    private final WorldGuardPlatform platform = () -> container;

    public static WorldGuard getInstance() { return INSTANCE; }

    public WorldGuardPlatform getPlatform() { return platform; }
}
