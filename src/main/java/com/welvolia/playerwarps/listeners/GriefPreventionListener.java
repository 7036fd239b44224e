/*
 * Removes every warp inside a deleted claim; the test ignores height, so any Y within the claim's
 * footprint matches.
 */
package com.welvolia.playerwarps.listeners;

import me.ryanhamshire.GriefPrevention.events.ClaimDeletedEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

// Removes the warps of a deleted claim.
public class GriefPreventionListener implements Listener {

    @EventHandler
    public void onClaimDelete(ClaimDeletedEvent e) {
        AreaWarps.removeInside(loc -> e.getClaim().contains(loc, true, false));
    }

}
