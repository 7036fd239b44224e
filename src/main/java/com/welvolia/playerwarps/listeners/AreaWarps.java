/*
 * Tests every warp's owner and location against an area predicate supplied by each protection
 * listener, then removes the warps that match.
 */
package com.welvolia.playerwarps.listeners;

import com.welvolia.playerwarps.util.GuiUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Location;

// Shared by the protection listeners: removes the warps that lie inside a deleted area.
class AreaWarps {

    static void removeInside(Predicate<Location> inside) {
        Map<String, UUID> found = new LinkedHashMap<>();
        for (String warp : GuiUtils.getWarpNames(false, null, GuiUtils.getCategoryNames().get(0))) {
            UUID owner = GuiUtils.getWarpOwner(warp);
            Location location = GuiUtils.getWarpLocation(warp, owner);
            // Warps without an owner or location are skipped, so the predicate only sees real
            // locations.
            if (owner != null && location != null && inside.test(location)) {
                found.put(warp, owner);
            }
        }
        // Removal waits until the whole scan ends, so no warp is removed while names are still
        // being tested.
        found.forEach((warp, owner) -> {
            GuiUtils.debug("Removing warp " + warp + " inside a deleted area");
            GuiUtils.removeWarp(owner, warp);
        });
    }

}
