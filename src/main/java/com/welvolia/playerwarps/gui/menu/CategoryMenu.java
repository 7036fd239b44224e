/*
 * Builds and opens the category chooser from gui.yml's category.category-items, putting each
 * entry's item at its configured slot in an inventory just large enough for the highest slot.
 */
package com.welvolia.playerwarps.gui.menu;

import com.welvolia.playerwarps.gui.WarpGuiListener;
import com.welvolia.playerwarps.util.GuiUtils;
import com.welvolia.playerwarps.util.config.Settings;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The category chooser: one item per category.category-items entry at its slot. A click is
 * handled by WarpGuiListener, which maps the slot back to the category.
 */
public class CategoryMenu {

    public CategoryMenu(Player player) {
        final ConfigurationSection items = Settings.getGuiConfig().getConfigurationSection("category.category-items");
        int highest = 0;
        for (String category : items.getKeys(false)) {
            highest = Math.max(highest, items.getInt(category + ".slot"));
        }
        // Rows are rounded up to hold the highest slot and capped at six: a highest slot of 12
        // gives (12/9+1)*9 = 18 slots, and 60 gives 54. A missing slot reads as 0.
        final int size = Math.min(54, (highest / 9 + 1) * 9);
        final Inventory inventory = Bukkit.createInventory(null, size, GuiUtils.colorize(Settings.getGuiConfig().getString("category.title")));
        for (String category : items.getKeys(false)) {
            final int slot = items.getInt(category + ".slot");
            final ItemStack item = WarpGuiListener.createItem(Material.getMaterial(items.getString(category + ".material")),
                    items.getInt(category + ".material-data"), 1, items.getString(category + ".name"), items.getStringList(category + ".lore"));
            // Entries whose item comes back null, or whose slot is negative or past the capped
            // size, are skipped instead of being set out of range.
            if (item != null && slot >= 0 && slot < size) {
                inventory.setItem(slot, item);
            }
        }
        player.openInventory(inventory);
    }
}
