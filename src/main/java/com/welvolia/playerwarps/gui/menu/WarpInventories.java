package com.welvolia.playerwarps.gui.menu;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.gui.WarpGuiListener;
import com.welvolia.playerwarps.util.GuiUtils;
import com.welvolia.playerwarps.util.config.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The warp pages of every category (54 slots: warps in 0-44, category button 45, previous 48,
 * refresh 49, next 50) and the cached warp icons they are filled from. Pages are rebuilt into a
 * new list that replaces the old one, so a reader never sees a half-built category.
 */
public class WarpInventories {

    /**
     * Concurrent maps, because refreshCategory can rebuild pages on an asynchronous task while
     * other code reads them.
     */
    public static Map<String, List<Inventory>> categoryPages = new ConcurrentHashMap<>();
    public static Map<String, ItemStack> warpIcons = new ConcurrentHashMap<>();

    /**
     * Run once after start-up: purges the stored warps that are due, then builds every icon and
     * every category's pages.
     */
    public WarpInventories() {
        Bukkit.getServer().getLogger().info("[" + PlayerWarps.getInstance().getName() + "] Loading player warps...");
        // Every warp is listed first, so purging finishes before any icon or page is built.
        final List<Map.Entry<String, UUID>> warps = new ArrayList<>();
        // With SQL, owners are looked up per name and ownerless warps are left out. With YAML,
        // warps are stored as warps.<uuid>.<warp>.
        if (GuiUtils.isSqlEnabled()) {
            for (String warp : GuiUtils.getWarpNames(false, null, GuiUtils.getCategoryNames().get(0))) {
                final UUID owner = GuiUtils.getWarpOwner(warp);
                if (owner != null) {
                    warps.add(Map.entry(warp, owner));
                }
            }
        } else if (Settings.getDataConfig().getConfigurationSection("warps") != null) {
            for (String uuid : Settings.getDataConfig().getConfigurationSection("warps").getKeys(false)) {
                final ConfigurationSection section = Settings.getDataConfig().getConfigurationSection("warps." + uuid);
                if (section != null) {
                    for (String warp : section.getKeys(false)) {
                        // Keys under warps must be UUID strings; UUID.fromString throws on
                        // anything else.
                        warps.add(Map.entry(warp, UUID.fromString(uuid)));
                    }
                }
            }
        }
        for (Map.Entry<String, UUID> warp : warps) {
            final OfflinePlayer owner = Bukkit.getOfflinePlayer(warp.getValue());
            GuiUtils.purgeIfInactive(owner, warp.getKey());
            GuiUtils.purgeIfExpired(owner, warp.getKey());
        }
        for (Map.Entry<String, UUID> warp : warps) {
            // pluginStartUp is true, so only icons are built here; each category's pages are then
            // built once below, not once per warp.
            refreshWarp(warp.getKey(), warp.getValue(), true, false);
        }
        Bukkit.getServer().getLogger().info("[" + PlayerWarps.getInstance().getName() + "] Loading the Player warp GUI");
        for (String category : GuiUtils.getCategoryNames()) {
            refreshCategory(category, false);
        }
    }

    /**
     * Rebuilds the icon of one warp, or drops it when the warp is gone. At start-up only the icon
     * is built; otherwise the pages of the warp's category and of the first category (which lists
     * every warp) follow, on an asynchronous task when async is true.
     */
    public static void refreshWarp(String warp, UUID owner, boolean pluginStartUp, boolean async) {
        final Location location = GuiUtils.getWarpLocation(warp, owner);
        if (location == null) {
            warpIcons.remove(warp);
        } else {
            // A player the server never knew has no name, so the UUID string is shown instead.
            final String ownerName = Bukkit.getOfflinePlayer(owner).getName();
            warpIcons.put(warp, WarpGuiListener.createWarpItem(1, Settings.getGuiConfig().getString("pwarp.icon.name").replace("[warp]", warp),
                    owner, ownerName != null ? ownerName : String.valueOf(owner), warp, location));
        }
        // At start-up the constructor builds all pages once after every icon exists.
        if (!pluginStartUp) {
            final String category = GuiUtils.getWarpCategory(warp, String.valueOf(owner));
            refreshCategory(category, async);
            // Avoids rebuilding the first category twice when it is the warp's own category.
            if (!GuiUtils.getCategoryNames().get(0).equals(category)) {
                refreshCategory(GuiUtils.getCategoryNames().get(0), async);
            }
        }
    }

    /**
     * Rebuilds the pages of one category, on an asynchronous task when async is true.
     */
    public static void refreshCategory(String category, boolean async) {
        if (async) {
            // The task runs buildCategory off the main thread; the finished pages replace the old
            // list in one put.
            Bukkit.getScheduler().runTaskAsynchronously(PlayerWarps.getInstance(), () -> buildCategory(category));
        } else {
            buildCategory(category);
        }
    }

    /**
     * The page of a category (clamped to its pages), building the category first when it has none.
     */
    public static Inventory createPage(int page, String category) {
        if (!categoryPages.containsKey(category)) {
            buildCategory(category);
        }
        final List<Inventory> pages = categoryPages.get(category);
        // Clamped to the valid pages: page 7 of 3 pages gives index 2, a negative page gives 0.
        // The list is never empty because pageCount is at least 1.
        return pages.get(Math.max(0, Math.min(page, pages.size() - 1)));
    }

    private static void buildCategory(String category) {
        final List<ItemStack> icons = new ArrayList<>();
        for (String warp : GuiUtils.getWarpNames(false, GuiUtils.getSortOrder(), category)) {
            // pluginStartUp is true here so refreshWarp does not call refreshCategory and loop
            // back into this method.
            if (!warpIcons.containsKey(warp)) {
                refreshWarp(warp, GuiUtils.getWarpOwner(warp), true, false);
            }
            // A warp with no location has no icon and is left off the pages.
            if (warpIcons.get(warp) != null) {
                icons.add(warpIcons.get(warp));
            }
        }
        // Ceiling division with 45 warps per page: 0 icons still give 1 empty page, 45 give 1, 46
        // give 2.
        final int pageCount = Math.max(1, (icons.size() + 44) / 45);
        final ItemStack previous = createButton("previous-page", "previous-lore");
        final ItemStack refresh = createButton("refresh", "refresh-lore");
        final ItemStack next = createButton("next-page", "next-lore");
        // The category button appears only when the category menu is enabled.
        final ItemStack categories = Settings.getGuiConfig().getBoolean("category.enabled") ? createButton("category", "category-lore") : null;
        final List<Inventory> pages = new ArrayList<>();
        for (int page = 0; page < pageCount; page++) {
            // The same title WarpGuiListener rebuilds and compares when a player pages or refreshes.
            final Inventory inventory = Bukkit.createInventory(null, 54, GuiUtils.colorize(GuiUtils.getTitleTemplate()
                    .replace("[page]", String.valueOf(page + 1)).replace("[pages]", String.valueOf(pageCount)).replace("[category]", category)));
            // Page p holds icons p * 45 to p * 45 + 44; e.g. page 1 holds icons 45 to 89.
            for (int slot = 0; slot < 45 && page * 45 + slot < icons.size(); slot++) {
                inventory.setItem(slot, icons.get(page * 45 + slot));
            }
            // A null button leaves its slot empty.
            if (categories != null) {
                inventory.setItem(45, categories);
            }
            if (previous != null) {
                inventory.setItem(48, previous);
            }
            if (refresh != null) {
                inventory.setItem(49, refresh);
            }
            if (next != null) {
                inventory.setItem(50, next);
            }
            pages.add(inventory);
        }
        categoryPages.put(category, pages);
    }

    private static ItemStack createButton(String button, String lore) {
        final ConfigurationSection items = Settings.getGuiConfig().getConfigurationSection("pwarp.clickable-items");
        return WarpGuiListener.createItem(Material.getMaterial(items.getString(button + "-material")), items.getInt(button + "-material-data"), 1,
                items.getString(button + "-name"), items.getStringList(lore));
    }
}
