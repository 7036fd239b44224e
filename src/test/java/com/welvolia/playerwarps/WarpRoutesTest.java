/*
 * Runs the warp-editing commands (desc, icon, category, rate, delete, remove), tab completion and
 * the refusals on one test server, then checks both the chat replies and the menu. warps joins a
 * player and sets warps, gui opens the menu, clicks a category slot and captures that page, and
 * icon cuts one warp's entry out of the page. The server starts once for the whole class, so each
 * test uses player and warp names that no other test uses.
 */
package com.welvolia.playerwarps;

import static com.welvolia.playerwarps.TestServer.run;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.junit.jupiter.api.*;

class WarpRoutesTest {

    @BeforeAll
    static void start() throws Exception {
        // The RATES order is what ratesCountAndSort relies on: rateb, averaging 4.5, must be
        // listed above ratea at 3.0.
        TestServer.start(Map.of("config.yml:settings.order", "RATES"), "Vault");
        run("tick 40");
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
    }

    static String warps(String p, String... names) {
        run("join " + p, "perm " + p + " pw.limit.9");
        for (String n : names) run(p + ": /pw set " + n);
        return p;
    }

    // The page of the category at this slot of the category menu, as the player sees it.
    static String gui(String p, int slot) {
        return run(p + ": /pw", "click " + p + " " + slot, "view " + p, "close " + p);
    }

    // One warp's slot line and lore in a view.
    static String icon(String view, String warp) {
        int i = view.indexOf("\"§a" + warp + "\"");
        // Takes the text from the start of the line holding the quoted name up to the next line
        // that opens with two spaces and a digit, which is the next slot. A missing warp gives an
        // empty string, so the contains checks fail instead of throwing.
        return i < 0 ? "" : view.substring(view.lastIndexOf('\n', i) + 1).split("\n  \\d")[0];
    }

    @Test
    void deleteAndRemoveClearEverything() {
        warps("Dan", "gone1", "gone2");
        warps("Dot");
        run("Dan: /pw desc gone1 old", "Dan: /pw icon gone1 GOLD_BLOCK", "Dan: /pw category gone1 farms", "Dot: /pw rate gone1 4");
        // GONE1 in capitals still finds gone1, and the reply names the warp as it was set.
        String out = run("Dan: /pw delete GONE1", "Dan: /pw remove gone2");
        assertTrue(out.contains("Warp §fgone1 §ahas been removed") && out.contains("gone2 §ahas been removed"), out);
        // gone1 was filed under farms, so two pages are checked: the farms page at slot 14 and the
        // page at slot 10, which in these tests lists warps of any category.
        String view = gui("Dan", 10) + gui("Dan", 14);
        assertFalse(view.contains("gone"), view);
        // categories.<owner>.gone1 must not survive the deletion (GuiUtils.removeWarp clears it and saves)
        assertFalse(TestServer.file("data.yml").saveToString().contains("gone"), TestServer.file("data.yml").saveToString());
    }

    @Test
    void descriptionShowsAndGoes() {
        warps("Dee", "descw");
        run("Dee: /pw desc descw Best prices in town");
        assertTrue(icon(gui("Dee", 10), "descw").contains("Description: §fBest prices in town"));
        // Giving no text after the warp removes the description, and the name matches despite the
        // capitals.
        assertTrue(run("Dee: /pw desc DESCW").contains("description of §fdescw §ahas been removed"));
        assertTrue(icon(gui("Dee", 10), "descw").contains("Description: §f§7No description"));
    }

    @Test
    void iconSetAndReset() {
        warps("Ivy", "iconw");
        run("Ivy: /pw icon iconw diamond_block");
        assertTrue(icon(gui("Ivy", 10), "iconw").contains(": DIAMOND_BLOCK x1"));
        // With no material given, the icon goes back to the default, which is the skull here.
        run("Ivy: /pw icon iconw");
        assertTrue(icon(gui("Ivy", 10), "iconw").contains(": LEGACY_SKULL_ITEM:3 x1"));
        // The third argument is the data value, shown after a colon; refusals shows that 999 is
        // rejected.
        run("Ivy: /pw icon iconw STONE 1");
        assertTrue(icon(gui("Ivy", 10), "iconw").contains(": STONE:1 x1"));
        com.welvolia.playerwarps.util.config.Settings.getGuiConfig().set("pwarp.icon.skull", false);
        run("Ivy: /pw icon iconw");
        // The flag is back on before the menu is read, so PAPER can only appear if the default was
        // fixed when the icon was reset, not when the menu is drawn. Turning it back on also keeps
        // the skull that refusals expects.
        com.welvolia.playerwarps.util.config.Settings.getGuiConfig().set("pwarp.icon.skull", true);
        assertTrue(icon(gui("Ivy", 10), "iconw").contains(": PAPER x1"));
    }

    @Test
    void categoryMovesTheWarp() {
        warps("Cat", "catw");
        // The category is stored in lower case, and slot 12 is the shops page.
        assertTrue(run("Cat: /pw category catw SHOPS").contains("now in the category §fshops"));
        assertTrue(gui("Cat", 12).contains("\"§acatw\""));
        run("Cat: /pw category catw farms");
        // Moving the warp to farms takes it off the shops page and puts it on both the farms page
        // and the slot 10 page.
        assertFalse(gui("Cat", 12).contains("catw"));
        assertTrue(icon(gui("Cat", 14), "catw").contains("Category: §ffarms"));
        assertTrue(icon(gui("Cat", 10), "catw").contains("Category: §ffarms"));
    }

    @Test
    void ratesCountAndSort() {
        warps("Rae", "ratea", "rateb");
        warps("Rob");
        // Rob's second rating of ratea replaces his first, leaving one rate with an average of
        // 3.0. rateb gets Rob's 5 and its owner's 4, giving two rates, a total of 9 and an average
        // of 4.5.
        run("Rob: /pw rate ratea 1", "Rob: /pw rate ratea 3", "Rob: /pw rate RATEB 5", "Rae: /pw rate rateb 4");
        String view = gui("Rob", 10);
        assertTrue(icon(view, "ratea").contains("Rates: §f1 §7(average §f3.0§7, total §f3§7)"), view);
        assertTrue(icon(view, "rateb").contains("Rates: §f2 §7(average §f4.5§7, total §f9§7)"), view);
        // Under the RATES order, the warp with the higher average comes first.
        assertTrue(view.indexOf("§arateb") < view.indexOf("§aratea"), view);
    }

    @Test
    void tabCompletes() {
        warps("Tom", "tabw");
        String out = run("tab Tom pw RE", "tab Tom pw tab", "tab Tom pw rate TA", "tab Tom pw set ta", "tab Tom pw tabw t");
        // RE completes to remove, and warp names complete in any case both as the first argument
        // and after rate. set, which takes a new name, and a second argument after a warp give an
        // empty line.
        assertEquals("[tab Tom] remove\n[tab Tom] tabw\n[tab Tom] tabw\n[tab Tom] \n[tab Tom] \n", out);
    }

    @Test
    void refusals() {
        warps("Own", "mine");
        warps("Rex");
        String out = run("Rex: /pw desc nowarp hi", "Rex: /pw delete mine", "Rex: /pw desc mine x", "Rex: /pw icon mine STONE",
                "Rex: /pw category mine shops", "Own: /pw delete", "Own: /pw category mine", "Own: /pw rate mine",
                "console: pw desc x y", "Own: /pw icon mine NOT_A_BLOCK", "Own: /pw icon mine STONE 999", "Own: /pw icon mine air",
                "Own: /pw category mine pets", "Rex: /pw rate mine 6", "console: pw about");
        for (String s : new String[] {"warp does not exist", "Usage: /pw delete <warp>\n", "Usage: /pw category <warp> <category>\n",
                "Usage: /pw rate <warp> <1-5>\n", "[console] §8[§bPlayerWarps§8] §cOnly players", "NOT_A_BLOCK is not a valid",
                "STONE 999 is not a valid", "air is not a valid", "pets is not a valid category", "must be a number from 1 to 5", "[console] §8[§bPlayerWarps§8] §aPlayerWarps v1.0.0, storage: YAML."}) {
            assertTrue(out.contains(s), s + "\n" + out);
        }
        // Splitting with limit -1 gives one more piece than there are matches, so 5 means Rex was
        // refused exactly four times: delete, desc, icon and category on mine.
        assertEquals(5, out.split("You do not own that warp", -1).length, out);
        String mine = icon(gui("Own", 10), "mine");
        // None of the refused commands changed mine: it keeps the default skull, no description,
        // the other category and zero rates, so Rex's rating of 6 was not stored.
        assertTrue(mine.contains("SKULL") && mine.contains("No description") && mine.contains("§fother") && mine.contains("Rates: §f0 "), mine);
    }
}
