/*
 * Routes clicks in the paged warp panels and builds the item stacks those panels hold. The
 * listener checks that the click landed in the player's tracked panel and cancels it. It then
 * compares the clicked item's display name with the configured refresh, next and previous names,
 * or with a warp icon name. Paging reads and writes the per-player page index and title in
 * PlayerGuiState, then opens panels from PWarpGUI.warpPanel. The title is stored before the panel
 * opens, so later clicks there still match. The two static builders make the button and warp-head
 * stacks that PWarpGUI lays out.
 */
package com.welvolia.playerwarps.gui;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.commands.PlayerGuiState;
import com.welvolia.playerwarps.commands.subcommands.TeleportCommand;
import com.welvolia.playerwarps.gui.menus.PWarpGUI;
import com.welvolia.playerwarps.utils.Utils;
import com.welvolia.playerwarps.util.config.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Handles clicks in the warp panels. A click counts only when PlayerGuiState.titles has an entry for
 * the player and the open view's title equals the colored form of that entry.
 */
public final class Menu implements Listener {
    private final PlayerWarps plugin;

    public Menu(PlayerWarps plugin) {
        this.plugin = plugin;
    }

    private static ItemStack skull;



    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // The cast assumes only players click inventories; any other HumanEntity would throw here.
        Player p = (Player) e.getWhoClicked();

        // Skips clicks that are already cancelled, clicks outside any inventory, empty slots, and
        // players with no stored title.
        if (!e.isCancelled() && e.getClickedInventory() != null && e.getCurrentItem() != null && PlayerGuiState.titles.get(p) != null) {


            if (e.getClickedInventory().getType().equals(InventoryType.CHEST)) {

                // Both sides are colored before comparing, because titles keeps the uncolored
                // template; this check is what leaves every other chest alone.
                if (e.getWhoClicked().getOpenInventory().getTitle().equals(Utils.color(PlayerGuiState.titles.get(p)))) {

                    if (e.getCurrentItem() != null && e.getCurrentItem().getType() != Material.AIR) {

                        // Cancelling before the name checks means placeholders and any other
                        // unmatched item can't be taken out of the panel either.
                        e.setCancelled(true);

                        ConfigurationSection section = Settings.getGuiConfig().getConfigurationSection("pwarp.items.");
                        int page;
                        if (e.getCurrentItem().hasItemMeta()) {
                            // Names are compared ignoring case, in this order, so if two
                            // configured names are equal, refresh wins over next and next over
                            // previous.
                            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Utils.color(section.getString("refresh-name")))) {

                                PlayerGuiState.titles.remove(p);
                                // Resets the title to page 1 of warpPanel.size() pages, matching
                                // the index 0 stored just below.
                                PlayerGuiState.titles.put(p, Utils.getGUITitle().replace("[page]", "1").replace("[pages]", String.valueOf(PWarpGUI.warpPanel.size())));

                                PlayerGuiState.pages.remove(p);
                                PlayerGuiState.pages.put(p, 0);

                                // getWarpPanel clamps the index, so this opens the first panel
                                // even when the list has just been rebuilt.
                                p.openInventory(PWarpGUI.getWarpPanel(0));
                            } else if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Utils.color(section.getString("next-page-name")))) {

                                // Moves on only when the current index isn't the last; e.g. with 3
                                // panels, index 1 goes to index 2, while at index 2 the click does
                                // nothing beyond being cancelled.
                                if (PWarpGUI.warpPanel.size() > 1 && PlayerGuiState.pages.get(p) + 1 != PWarpGUI.warpPanel.size()) {
                                    PlayerGuiState.titles.remove(p);
                                    // The new index is index + 1, and titles are 1-based, hence
                                    // index + 2; from index 0 the title shows page 2.
                                    PlayerGuiState.titles.put(p, Utils.getGUITitle().replace("[page]", String.valueOf(PlayerGuiState.pages.get(p) + 2)).replace("[pages]", String.valueOf(PWarpGUI.warpPanel.size())));

                                    page = PlayerGuiState.pages.get(p);
                                    PlayerGuiState.pages.remove(p);
                                    PlayerGuiState.pages.put(p, page + 1);
                                    p.openInventory(PWarpGUI.warpPanel.get(page + 1));
                                }
                            } else if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Utils.color(section.getString("previous-page-name")))) {

                                // Same as checking that the current index is not 0, so the first
                                // panel never goes back.
                                if (PWarpGUI.warpPanel.size() > 1 && PlayerGuiState.pages.get(p) + 1 != 1) {
                                    PlayerGuiState.titles.remove(p);
                                    // The current index equals the 1-based number of the page
                                    // before it; e.g. at index 2 the title shows page 2 and index
                                    // 1 opens.
                                    PlayerGuiState.titles.put(p, Utils.getGUITitle().replace("[page]", String.valueOf(PlayerGuiState.pages.get(p))).replace("[pages]", String.valueOf(PWarpGUI.warpPanel.size())));

                                    page = PlayerGuiState.pages.get(p);
                                    PlayerGuiState.pages.remove(p);
                                    PlayerGuiState.pages.put(p, page - 1);
                                    p.openInventory(PWarpGUI.warpPanel.get(page - 1));
                                }

                            } else {

                                // Any other named item is treated as a warp icon and looked up by
                                // rebuilding each warp's configured icon name.
                                for (String uuid : Settings.getDataConfig().getConfigurationSection("warps.").getKeys(false)) {
                                    for (String warpName : Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false)) {
                                        // The first owner and warp name pair, in the data file's
                                        // key order, whose rebuilt name matches wins; later
                                        // matches are never reached.
                                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Utils.color(Settings.getGuiConfig().getConfigurationSection("pwarp.skull.").getString("name").replace("[warp]", warpName)))) {
                                            // The stored value is cast to Location; "gui" is
                                            // passed to teleportCheck as the source of the
                                            // teleport.
                                            TeleportCommand.teleportCheck(p, (Location) Settings.getDataConfig().get("warps." + uuid + "." + warpName), uuid, warpName, "gui");
                                            return;
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
            } else if (e.getWhoClicked().getOpenInventory().getTitle().equals(Utils.color(PlayerGuiState.titles.get(p)))) {
                if (e.getClickedInventory().getType().equals(InventoryType.PLAYER) && e.getCurrentItem() != null) {
                    // Keeps items in the player's own inventory from moving while the panel is
                    // open.
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Returns null for a null or AIR material, so callers must check; id is narrowed to short, so
     * 65536 becomes 0.
     */
    public static ItemStack createItem(Material material, int id, int amount, String displayname, List<String> lore) {
        if (material == null || material == Material.AIR) return null;

        final ItemStack i = new ItemStack(material, amount, (short) id);
        final ItemMeta im = i.getItemMeta();
        im.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayname));
        if (lore != null) {
            // A null or empty lore list leaves the lore unset rather than setting an empty list.
            if (lore.size() != 0) {
                final List<String> lorea = new ArrayList<String>();
                for (String s : lore) {
                    lorea.add(Utils.color(s));
                }

                im.setLore(lorea);
            }
        }
        i.setItemMeta(im);
        return i;
    }

    /**
     * The returned stack is the shared static skull field, and each call replaces it. The server
     * is asked for the 1.13+ legacy material name, and the older one is used where it has none.
     */
    public static ItemStack createSkull(int amount, String displayname, UUID uuid, String owner, String warp, String location) {
        if (Material.getMaterial("LEGACY_SKULL_ITEM") != null) {
            // The player-head variant is picked through the data value SkullType.PLAYER.ordinal().
            skull = new ItemStack(Material.getMaterial("LEGACY_SKULL_ITEM"), amount, (short) SkullType.PLAYER.ordinal());
        } else {
            skull = new ItemStack(Material.getMaterial("SKULL_ITEM"), amount, (short) SkullType.PLAYER.ordinal());
        }
        final SkullMeta im = (SkullMeta) skull.getItemMeta();

        if (im != null) {
            // A substring check on the server version string: versions containing "1.8" or "1.7"
            // set the owner by name, and all others by the offline player for uuid.
            if (Bukkit.getServer().getVersion().contains("1.8") || Bukkit.getServer().getVersion().contains("1.7")) {
                im.setOwner(owner);
            } else {
                im.setOwningPlayer(Bukkit.getOfflinePlayer(uuid));
            }

            im.setDisplayName(Utils.color(displayname));
            // Lore is set only when the configured skull lore list is non-empty.
            if (Settings.getGuiConfig().getConfigurationSection("pwarp.skull.").getStringList("lore").size() != 0) {
                final List<String> lorea = new ArrayList<String>();
                for (String s : Settings.getGuiConfig().getConfigurationSection("pwarp.skull.").getStringList("lore")) {
                    lorea.add(Utils.color(s)
                            .replace("[owner]", owner)
                            .replace("[warp]", warp)
                            .replace("[location]", location)
                            .replace("[visits]", String.valueOf(Settings.getDataConfig().getInt("visits." + Bukkit.getOfflinePlayer(owner).getUniqueId() + "." + warp + ".visits")))
                            .replace("[desc]", Utils.getDescription(warp, String.valueOf(Bukkit.getOfflinePlayer(owner).getUniqueId()))));
                }

                im.setLore(lorea);
            }
            // The meta is written back only when the stack had one; otherwise the bare head is
            // returned.
            skull.setItemMeta(im);
        }

        return skull;
    }
}
