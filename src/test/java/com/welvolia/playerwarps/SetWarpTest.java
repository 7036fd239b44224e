/*
 * Drives /pw set through the console on one shared server and checks the chat output, data.yml and
 * Vault balances. Each test uses new players, so warps, limits and balances of one test do not
 * affect another. Warps are read from data.yml under warps.<uuid>.<name>, and balances through the
 * plug-in's economy.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.welvolia.playerwarps.util.config.Settings;
import com.welvolia.playerwarps.utils.Utils;

class SetWarpTest {

    @BeforeAll
    static void start() throws Exception {
        // Every set costs 100 and World_Nether is a disabled world; the nether case moves to
        // world_nether, in another case, and expects the refusal.
        TestServer.start(Map.of("config.yml:settings.set.economy.set-price", 100,
                "config.yml:settings.set.disabled-worlds", List.of("World_Nether")), "Vault");
        TestServer.run("tick 40");
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
    }

    static Object warp(String player, String name) {
        // Reloads data.yml from disk on each call, giving null for a warp that was refused or
        // never saved.
        return TestServer.file("data.yml").get("warps." + Bukkit.getOfflinePlayer(player).getUniqueId() + "." + name);
    }

    static double balance(String player) {
        return PlayerWarps.economy.getBalance(Bukkit.getOfflinePlayer(player));
    }

    @Test
    void setsWarpsOfTwoPlayersAndTakesThePrice() {
        String out = TestServer.run("join Alice", "join Bob", "perm Alice pw.limit.2", "perm Bob pw.limit.2",
                "money Alice 300", "money Bob 300", "move Alice world 10 64 20",
                "Alice: /pw set home", "Alice: /pw set shop", "Bob: /pw set farm");
        // split yields one more piece than there are matches, hence minus one: three successful
        // sets.
        assertEquals(3, out.split("has been set").length - 1, out);
        assertTrue(out.contains("100 has been taken"), out);
        // The warp is stored where Alice stood, z 20.
        assertEquals(20, ((Location) warp("Alice", "home")).getZ());
        assertNotNull(warp("Alice", "shop"));
        assertNotNull(warp("Bob", "farm"));
        // Alice paid for two warps out of 300, Bob for one.
        assertEquals(100, balance("Alice"));
        assertEquals(200, balance("Bob"));
    }

    @Test
    void refusesByTheRules() {
        // Carl has limit 1, Dora limit 3 and Finn no limit node. In order: 16 characters pass and
        // 17 do not, Delete is refused as a name, a name used by Carl in another case already
        // exists, Carl's second warp goes over his limit, Finn cannot set at all, the nether world
        // is disabled, and 99 is short of the price.
        String out = TestServer.run("join Carl", "join Dora", "join Finn", "perm Carl pw.limit.1", "perm Dora pw.limit.3",
                "money Carl 1000", "money Dora 1000", "money Finn 1000",
                "Carl: /pw set sixteencharsxxxx", "Dora: /pw set seventeencharsxxx", "Dora: /pw set Delete",
                "Dora: /pw set SIXTEENcharsxxxx", "Carl: /pw set carl2", "Dora: /pw set dora1",
                "Finn: /pw set finn1", "move Dora world_nether 0 64 0", "Dora: /pw set nether",
                "move Dora world 0 64 0", "money Dora 99", "Dora: /pw set poor");
        for (String m : List.of("at most 16 characters", "cannot name a warp §fDelete", "already exists",
                "more than 1 warps", "cannot set warps", "cannot be set in this world", "costs 100, you do not")) {
            assertTrue(out.contains(m), m + "\n" + out);
        }
        assertNotNull(warp("Carl", "sixteencharsxxxx"));
        assertNotNull(warp("Dora", "dora1"));
        for (String w : List.of("Carl.carl2", "Dora.seventeencharsxxx", "Dora.Delete", "Dora.SIXTEENcharsxxxx",
                "Finn.finn1", "Dora.nether", "Dora.poor")) {
            // Each entry is owner.warp; none of the refused warps may be in data.yml.
            assertNull(warp(w.split("\\.")[0], w.split("\\.")[1]), w);
        }
        // The balance ends at exactly 99, so no refused set charged anything.
        assertEquals(99, balance("Dora"));
    }

    @Test
    void negatedLimitNodesDoNotCount() {
        // Kim holds pw.limit.1 and a negated pw.limit.5; Lou holds only a negated pw.limit.3.
        String out = TestServer.run("join Kim", "join Lou", "perm Kim pw.limit.1", "perm Kim -pw.limit.5", "perm Lou -pw.limit.3",
                "money Kim 1000", "money Lou 1000", "Kim: /pw set kim1", "Kim: /pw set kim2", "Lou: /pw set lou1");
        assertTrue(out.contains("more than 1 warps") && out.contains("[to Lou] §8[§bPlayerWarps§8] §cYou cannot set warps"), out);
        assertNotNull(warp("Kim", "kim1"));
        assertNull(warp("Kim", "kim2"));
        assertNull(warp("Lou", "lou1"));
        // The negated node is skipped, so Kim's limit is 1 rather than 5, and Lou has no pw.limit
        // node at all.
        assertEquals(1, Utils.getPermValue(Bukkit.getPlayer("Kim"), "pw.limit", 0));
        assertFalse(Utils.ifHasPerm(Bukkit.getPlayer("Lou"), "pw.limit"));
    }

    @Test
    void confirmationSetsAtTheFirstPlace() {
        // Confirmation is switched on in the live config for this test alone; finally switches it
        // back so other tests set at once.
        Settings.getMainConfig().set("settings.set.confirmation", true);
        try {
            String out = TestServer.run("join Gina", "perm Gina pw.limit.3", "money Gina 1000",
                    "move Gina world 5 70 5", "Gina: /pw set spot", "Gina: /pw set other");
            // Each first request only asks for the command again, and a new name starts a new
            // request, so neither warp is set yet.
            assertEquals(2, out.split("Run the command again").length - 1, out);
            assertNull(warp("Gina", "spot"));
            assertNull(warp("Gina", "other"));
            // Gina confirms other from x 50.
            out = TestServer.run("move Gina world 50 80 50", "Gina: /pw set other");
            assertTrue(out.contains("has been set"), out);
            // The warp lands where the first request was made, x 5, not where it was confirmed.
            assertEquals(5, ((Location) warp("Gina", "other")).getX());
            // Only the confirmed warp was charged: 1000 - 100 = 900.
            assertEquals(900, balance("Gina"));
        } finally {
            Settings.getMainConfig().set("settings.set.confirmation", false);
        }
    }

    @Test
    void setsForAnotherPlayerOnlyWithPermission() {
        // Jack joined and quit, so he is known but offline; Ghost never joined; Hank holds
        // pw.admin.set and Ivy only a limit.
        String out = TestServer.run("join Hank", "join Ivy", "join Jack", "quit Jack", "perm Hank pw.admin.set",
                "perm Ivy pw.limit.3", "money Jack 150", "move Hank world 7 65 7",
                "Hank: /pw set jacks Jack", "Ivy: /pw set ivys Jack", "Hank: /pw set ghosts Ghost");
        assertTrue(out.contains("[to Hank] §8[§bPlayerWarps§8] §aWarp §fjacks"), out);
        assertTrue(out.contains("[to Ivy] §8[§bPlayerWarps§8] §cYou do not have permission"), out);
        assertTrue(out.contains("never joined"), out);
        // The warp for Jack sits where Hank stood, x 7.
        assertEquals(7, ((Location) warp("Jack", "jacks")).getX());
        assertNull(warp("Jack", "ivys"));
        assertNull(warp("Ghost", "ghosts"));
        // The price is taken from the owner, not the sender: Jack's 150 drops to 50.
        assertEquals(50, balance("Jack"));
    }
}
