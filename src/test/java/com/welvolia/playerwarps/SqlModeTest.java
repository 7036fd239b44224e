/*
 * Checks SQL storage with the bungee extension on one shared server. The warp set before all tests
 * must be kept in Database rather than data.yml, be shown in another player's menu and be found by
 * a name in another case. A visit must be recorded, and the limit must count only the player's own
 * warps.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvolia.playerwarpsbungeeextension.utils.database.Database;

import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlModeTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(Map.of("config.yml:settings.database.sql.enabled", true), "Vault", "PlayerWarpsBungee");
        TestServer.run("join Alice", "join Bob", "perm Alice pw.limit.2", "move Alice world 40 64 40", "Alice: /pw set home", "tick 40");
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
    }

    @Test
    void setsListsAndTeleportsThroughDatabase() {
        assertEquals(Bukkit.getOfflinePlayer("Alice").getUniqueId(), Database.getWarpOwner("home"));
        // In SQL mode the owner's section in data.yml stays absent.
        assertNull(TestServer.file("data.yml").getConfigurationSection("warps." + Bukkit.getOfflinePlayer("Alice").getUniqueId()));
        assertTrue(TestServer.run("Bob: /pw", "click Bob 10", "view Bob").contains("\"§ahome\" owner=Alice"));

        // the name in another case: warpExists and normalizeWarpName go through Database
        String out = TestServer.run("close Bob", "Bob: /pw HOME", "tick 65");
        // The extension logs a send to the warp's server, and Bob still ends up at the warp's x 40
        // here.
        assertTrue(out.contains("would send " + Bukkit.getOfflinePlayer("Bob").getUniqueId() + " to the server of warp home"), out);
        assertEquals(40.0, Bukkit.getPlayer("Bob").getLocation().getX());
        // The visit is counted in the database under Alice's warp.
        assertEquals(1, Database.getVisits("home", Bukkit.getOfflinePlayer("Alice").getUniqueId()));
    }

    @Test
    void limitCountsOnlyThePlayersOwnWarps() {
        // Carol's limit of 1 lets carol1 through and refuses carol2, so Alice's warp in the shared
        // database does not count against her.
        String out = TestServer.run("join Carol", "perm Carol pw.limit.1", "Carol: /pw set carol1", "Carol: /pw set carol2");
        assertTrue(out.contains("carol1"), out);
        assertTrue(out.contains("You cannot set more than 1 warps"), out);
    }
}
