/*
 * Creates an empty chest inventory of rows × 9 slots with a color-translated title and opens it
 * for the player straight away; for example, rows = 3 gives 27 slots, and nothing is placed in
 * them.
 */
package com.welvolia.playerwarps.gui.menus;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class ManageGUI {
    private final PlayerWarps plugin;

    public ManageGUI(PlayerWarps plugin) {
        this.plugin = plugin;
    }

    public static Inventory inventory;

    private int gui;


    public static void createGUI(String title, Player p, int rows) {
        Inventory inventory = Bukkit.getServer().createInventory(null, rows * 9, Utils.color(title));

        p.openInventory(inventory);
    }
}
