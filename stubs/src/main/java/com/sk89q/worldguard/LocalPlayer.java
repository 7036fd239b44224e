// Stand-in for WorldGuard's com.sk89q.worldguard.LocalPlayer (a player as regions see it).
package com.sk89q.worldguard;

import java.util.UUID;

public interface LocalPlayer {
    UUID getUniqueId();
}
