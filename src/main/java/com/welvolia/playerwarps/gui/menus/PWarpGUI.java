/*
 * Builds and caches the paged chest panels that list player warps as head icons. The constructor
 * must run before any other member is used, because it creates warpPanel and cachedWarps. It also
 * resets the PlayerGuiState maps, caches one icon per stored warp, and rebuilds the panels once.
 * Later addWarp calls update the cache and rebuild each time. createGUI lays out 45 icons per
 * 54-slot panel on the next tick, and createItems fills the bottom row with placeholders and the
 * buttons Menu reacts to.
 */
package com.welvolia.playerwarps.gui.menus;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.commands.PlayerGuiState;
import com.welvolia.playerwarps.gui.Menu;
import com.welvolia.playerwarps.utils.Utils;
import com.welvolia.playerwarps.util.config.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public final class PWarpGUI {

    /**
     * Found through Bukkit's getPlugin by class; used as the owner of the scheduled rebuild and as
     * the log prefix.
     */
    static PlayerWarps plugin = PlayerWarps.getPlugin(PlayerWarps.class);

    /**
     * Indexed by 0-based page number; Menu reads it and opens entries directly.
     */
    public static List<Inventory> warpPanel;
    private static final int PANELSIZE = 54;
    /**
     * Keyed by warp name alone, without the owner's UUID.
     */
    private static HashMap<String, ItemStack> cachedWarps;
    /**
     * createItems reads entries 1 to 6, so placeholder k goes to slots 45, 46, 47, 51, 52 and 53
     * on the bottom row, around the buttons in slots 48 to 50.
     */
    private static List<Integer> numbers = new ArrayList<>(Arrays.asList(0, 45, 46, 47, 51, 52, 53));

    public PWarpGUI() {
        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] Loading player warps...");
        warpPanel = new ArrayList<>();
        cachedWarps = new HashMap<>();
        // Replacing these maps drops every stored page and title, so panels opened before no
        // longer match in Menu until a new title is stored.
        PlayerGuiState.pages = new HashMap<>();
        PlayerGuiState.titles = new HashMap<>();
        for (String uuid : Settings.getDataConfig().getConfigurationSection("warps.").getKeys(false)) {
            for (String warpName : Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false)) {

                // UUID.fromString throws for a data key that is not a UUID.
                OfflinePlayer player = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
                // Owners whose name the server doesn't know get no icons for their warps.
                if (player != null && player.getName() != null) {
                    // Passing true defers building, so startup rebuilds the panels once at the end
                    // instead of once per warp.
                    addWarp(warpName, UUID.fromString(uuid), player.getName(), true);
                }

            }
        }
        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] Loading the Player warp GUI");
        createGUI();
    }


    /**
     * A cached warp keeps its icon and only has its lore refreshed; a new warp gets a freshly
     * built head. Either way the panels are rebuilt unless pluginStartUp is true.
     */
    public static void addWarp(String warpName, UUID uuid, String owner, boolean pluginStartUp) {
        Utils.debug("Adding warp");

        if (cachedWarps.containsKey(warpName)) {
            Utils.debug("Found in cache");
            ItemStack playerSkull = cachedWarps.get(warpName);
            cachedWarps.remove(warpName);
            // The cached stack is changed in place, so its head and display name stay as first
            // built.
            cachedWarps.put(warpName, updateText(playerSkull, warpName, owner));
            if (!pluginStartUp) {
                createGUI();
            }
        } else {

            ItemStack playerSkull = getSkull(uuid, owner, warpName);

            // A warp without an icon is neither cached nor shown.
            if (playerSkull == null) {
                return;
            }

            playerSkull = updateText(playerSkull, warpName, owner);

            cachedWarps.put(warpName, playerSkull);
            if (!pluginStartUp) {
                createGUI();
            }
        }

    }

    private static ItemStack getSkull(UUID uuid, String owner, String warpName) {
        Utils.debug("name of warp = " + warpName);
        // The icon name is the configured skull name with [warp] replaced, which is the same
        // string Menu rebuilds to find the clicked warp.
        return Menu.createSkull(1, Settings.getGuiConfig().getConfigurationSection("pwarp.skull").getString("name").replace("[warp]", warpName),
                uuid, owner, warpName, Utils.getStringFromLocation((Location) Settings.getDataConfig().get("warps." + uuid + "." + warpName)));
    }


    /**
     * Rebuilds the lore from the current config and data file, so visit counts, descriptions and
     * locations reflect the latest values; the owner's UUID comes from the name. If the configured
     * lore list is empty, the existing lore is kept.
     */
    private static ItemStack updateText(ItemStack is, String warpName, String owner) {

        SkullMeta im = (SkullMeta) is.getItemMeta();
        if (Settings.getGuiConfig().getConfigurationSection("pwarp.skull.").getStringList("lore").size() != 0) {
            List<String> lore = new ArrayList<String>();
            for (String s : Settings.getGuiConfig().getConfigurationSection("pwarp.skull.").getStringList("lore")) {
                lore.add(Utils.color(s).replace("[owner]", owner)
                        .replace("[warp]", warpName)
                        .replace("[location]", Utils.getStringFromLocation((Location) Settings.getDataConfig().get("warps." + Bukkit.getOfflinePlayer(owner).getUniqueId() + "." + warpName)))
                        .replace("[visits]", String.valueOf(Settings.getDataConfig().getInt("visits." + Bukkit.getOfflinePlayer(owner).getUniqueId() + "." + warpName + ".visits")))
                        .replace("[desc]", Utils.getDescription(warpName, String.valueOf(Bukkit.getOfflinePlayer(owner).getUniqueId()))));
            }

            im.setLore(lore);
        }
        is.setItemMeta(im);
        return is;
    }

    /**
     * Returns before the rebuild runs, so code that opens a panel straight after this call gets
     * the panels from before the change.
     */
    public static void createGUI() {
        // Panels are rebuilt on the main thread on the next tick, so no reader sees warpPanel empty
        // or partly filled.
        Bukkit.getServer().getScheduler().runTask(plugin, new Runnable() {
            @Override
            public void run() {
                warpPanel.clear();
                // Integer division, for example 100 warps give pages = 2, so 2 panels are made in
                // the loop and 1 after it, titled 1 to 3 of 3. With exactly 45 warps there is 1
                // panel, as a full last panel opens no new one.
                int pages = (Utils.getWarps().size() - 1) / 45;
                int i = 0;
                for (; i < pages; i++) {
                    Utils.debug("Created page " + (i + 1));
                    warpPanel.add(Bukkit.createInventory(null, PANELSIZE, Utils.getGUITitle().replace("[page]", String.valueOf(i+1)).replace("[pages]", String.valueOf(pages + 1))));
                }
                // The last panel is always added, so even with no warps there is one: (0 - 1) / 45
                // is 0, because Java integer division truncates toward zero.
                warpPanel.add(Bukkit.createInventory(null, PANELSIZE, Utils.getGUITitle().replace("[page]", String.valueOf(i+1)).replace("[pages]", String.valueOf(pages + 1))));

                // From here on, i is the current page index and pages counts the icons on it
                pages = 0;
                i = 0;

                // Controls go in before any icon, so addItem, which fills the lowest free slots,
                // puts icons into slots 0 to 44.
                createItems(i);

                // Icons follow the order of Utils.getWarps(); a warp with no cached icon is
                // skipped and not counted.
                for (String warpName : Utils.getWarps()) {

                    ItemStack icon = cachedWarps.get(warpName);
                    if (icon != null) {
                        warpPanel.get(i).addItem(icon);
                        pages++;
                        // After 45 icons, the next panel gets its controls and the count restarts;
                        // on the last panel the count is never reset.
                        if (pages == 45 && i + 1 < warpPanel.size()) {
                            i++;

                            createItems(i);

                            pages = 0;
                        }
                    }
                }
            }
            });
    }

    /**
     * Reads the button and placeholder settings fresh on each call. An unknown material name makes
     * Material.getMaterial return null, so createItem returns null and that slot stays empty.
     */
    private static void createItems(int page) {
        ItemStack next = Menu.createItem(Material.getMaterial(Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getString("next-page-material")),
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getInt("next-page-material-data"),
                1,
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getString("next-page-name"),
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getStringList("next-lore"));

        ItemStack previous = Menu.createItem(Material.getMaterial(Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getString("previous-page-material")),
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getInt("previous-page-material-data"),
                1,
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getString("previous-page-name"),
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getStringList("previous-lore"));

        ItemStack refresh = Menu.createItem(Material.getMaterial(Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getString("refresh-material")),
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getInt("refresh-material-data"),
                1,
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getString("refresh-name"),
                Settings.getGuiConfig().getConfigurationSection("pwarp.items.").getStringList("refresh-lore"));
        // Reads placeholders.1 to placeholders.6, each with the keys glass-name-k and glass-lore-k
        // for its own k.
        for (int k = 1; k < 7; k++) {
            ItemStack placeholder = Menu.createItem(Material.getMaterial(Settings.getGuiConfig().getConfigurationSection("placeholders." + k).getString("material")),
                    Settings.getGuiConfig().getConfigurationSection("placeholders." + k).getInt("data"),
                    1,
                    Settings.getGuiConfig().getConfigurationSection("placeholders." + k).getString("glass-name-" + k),
                    Settings.getGuiConfig().getConfigurationSection("placeholders." + k).getStringList("glass-lore-" + k));

            if (placeholder != null) {
                warpPanel.get(page).setItem(numbers.get(k), placeholder);
            }
        }

        if (previous != null)
            warpPanel.get(page).setItem(48, previous);
        if (refresh != null)
            warpPanel.get(page).setItem(49, refresh);
        if (next != null)
            warpPanel.get(page).setItem(50, next);
    }

    public static Inventory getWarpPanel(int panelNumber) {
        // Out-of-range numbers are clamped; e.g. with 3 panels, -1 gives panel 0 and 7 gives panel
        // 2.
        if (panelNumber < 0) {
            panelNumber = 0;
        } else if (panelNumber > warpPanel.size() - 1) {
            panelNumber = warpPanel.size() - 1;
        }
        return warpPanel.get(panelNumber);
    }
}
