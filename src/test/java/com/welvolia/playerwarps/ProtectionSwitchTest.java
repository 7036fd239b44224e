/*
 * Loads every protection plug-in but turns four off in config.yml, leaving only GriefPrevention's
 * claim check, and shows that pw.admin.bypass lets through a set that check refuses.
 */
package com.welvolia.playerwarps;

import static com.welvolia.playerwarps.ProtectionCase.has;
import static com.welvolia.playerwarps.ProtectionCase.set;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ProtectionSwitchTest {

    @Test
    void disabledPluginsAreNotAskedAndBypassPassesTheRest() throws Exception {
        TestServer.start(Map.of("config.yml:plugins.plotsquared.enabled", false, "config.yml:plugins.worldguard.enabled", false,
                "config.yml:plugins.askyblock.enabled", false, "config.yml:plugins.fabledskyblock.enabled", false),
                "Vault", "WorldGuard", "PlotSquared", "ASkyBlock", "FabledSkyBlock", "GriefPrevention");
        // Dan's claim lies in Ben's region, on no plot or island: every plug-in but GriefPrevention would refuse.
        TestServer.run("join Dan", "perm Dan pw.limit.9", "area WorldGuard Ben world 0 0 9 9", "area GriefPrevention Dan world 0 0 9 9");
        has(set("Dan", 5, "inclaim"), "has been set");
        // x 20 lies outside Dan's claim, which spans x 0 to 9.
        has(set("Dan", 20, "outclaim"), "must stand in a claim");
        TestServer.run("perm Dan pw.admin.bypass");
        // With pw.admin.bypass the same spot outside the claim is accepted.
        has(set("Dan", 20, "bypassed"), "has been set");
        TestServer.stop();
    }
}
