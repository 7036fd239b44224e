/*
 * Runs most subcommands in SQL mode in a single pass, then checks the messages, the rendered shops
 * menu and the rate stored in data.yml.
 */
package com.welvolia.playerwarps;

import static com.welvolia.playerwarps.TestServer.run;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class SqlRoutesTest {

    @Test
    void routesWorkWithSqlStorage() throws Exception {
        TestServer.start(Map.of("config.yml:settings.database.sql.enabled", true), "Vault", "PlayerWarpsBungee");
        // Sue may rate Sam's warp but not change its description; Sam deletes sqlx and then opens
        // the shops category through slot 12.
        String out = run("tick 40", "join Sam", "join Sue", "perm Sam pw.limit.5", "Sam: /pw set sqlw", "Sam: /pw set sqlx",
                "console: pw about", "Sam: /pw desc sqlw Cheap", "Sam: /pw icon sqlw GOLD_BLOCK", "Sam: /pw category sqlw shops",
                "Sue: /pw rate sqlw 4", "Sue: /pw desc sqlw no", "Sam: /pw delete sqlx", "Sam: /pw", "click Sam 12", "view Sam");
        for (String s : new String[] {"storage: SQL.", "description of §fsqlw §ahas been set", "You rated §fsqlw §a4/5",
                "You do not own", "§fsqlx §ahas been removed", "GOLD_BLOCK x1 \"§asqlw\""}) {
            assertTrue(out.contains(s), s + "\n" + out);
        }
        // Sue's single rate gives a count of 1, and the deleted sqlx no longer shows.
        assertTrue(out.contains("Description: §fCheap") && out.contains("Rates: §f1 ") && !out.contains("§asqlx"), out);
        // Rates are still kept in data.yml under rates.<owner>.<warp>.<rater>, and Sue's 4 is
        // there.
        assertEquals(4, TestServer.file("data.yml").getInt("rates." + Bukkit.getOfflinePlayer("Sam").getUniqueId() + ".sqlw." + Bukkit.getOfflinePlayer("Sue").getUniqueId()));
        TestServer.stop();
    }
}
