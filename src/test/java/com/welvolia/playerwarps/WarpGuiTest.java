/*
 * Checks the warp menu on one server holding 47 warps of Al's: 46 plain ones and an unsafe gshop
 * in the shops category. Tests run in method-name order because restartKeepsWarpsVisitsAndGui
 * stops the shared server and must come last; it also relies on the visit made in the icon test.
 * titles pulls the menu titles out of each view line, in order.
 */
package com.welvolia.playerwarps;

import static org.junit.jupiter.api.Assertions.*;

import com.welvolia.playerwarps.util.config.Settings;
import java.util.*;
import java.util.regex.*;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.MethodName.class)
class WarpGuiTest {

    @BeforeAll
    static void up() throws Exception {
        TestServer.start(Map.of(), "Vault");
        List<String> lines = new ArrayList<>(List.of("join Al", "op Al", "tick 40"));
        // w1 to w46 at x 1 to 46, plus gshop, make 47 icons: 45 on page 1 and 2 on page 2.
        for (int i = 1; i <= 46; i++) {
            lines.addAll(List.of("move Al world " + i + " 64 0", "Al: /pw set w" + i));
        }
        TestServer.run(lines.toArray(new String[0]));
        // Lava under gshop makes it unsafe.
        TestServer.run("block world 200 63 0 LAVA", "move Al world 200 64 0", "Al: /pw set gshop",
                "Al: /pw desc gshop Best shop", "Al: /pw category gshop shops");
    }

    @AfterAll
    static void down() {
        TestServer.stop();
    }

    static String titles(String out) {
        // Yields a list string such as "[A, B]" holding the title from each view line.
        return Pattern.compile("\\[view \\w+\\] §8(.*)").matcher(out).results().map(m -> m.group(1)).toList().toString();
    }

    @Test
    void categoriesOffOpensFirstPage() {
        // With categories off, /pw opens the all-warps list straight away, and slot 50 moves to
        // page 2.
        Settings.getGuiConfig().set("category.enabled", false);
        String out = TestServer.run("join Dy", "Dy: /pw", "view Dy", "click Dy 50", "view Dy");
        Settings.getGuiConfig().set("category.enabled", true);
        assertEquals("[Player Warps (all) 1/2, Player Warps (all) 2/2]", titles(out));
    }

    @Test
    void iconShowsLoreAndClickTeleportsSecondTimeWhenUnsafe() {
        String out = TestServer.run("join Cy", "Cy: /pw", "click Cy 12", "view Cy", "click Cy 0", "tick 2");
        // Slot 12 of the category menu opens shops, whose only warp is gshop; the first click on
        // it only warns.
        assertTrue(out.contains("[view Cy] §8Player Warps (shops) 1/1\n  0: LEGACY_SKULL_ITEM:3 x1 \"§agshop\""), out);
        assertTrue(Pattern.compile("Owner: §fAl\n.*Location: §f200, 64, 0 §7in §fworld\n.*Visits: §f0\n.*Description: §fBest shop\n"
                + ".*Category: §fshops\n.*\n.*Set on: §f\\d\\d/\\d\\d/\\d{4} .*\n.*§cNot safe\n").matcher(out).find(), out);
        assertTrue(out.contains("[to Cy] §8[§bPlayerWarps§8] §cThat warp is not safe. Click it again"), out);
        // After reopening the menu, the second click on gshop teleports.
        out = TestServer.run("Cy: /pw", "click Cy 12", "click Cy 0", "tick 64");
        assertTrue(out.contains("[to Cy] §8[§bPlayerWarps§8] §aTeleported to §fgshop"), out);
        assertEquals(200, Bukkit.getPlayer("Cy").getLocation().getX());
    }

    @Test
    void keyboardClickIsRefusedAndCloseLeavesNoGuiItem() {
        TestServer.run("join Ed", "Ed: /pw", "click Ed 10", "tick 6");
        Player ed = Bukkit.getPlayer("Ed");
        InventoryView view = ed.getOpenInventory();
        // Copies the menu's first icon into Ed's own inventory along with a stone, then fires a
        // number-key click on slot 0.
        ed.getInventory().addItem(view.getTopInventory().getItem(0), new ItemStack(Material.STONE));
        InventoryClickEvent key = new InventoryClickEvent(view, 0, ClickType.NUMBER_KEY);
        Bukkit.getPluginManager().callEvent(key);
        assertTrue(key.isCancelled());
        // Ed is told nothing, the menu stays open, and after closing only the stone is left: the
        // copied icon is gone.
        String out = TestServer.run("tick 3", "view Ed", "close Ed", "tick 6", "inv Ed");
        assertFalse(out.contains("[to Ed]"), out);
        assertTrue(out.contains("[view Ed] §8Player Warps (all) 1/2"), out);
        assertTrue(out.endsWith("[inv Ed]\n  1: STONE x1\n"), out);
    }

    @Test
    void pagesMoveWithNextPreviousAndRefresh() {
        // Slot 10 opens all warps, 50 goes forward, 48 back, 49 refreshes and 45 returns to
        // categories; going past either end keeps the page, and refresh shows page 1.
        String out = TestServer.run("join Bo", "Bo: /pw", "view Bo", "click Bo 10", "view Bo", "click Bo 50", "view Bo",
                "click Bo 50", "view Bo", "click Bo 48", "view Bo", "click Bo 48", "click Bo 50", "click Bo 49", "view Bo", "click Bo 45", "view Bo");
        assertEquals("[Warp categories, Player Warps (all) 1/2, Player Warps (all) 2/2, Player Warps (all) 2/2, "
                + "Player Warps (all) 1/2, Player Warps (all) 1/2, Warp categories]", titles(out));
        // Page 1 holds 45 skull icons, each followed by nine lore lines, then the categories book
        // in slot 45.
        assertTrue(Pattern.compile("1/2\n(  \\d+: LEGACY_SKULL.*\n(      \\|.*\n){9}){45}  45: BOOK x1 \"§bCategories\"").matcher(out).find(), out);
    }

    @Test
    void restartKeepsWarpsVisitsAndGui() throws Exception {
        // Stops the shared server so the new JVM reads only what was saved in the folder.
        TestServer.stop();
        // Fy asks for W8 in another case after the restart.
        String out = TestServer.runHost(List.of("Vault"), "join Fy", "tick 40", "Fy: /pw", "click Fy 10", "view Fy", "click Fy 50", "view Fy", "Fy: /pw W8", "tick 64");
        assertEquals("[Player Warps (all) 1/2, Player Warps (all) 2/2]", titles(out));
        assertTrue(out.contains("1/2\n  0: LEGACY_SKULL_ITEM:3 x1 \"§agshop\""), out);
        // The visit is the one Cy made to gshop in the icon test.
        assertTrue(out.contains("Visits: §f1\n"), out);
        assertTrue(out.contains("[to Fy] §8[§bPlayerWarps§8] §aTeleported to §fw8"), out);
    }
}
