/*
 * Holds shared JUnit cases for one land-protection plug-in at a time. A subclass names the plug-in
 * and two refusal fragments, and each class starts one server with that plug-in and four areas.
 * Set checks move a player to an x position and read the command output. The Deleting subclass
 * also removes an area and checks both the menu and data.yml.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/** One protection stand-in alone. Areas (z 0-9): 1 Ben x 0-9, 2 Ann x 20-29, 3 Cat x 40-49, 4 Cat x 60-69; none at x 80. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class ProtectionCase {

    /**
     * plugin is both the plug-in to load and the word the console's area command takes; outside
     * and others are fragments of the refusal given in no area and in another player's area.
     */
    final String plugin, outside, others;

    ProtectionCase(String plugin, String outside, String others) {
        this.plugin = plugin;
        this.outside = outside;
        this.others = others;
    }

    @BeforeAll
    void start() throws Exception {
        TestServer.start(Map.of(), "Vault", plugin);
        // Ann and Cat get limit 9 so the warp limit never refuses before the protection check
        // does; Ben owns area 1 without joining.
        TestServer.run("join Ann", "join Cat", "perm Ann pw.limit.9", "perm Cat pw.limit.9",
                area("Ben", 0), area("Ann", 20), area("Cat", 40), area("Cat", 60), "tick 40");
    }

    @AfterAll
    void stop() {
        TestServer.stop();
    }

    String area(String owner, int x) {
        // Spans ten blocks in x from the given x, and z 0 to 9; area("Ann", 20) gives "area
        // <plugin> Ann world 20 0 29 9".
        return "area " + plugin + " " + owner + " world " + x + " 0 " + (x + 9) + " 9";
    }

    static String set(String player, int x, String warp) {
        // z 5 lies inside every area's z range, so only x decides which area the player is in; the
        // result holds what both lines printed.
        return TestServer.run("move " + player + " world " + x + " 64 5", player + ": /pw set " + warp);
    }

    static void has(String out, String part) {
        assertTrue(out.contains(part), out);
    }

    @Test
    void setIsCheckedWhereThePlayerStands() {
        // x 80 lies in no area, x 5 in Ben's area 1 and x 25 in Ann's own area 2.
        has(set("Ann", 80, "out"), outside);
        has(set("Ann", 5, "others"), others);
        has(set("Ann", 25, "own"), "has been set");
    }

    /** A plug-in whose deletion event PlayerWarps listens to. */
    abstract static class Deleting extends ProtectionCase {

        Deleting(String plugin, String outside, String others) {
            super(plugin, outside, others);
        }

        @Test
        void deletedAreaTakesTheWarpsInIt() {
            String out = set("Cat", 41, "gone1") + set("Cat", 48, "gone2") + set("Cat", 65, "kept");
            // Three successes split the output into four pieces.
            assertEquals(4, out.split("has been set").length, out);
            // Removing area 3 (Cat, x 40-49) must take gone1 at x 41 and gone2 at x 48, while kept
            // at x 65 in area 4 stays.
            String gui = TestServer.run("unarea " + plugin + " 3", "Cat: /pw", "click Cat 10", "view Cat");
            // Both the rendered menu and the saved data.yml must have lost the deleted area's
            // warps.
            for (String s : new String[] {gui, TestServer.file("data.yml").saveToString()}) {
                assertTrue(!s.contains("gone") && s.contains("kept"), s);
            }
        }
    }
}
