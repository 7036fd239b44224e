// Stand-in for FabledSkyBlock's com.songoda.skyblock.api.SkyBlockAPI.
package com.songoda.skyblock.api;

import com.songoda.skyblock.api.island.IslandManager;

public class SkyBlockAPI {
    private static final IslandManager ISLANDS = new IslandManager();

    public static IslandManager getIslandManager() { return ISLANDS; }
}
