// Stand-in for WorldGuard's com.sk89q.worldguard.protection.ApplicableRegionSet (the regions at one point).
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;

public interface ApplicableRegionSet {
    boolean isOwnerOfAll(LocalPlayer player);
}
