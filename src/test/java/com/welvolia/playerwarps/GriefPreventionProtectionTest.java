/*
 * Runs ProtectionCase.Deleting against GriefPrevention with its two claim message texts.
 */
package com.welvolia.playerwarps;

class GriefPreventionProtectionTest extends ProtectionCase.Deleting {
    GriefPreventionProtectionTest() {
        super("GriefPrevention", "must stand in a claim", "do not own this claim");
    }
}
