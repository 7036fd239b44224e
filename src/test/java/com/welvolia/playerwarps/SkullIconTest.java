/*
 * Sets a warp, gives it a STONE icon and then clears it, and checks that the menu and an older
 * PWarpGUI panel both show a player skull without any SEVERE log line.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.*;

import com.welvolia.playerwarps.gui.menus.PWarpGUI;
import java.util.Map;
import org.bukkit.Material;
import org.junit.jupiter.api.*;

/** Skull icons on a server newer than 1.15, where only the legacy skull material name exists. */
class SkullIconTest {

    @BeforeAll
    static void up() throws Exception {
        // Set before start so the server reports this version to the plug-in.
        System.setProperty("stubs.minecraft-version", "1.16.5");
        TestServer.start(TestServer.OLDER_PANELS, "Vault");
        TestServer.run("join Al", "op Al", "tick 40");
    }

    @AfterAll
    static void down() {
        TestServer.stop();
    }

    @Test
    void warpIconsAreSkullsOnNewerServers() {
        String out = TestServer.run("move Al world 10 64 0", "Al: /pw set home", "Al: /pw icon home STONE", "Al: /pw icon home",
                "Al: /pw", "click Al 10", "view Al");
        assertFalse(out.contains("SEVERE"), out);
        // After clearing, the warp icon is a skull of the owner, not the stone.
        assertTrue(out.contains("1/1\n  0: LEGACY_SKULL_ITEM:3 x1 \"§ahome\" owner=Al"), out);
        new PWarpGUI();
        // The server gets one tick after the PWarpGUI is built, before panel 0 is read.
        TestServer.run("tick");
        assertEquals(Material.LEGACY_SKULL_ITEM, PWarpGUI.getWarpPanel(0).getItem(0).getType());
    }
}
