/*
 * Runs ProtectionCase.Deleting against ASkyBlock with its two island message texts.
 */
package com.welvolia.playerwarps;

class ASkyBlockProtectionTest extends ProtectionCase.Deleting {
    ASkyBlockProtectionTest() {
        super("ASkyBlock", "must stand on an island", "do not own this island");
    }
}
