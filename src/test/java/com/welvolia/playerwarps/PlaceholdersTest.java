/*
 * Checks that the three placeholders, expanded separately for each player, report that player's
 * own warp count and warp limit and the warp total of the whole server.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PlaceholdersTest {

    @Test
    void countsWarpsLimitAndServerWarpsPerPlayer() throws Exception {
        TestServer.start(Map.of(), "Vault", "PlaceholderAPI");
        String p = " %pw_player_warps% %pw_player_maxwarps% %pw_server_warps% .";
        String out = TestServer.run("tick 41", "join Alice", "join Bob", "perm Alice pw.limit.3", "perm Bob pw.limit.5",
                "Alice: /pw set a1", "Alice: /pw set a2", "Bob: /pw set b1", "papi Alice" + p, "papi Bob" + p);
        TestServer.stop();
        // Alice set two warps under limit 3 and Bob one under limit 5, so both lines end with the
        // server total of 3.
        assertTrue(out.contains("\n2 3 3 .") && out.contains("\n1 5 3 ."), out);
    }
}
