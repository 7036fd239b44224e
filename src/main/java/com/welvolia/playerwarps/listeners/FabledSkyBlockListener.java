/*
 * Removes every warp that FabledSkyBlock's island manager reports as lying on the island being
 * deleted, using the shared area scan.
 */
package com.welvolia.playerwarps.listeners;

import com.songoda.skyblock.api.SkyBlockAPI;
import com.songoda.skyblock.api.event.island.IslandDeleteEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

// Removes the warps of a deleted FabledSkyBlock island.
public class FabledSkyBlockListener implements Listener {

    @EventHandler
    public void onIslandDelete(IslandDeleteEvent e) {
        AreaWarps.removeInside(loc -> SkyBlockAPI.getIslandManager().isLocationAtIsland(e.getIsland(), loc));
    }

}
