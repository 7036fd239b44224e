/*
 * Checks teleports on one shared server where Al owns every warp. It covers the three-second wait,
 * cancelling on movement, the unsafe prompt, visit counting, the price and the older
 * TeleportCommand path. Warps are set by moving Al to an x position at y 64, z 0. Results come
 * from chat output, live positions and data.yml.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.*;

import com.welvolia.playerwarps.commands.subcommands.TeleportCommand;
import com.welvolia.playerwarps.gui.menus.PWarpGUI;
import com.welvolia.playerwarps.util.config.Settings;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;

class TeleportTest {

    @BeforeAll
    static void up() throws Exception {
        // OLDER_PANELS supplies the gui.yml keys that the PWarpGUI built in the older-command test
        // reads.
        TestServer.start(TestServer.OLDER_PANELS, "Vault");
        TestServer.run("join Al", "perm Al pw.limit.9", "tick 40");
    }

    @AfterAll
    static void down() {
        TestServer.stop();
    }

    /**
     * run clears the buffer on each call, so only what the then lines printed is returned; with no
     * then lines the result is empty.
     */
    static String set(String warp, int x, String... then) {
        TestServer.run("move Al world " + x + " 64 0", "Al: /pw set " + warp);
        return TestServer.run(then);
    }

    static double x(String p) {
        return Bukkit.getPlayer(p).getLocation().getX();
    }

    static int visits(String warp) {
        // getInt gives 0 when no visit has been recorded.
        return TestServer.file("data.yml").getInt("visits." + Bukkit.getPlayer("Al").getUniqueId() + "." + warp + ".visits");
    }

    @Test
    void teleportsAfterWaitCountsVisitsAndTellsOwner() {
        // Bo uses HOME and home for the warp Home, then Al visits his own warp, then Bo names a
        // warp that does not exist; 64 ticks outlast the 60-tick wait.
        String out = set("Home", 10, "join Bo", "Bo: /pw HOME", "tick 64", "Bo: /pw home", "tick 64", "Al: /pw home", "tick 64", "Bo: /pw nowhere");
        assertTrue(out.contains("[to Bo] §8[§bPlayerWarps§8] §aTeleporting to §fHome §ain 3 seconds, do not move."), out);
        assertTrue(out.contains("[to Al] §8[§bPlayerWarps§8] §fBo §ateleported to your warp §fHome"), out);
        assertEquals(10, x("Bo"));
        // While protect-boost-visits is on, Bo's second visit and Al's visit to his own warp add
        // nothing, leaving 1.
        assertEquals(1, visits("Home"));
        assertTrue(out.endsWith("[to Bo] §8[§bPlayerWarps§8] §cThat warp does not exist.\n"), out);

        Settings.getMainConfig().set("settings.teleport.protect-boost-visits", false);
        TestServer.run("Bo: /pw home", "tick 64", "Al: /pw home", "tick 64");
        Settings.getMainConfig().set("settings.teleport.protect-boost-visits", true);
        // With it off, Bo's and Al's visits both count: 1 + 2 = 3.
        assertEquals(3, visits("Home"));
    }

    @Test
    void steppingAwayCancelsButUpAndDownDoesNot() {
        // Cy's second request three ticks in is refused as already teleporting, and stepping to x
        // 1 cancels the first.
        String out = set("Far", 30, "join Cy", "Cy: /pw far", "tick 3", "Cy: /pw far", "tick 3", "move Cy world 1 64 0", "tick 64");
        assertTrue(out.contains("You are already teleporting."), out);
        assertTrue(out.contains("[to Cy] §8[§bPlayerWarps§8] §cYou moved, the teleport has been cancelled."), out);
        assertFalse(out.contains("Teleported"), out);
        assertEquals(1, x("Cy"));
        // Once x 2 has cancelled the first request, the next is not refused; rising from y 64 to
        // 70 at the same x and z does not cancel, so Cy reaches x 30.
        out = TestServer.run("Cy: /pw far", "tick 3", "move Cy world 2 64 0", "Cy: /pw far", "tick 3", "move Cy world 2 70 0", "tick 64");
        assertFalse(out.contains("already"), out);
        assertEquals(30, x("Cy"));
    }

    @Test
    void unsafeWarpWarnsThenGoesOnSecondTry() {
        // The block below the feet of lava (y 63) is lava and two below magma (y 62) is magma;
        // deep has lava only at y 61 and counts as safe.
        TestServer.run("block world 50 63 0 LAVA", "block world 60 62 0 MAGMA_BLOCK", "block world 70 61 0 LAVA");
        set("lava", 50);
        set("magma", 60);
        String out = set("deep", 70, "join Di", "Di: /pw deep", "tick 64", "Di: /pw lava", "tick 2", "Di: /pw magma", "tick 64");
        assertEquals(70, x("Di"), out);
        // deep goes without a prompt while lava and magma prompt once each: two matches, three
        // pieces, and Di is still at x 70.
        assertEquals(3, out.split("That warp is not safe. Run the command again").length, out);
        // Asking for the same unsafe warp a second time goes through.
        out = TestServer.run("Di: /pw lava", "tick 2", "Di: /pw lava", "tick 64");
        assertTrue(out.contains("not safe") && out.contains("Teleported to §flava"), out);
        assertEquals(50, x("Di"), out);
        // After a magma prompt, asking for deep still takes Di to x 70.
        out = TestServer.run("Di: /pw magma", "tick 2", "Di: /pw deep", "tick 64");
        assertEquals(70, x("Di"), out);
    }

    @Test
    void olderTeleportCommandTakesSafeWarpAndTellsOwner() {
        // Lava under olava makes that warp unsafe.
        TestServer.run("block world 100 63 0 LAVA", "join Gil");
        set("olava", 100);
        set("older", 90);
        Player gil = Bukkit.getPlayer("Gil");
        new PWarpGUI();
        new TeleportCommand(gil, new String[] {"olava"});
        new TeleportCommand(gil, new String[] {"older"});
        String out = TestServer.run("tick 64");
        assertTrue(out.contains("[to Al] §8[§bPlayerWarps§8] §fGil §ateleported to your warp §folder"), out);
        // Gil ends at the safe warp older, x 90, not at olava.
        assertEquals(90, x("Gil"));
    }

    @Test
    void priceIsWithdrawnOrRefused() {
        // The price is changed in the live config and put back to -1 straight after the run.
        Settings.getMainConfig().set("settings.teleport.economy.teleport-price", 100);
        String out = set("Shop", 80, "join Ed", "join Fy", "money Ed 150", "Ed: /pw shop", "Fy: /pw shop", "tick 64");
        Settings.getMainConfig().set("settings.teleport.economy.teleport-price", -1);
        // Ed pays 150 - 100 = 50; Fy, given no money, is refused and never reaches x 80.
        assertEquals(50, PlayerWarps.economy.getBalance(Bukkit.getPlayer("Ed")));
        assertTrue(out.contains("[to Ed] §8[§bPlayerWarps§8] §a100 has been taken"), out);
        assertTrue(out.contains("[to Fy] §8[§bPlayerWarps§8] §cTeleporting costs 100, you do not have enough money."), out);
        assertEquals(80, x("Ed"));
        assertNotEquals(80, x("Fy"));
    }
}
