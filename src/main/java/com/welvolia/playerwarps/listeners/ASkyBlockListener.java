package com.welvolia.playerwarps.listeners;

import com.wasteofplastic.askyblock.events.IslandPreDeleteEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

// Removes the warps of a deleted ASkyBlock island.
public class ASkyBlockListener implements Listener {

    @EventHandler
    public void onIslandDelete(IslandPreDeleteEvent e) {
        // A warp is removed when its location lies on the island being deleted.
        AreaWarps.removeInside(loc -> e.getIsland().onIsland(loc));
    }

}
