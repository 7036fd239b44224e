package com.welvolia.playerwarps;

// WorldGuard allows a warp outside every region (isOwnerOfAll holds for no region) and has no deletion listener.
class WorldGuardProtectionTest extends ProtectionCase {
    WorldGuardProtectionTest() {
        super("WorldGuard", "has been set", "do not own every region");
    }
}
