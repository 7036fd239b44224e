/*
 * Checks the purge at start-up. A first server records four owners with two warps each. The test
 * then backdates one warp's set time and three owners' last-played values, restarts in a new JVM
 * and reads which warps tab completion still offers.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class PurgeTest {

    @Test
    void purgesInactiveOwnersAndExpiredWarpsButKeepsExemptOnes() throws Exception {
        TestServer.start(Map.of("config.yml:settings.purge.enabled", true, "config.yml:settings.purge.restricted-players",
                List.of(uuid("Dave")), "config.yml:settings.set.remove-days.enabled", true), "Vault");
        // Erin gets pw.admin.nopurge before she joins.
        TestServer.run("tick 41", "perm Erin pw.admin.nopurge");
        for (String p : List.of("Carol", "Dave", "Erin", "Frank")) {
            TestServer.run("join " + p, "perm " + p + " pw.limit.3", p + ": /pw set " + p + "1", p + ": /pw set " + p + "2");
        }
        // Only Frank1 is backdated, so remove-days drops it while Frank2, set just now, stays.
        TestServer.set("data.yml", "time-when-set." + uuid("Frank") + ".Frank1", "01/01/2020 10:00:00");
        TestServer.stop();
        File file = new File(TestServer.folder, "players.yml");
        YamlConfiguration players = YamlConfiguration.loadConfiguration(file);
        for (String p : List.of("Carol", "Dave", "Erin")) {
            // 31 days of 86,400,000 ms before now; Carol is purged, while Dave, in
            // restricted-players, and Erin, with nopurge, keep their warps; Frank's last-played is
            // not changed.
            players.set(p + ".last-played", System.currentTimeMillis() - 31 * 86_400_000L);
        }
        players.save(file);
        String out = TestServer.runHost(List.of("Vault"), "tick 41", "join Zed", "tab Zed pw ");
        // After the subcommands, the completions hold only the surviving warps: none of Carol's
        // and only Frank2 of Frank's.
        assertTrue(out.contains("[tab Zed] set, delete, remove, desc, icon, category, rate, about, Dave1, Dave2, Erin1, Erin2, Frank2\n"), out);
    }

    private static String uuid(String name) {
        // Builds the name-based UUID that offline-mode Bukkit gives a player name, so config
        // entries match the players who join.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
    }
}
