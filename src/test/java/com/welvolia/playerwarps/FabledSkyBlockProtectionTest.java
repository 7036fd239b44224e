/*
 * Runs ProtectionCase.Deleting against FabledSkyBlock with its two island message texts.
 */
package com.welvolia.playerwarps;

class FabledSkyBlockProtectionTest extends ProtectionCase.Deleting {
    FabledSkyBlockProtectionTest() {
        super("FabledSkyBlock", "must stand on an island", "do not own this island");
    }
}
