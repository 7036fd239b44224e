package com.welvolia.playerwarps.gui;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.commands.PlayerGuiState;
import com.welvolia.playerwarps.commands.TeleportWarpCommand;
import com.welvolia.playerwarps.util.config.Settings;
import com.welvolia.playerwarps.util.NmsClasses;
import com.welvolia.playerwarps.util.GuiUtils;
import com.welvolia.playerwarps.gui.menu.CategoryMenu;
import com.welvolia.playerwarps.gui.menu.WarpInventories;

import java.text.SimpleDateFormat;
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
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class WarpGuiListener implements Listener
{
    /**
     * These reflected classes are looked up once when the class loads; the tagging helpers below
     * depend on all three.
     */
    private static Class<?> craftItemStackClass = NmsClasses.getCraftBukkitClass("inventory.CraftItemStack");
    private static Class<?> itemStackClass = NmsClasses.getNmsClass("ItemStack");
    private static Class<?> nbtTagCompoundClass = NmsClasses.getNmsClass("NBTTagCompound");

    /**
     * Controls the functionality of the PlayerWarps Gui.
     * @param e The click event.
     */
    @EventHandler
    public void onInventoryClick(final InventoryClickEvent e) {
        final Player player =
                (Player)e.getWhoClicked();

        if (!e.isCancelled() && e.getClickedInventory() != null && e.getCurrentItem() != null) {

            if (e.getClick().isKeyboardClick()) { // Keyboard clicks inside the plugin's menus are cancelled
                if (PlayerGuiState.titles.get(player) != null) {
                    if (e.getWhoClicked().getOpenInventory().getTitle().equals(GuiUtils.colorize(PlayerGuiState.titles.get(player)))) {
                        e.setCancelled(true);
                    }
                }
                // This check runs even when the per-player title matched, so both kinds of menu
                // swallow keyboard clicks before the method returns.
                if (e.getWhoClicked().getOpenInventory().getTitle().equals(GuiUtils.colorize(Settings.getGuiConfig().getString("category.title")))) {
                    e.setCancelled(true);
                }
                // Keyboard clicks never reach the icon handling below, even outside the plugin's
                // menus.
                return;
            }
            if (e.getCurrentItem() != null && e.getCurrentItem().getType() != Material.AIR) {

                if (PlayerGuiState.titles.get(player) != null) {
                    if (e.getWhoClicked().getOpenInventory().getTitle().equals(GuiUtils.colorize(PlayerGuiState.titles.get(player)))) {
                        e.setCancelled(true);

                        final ConfigurationSection pwarpItems = Settings.getGuiConfig().getConfigurationSection("pwarp.clickable-items");

                        //The clicked icon is identified by its display name.
                        if (e.getCurrentItem().hasItemMeta()) {

                            // Icons are told apart only by their coloured display name, so two
                            // icons configured with the same name always resolve to whichever
                            // branch is tested first.
                            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(GuiUtils.colorize(pwarpItems.getString("refresh-name")))) {
                                PlayerGuiState.titles.remove(player);
                                PlayerGuiState.titles.put(player, GuiUtils.getTitleTemplate().replace("[page]", "1").replace("[pages]", String.valueOf(WarpInventories.categoryPages.get(PlayerGuiState.categories.get(player)).size())).replace("[category]", PlayerGuiState.categories.get(player)));
                                PlayerGuiState.pages.remove(player);
                                PlayerGuiState.pages.put(player, 0);
                                player.openInventory(WarpInventories.createPage(0, PlayerGuiState.categories.get(player)));
                            } else if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(GuiUtils.colorize(pwarpItems.getString("next-page-name")))) {
                                // Page indexes are zero-based, so index + 1 equal to the page
                                // count means the last page is open and there is nothing further
                                // to show.
                                if (WarpInventories.categoryPages.get(PlayerGuiState.categories.get(player)).size() <= 1 || PlayerGuiState.pages.get(player) + 1 == WarpInventories.categoryPages.get(PlayerGuiState.categories.get(player)).size()) {
                                    return;
                                }
                                PlayerGuiState.titles.remove(player);
                                // The title shows a one-based page number, so moving from index 1
                                // to index 2 writes "3": index + 1 for the page number, and + 1
                                // for the step forward.
                                PlayerGuiState.titles.put(player, GuiUtils.getTitleTemplate().replace("[page]", String.valueOf(PlayerGuiState.pages.get(player) + 2)).replace("[pages]", String.valueOf(WarpInventories.categoryPages.get(PlayerGuiState.categories.get(player)).size())).replace("[category]", PlayerGuiState.categories.get(player)));
                                final int curPage = PlayerGuiState.pages.get(player);
                                PlayerGuiState.pages.remove(player);
                                PlayerGuiState.pages.put(player, curPage + 1);
                                player.openInventory(WarpInventories.categoryPages.get(PlayerGuiState.categories.get(player)).get(curPage + 1));
                            } else if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(GuiUtils.colorize(pwarpItems.getString("previous-page-name")))) {
                                if (WarpInventories.categoryPages.get(PlayerGuiState.categories.get(player)).size() <= 1 || PlayerGuiState.pages.get(player) + 1 == 1) {
                                    // Page indexes in PlayerGuiState.pages are zero-based, so this
                                    // stops on the first page and when a category has only one
                                    // page.
                                    return;
                                }
                                PlayerGuiState.titles.remove(player);
                                // From index 2 back to index 1 the title should read "2", which
                                // equals the current zero-based index before it is lowered.
                                PlayerGuiState.titles.put(player, GuiUtils.getTitleTemplate().replace("[page]", String.valueOf(PlayerGuiState.pages.get(player))).replace("[pages]", String.valueOf(WarpInventories.categoryPages.get(PlayerGuiState.categories.get(player)).size())).replace("[category]", PlayerGuiState.categories.get(player)));
                                final int curPage = PlayerGuiState.pages.get(player);
                                PlayerGuiState.pages.remove(player);
                                PlayerGuiState.pages.put(player, curPage - 1);
                                player.openInventory(WarpInventories.categoryPages.get(PlayerGuiState.categories.get(player)).get(curPage - 1));
                            } else if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(GuiUtils.colorize(pwarpItems.getString("category-name")))) {
                                new CategoryMenu(player);
                            } else {
                                //At this point, the player must have clicked on a warp icon so we want to teleport them.
                                if (GuiUtils.shouldCloseInventory()) {
                                    player.closeInventory();
                                }
                                // The warp lookup and teleport run on the main thread, and the
                                // clicked name is read here, before the task, while the handler has not
                                // returned.
                                final String clickedName = e.getCurrentItem().getItemMeta().getDisplayName();
                                Bukkit.getScheduler().runTask(PlayerWarps.getInstance(), () -> {
                                    // Only the warps of the first entry returned by
                                    // getCategoryNames() are scanned, and the first warp whose
                                    // formatted icon name matches the clicked name wins.
                                    for (final String warpName : GuiUtils.getWarpNames(false, null, GuiUtils.getCategoryNames().get(0))) {
                                        if (clickedName.equalsIgnoreCase(GuiUtils.colorize(Settings.getGuiConfig().getConfigurationSection("pwarp.icon.").getString("name").replace("[warp]", warpName)))) {

                                            final UUID ownerUUID = GuiUtils.getWarpOwner(warpName);
                                            final Location targetWarpLocation = GuiUtils.getWarpLocation(warpName, ownerUUID);
                                            TeleportWarpCommand.attemptTeleport(player, targetWarpLocation, ownerUUID, warpName, "gui");
                                            break;
                                        }
                                    }
                                });
                            }
                        }
                        // Once the per-player menu title matches, the click is fully handled here
                        // and the category-menu branch below is never reached.
                        return;
                    }
                }
                if (e.getWhoClicked().getOpenInventory().getTitle().equals(GuiUtils.colorize(Settings.getGuiConfig().getString("category.title")))) {
                    e.setCancelled(true);
                    // The category is resolved from the raw slot index of the click, so the layout
                    // of the category menu decides which slot maps to which category.
                    final String categoryName = GuiUtils.getCategoryAtSlot(e.getSlot());
                    if (categoryName != null) {
                        PlayerGuiState.titles.remove(player);
                        PlayerGuiState.titles.put(player, GuiUtils.getTitleTemplate().replace("[page]", "1").replace("[pages]", String.valueOf(WarpInventories.categoryPages.get(GuiUtils.getCategoryAtSlot(e.getSlot())).size())).replace("[category]", categoryName));
                        PlayerGuiState.pages.remove(player);
                        PlayerGuiState.pages.put(player, 0);
                        // The category is stored only after a valid slot is clicked; the refresh
                        // and page branches above read it back and expect it to be set.
                        PlayerGuiState.categories.put(player, categoryName);
                        player.openInventory(WarpInventories.createPage(0, categoryName));
                    }
                }
            }
        }
    }

    /**
     * Removes the plugin's icons from the player's inventory shortly after one of the plugin's menus is closed.
     * @param e The close event.
     */
    @EventHandler
    public void onInventoryClose(final InventoryCloseEvent e) {
        final Player player = (Player) e.getPlayer();
        if (e.getInventory().getType().equals(InventoryType.CHEST)) {
            if (PlayerGuiState.titles.get(player) != null) {
                // The title is read from the player's view while the close event is running, which
                // is how a close of one of the plugin's menus is recognised.
                if (player.getOpenInventory().getTitle().equals(GuiUtils.colorize(PlayerGuiState.titles.get(player)))) {
                    if (e.getPlayer() instanceof Player) {
                        // Removal waits 5 ticks instead of running at once, so the player's
                        // inventory is cleaned after the close has finished.
                        Bukkit.getScheduler().runTaskLater(PlayerWarps.getInstance(), () -> {
                            removeWarpItems(player);
                            player.updateInventory();
                        }, 5L);
                    }
                    return;
                }
            }
            if (player.getOpenInventory().getTitle().equals(GuiUtils.colorize(Settings.getGuiConfig().getString("category.title")))) {
                if (e.getPlayer() instanceof Player) {
                    Bukkit.getScheduler().runTaskLater(PlayerWarps.getInstance(), () -> {
                        removeWarpItems(player);
                        player.updateInventory();
                    }, 5L);
                }
            }
        }
    }

    /**
     * This method is used to create standalone icons for the plugin's graphical user interface such as the refresh icon, page traversal icon and the category icon.
     * @param material The material of the icon.
     * @param itemData The data value of the icon.
     * @param amount The stack size of the icon.
     * @param name The custom name of the icon.
     * @param lore The custom lore of the icon.
     * @return The crafted icon.
     */
    public static ItemStack createItem(final Material material, final int itemData, final int amount, final String name, final List<String> lore) {
        if (material != null && material != Material.AIR) {

            // The data value is truncated to a short, so it has to fit in the range -32768 to
            // 32767.
            final ItemStack itemStack = new ItemStack(material, amount, (short)itemData);
            final ItemMeta itemMeta = itemStack.getItemMeta();
            itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            if (lore != null && lore.size() != 0) {
                final List<String> itemLore = new ArrayList<>();
                for (final String line : lore) {
                    itemLore.add(GuiUtils.colorize(line));
                }
                itemMeta.setLore(itemLore);
            }
            itemStack.setItemMeta(itemMeta);
            // Every icon created here gets the plugin tag, which is what lets removeWarpItems find
            // it and take it out of a player's inventory later.
            return addWarpTag(itemStack);
        }
        // Null or AIR materials produce no icon, and callers receive null.
        return null;
    }

    /**
     * This method is used to create the warp icon in the plugin's graphical user interface.
     * @param itemData The stack size of the skull icon.
     * @param name The name of the icon.
     * @param ownerUuid The UUID of the owner
     * @param owner The owner of the warp
     * @param warpName The name of the warp that will be associated with the icon
     * @param warpLocation The location of the warp that will be associated with the icon
     * @return The crafted icon.
     */
    public static ItemStack createWarpItem(final int itemData, final String name, final UUID ownerUuid, final String owner, final String warpName, final Location warpLocation) {
        // A per-warp custom icon takes priority over both the skull and the configured item.
        final ItemStack customIcon = GuiUtils.getWarpIcon(warpName, String.valueOf(ownerUuid));

        final ItemStack itemStack;
        if (customIcon != null) {
            itemStack = new ItemStack(customIcon);
        } else {
            if (Settings.getGuiConfig().getBoolean("pwarp.icon.skull")) {
                // The legacy material name is used where the server has it (1.13 and later), the
                // older name before.
                if (Material.getMaterial("LEGACY_SKULL_ITEM") != null) {
                    // The itemData argument is used as the stack size here, and the skull damage
                    // value selects the player head variant.
                    itemStack = new ItemStack(Material.getMaterial("LEGACY_SKULL_ITEM"), itemData, (short) SkullType.PLAYER.ordinal());
                } else {
                    itemStack = new ItemStack(Material.getMaterial("SKULL_ITEM"), itemData, (short) SkullType.PLAYER.ordinal());
                }
                final SkullMeta skullmeta = (SkullMeta) itemStack.getItemMeta();
                if (skullmeta != null) {
                    // On servers whose version string contains 1.8 or 1.7, the owner is set by
                    // name; on all other versions it is set by offline player UUID.
                    if (Bukkit.getServer().getVersion().contains("1.8") || Bukkit.getServer().getVersion().contains("1.7")) {
                        skullmeta.setOwner(owner);
                    } else {
                        skullmeta.setOwningPlayer(Bukkit.getOfflinePlayer(ownerUuid));
                    }
                }
                itemStack.setItemMeta(skullmeta);
            } else {
                // The configured item is always created with an amount of 1, and itemData is not
                // used for it.
                itemStack = new ItemStack(Material.getMaterial(Settings.getGuiConfig().getString("pwarp.icon.item")), 1, (short) Settings.getGuiConfig().getInt("pwarp.icon.item-id"));
            }
        }
        final ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(GuiUtils.colorize(name));
        if (Settings.getGuiConfig().getConfigurationSection("pwarp.icon.").getStringList("lore").size() != 0) {
            final List<String> itemLore = new ArrayList<>();
            for (String line : Settings.getGuiConfig().getConfigurationSection("pwarp.icon.").getStringList("lore")) {
                // The date is only filled in when a creation date exists; otherwise any [date]
                // placeholder is left in the lore text as written.
                if (GuiUtils.getWarpDate(ownerUuid, warpName) != null) {
                    // The pattern "yyy" prints the full year in SimpleDateFormat, so a year such
                    // as 2024 still comes out as four digits.
                    line = line.replace("[date]", new SimpleDateFormat("dd/MM/yyy HH:mm:ss").format(GuiUtils.getWarpDate(ownerUuid, warpName)));
                }
                // Colours are applied before the placeholders are replaced, so owner names, warp
                // names and descriptions are not colour-translated, apart from the [safe] text,
                // which is colourised on its own.
                itemLore.add(GuiUtils.colorize(line)
                        .replace("[safe]", GuiUtils.isSafeLocation(warpLocation) ? GuiUtils.colorize(Settings.getGuiConfig().getString("pwarp.icon.warp-safe")) : GuiUtils.colorize(Settings.getGuiConfig().getString("pwarp.icon.warp-not-safe")))
                        .replace("[owner]", owner)
                        .replace("[warp]", warpName)
                        .replace("[location]", GuiUtils.formatLocation(warpLocation))
                        .replace("[visits]", String.valueOf(GuiUtils.getVisits(warpName, ownerUuid)))
                        .replace("[desc]", GuiUtils.getDescription(warpName, ownerUuid))
                        .replace("[category]", GuiUtils.getWarpCategory(warpName, String.valueOf(ownerUuid)))
                        .replace("[rates]", String.valueOf(GuiUtils.getRateCount(warpName, String.valueOf(ownerUuid))))
                        .replace("[rates_average]", String.valueOf(GuiUtils.getRate(warpName, String.valueOf(ownerUuid), true)))
                        .replace("[rates_all]", String.valueOf((int) GuiUtils.getRate(warpName, String.valueOf(ownerUuid), false)))
                        .replace("[world]", warpLocation.getWorld().getName())
                );
            }
            itemMeta.setLore(itemLore);
        }
        itemStack.setItemMeta(itemMeta);
        return addWarpTag(itemStack);
    }

    /**
     * Removes every item tagged as a plugin icon from the player's inventory.
     * @param player The player whose inventory is cleaned.
     */
    private static void removeWarpItems(final Player player) {
        // Every slot whose stack carries the plugin tag is emptied, whatever the stack's name or
        // type.
        for (final ItemStack itemStack : player.getInventory().getContents()) {
            if (itemStack != null) {
                if (hasWarpTag(itemStack)) {
                    // remove(ItemStack) clears every matching stack in the inventory, not just the
                    // one found in the current slot.
                    player.getInventory().remove(itemStack);
                }
            }
        }
    }

    /**
     * Gets the ItemStack from the given parameter in an NMS state.
     * @param itemStack The ItemStack
     * @return The ItemStack as an NMS Object
     * @throws Exception if the server failed to find the correct methods.
     */
    private static Object toNmsItem(final ItemStack itemStack) throws Exception {
        // asNMSCopy works on a copy, so the tag has to be written onto the copy and then turned
        // back into a Bukkit item.
        return craftItemStackClass.getMethod("asNMSCopy", ItemStack.class).invoke(craftItemStackClass, itemStack);
    }

    /**
     * Turns the given NMS ItemStack into a normal Bukkit ItemStack.
     * @param nmsItem The NMS ItemStack
     * @return The converted ItemStack
     * @throws Exception if the server failed to find the correct methods.
     */
    private static ItemStack toBukkitItem(final Object nmsItem) throws Exception {
        return (ItemStack) craftItemStackClass.getMethod("asCraftMirror", itemStackClass).invoke(craftItemStackClass, nmsItem);
    }

    /**
     * Upon creating any of the icons for the GUI (specifically {@link #createItem(Material, int, int, String, List)} and {@link #createWarpItem(int, String, UUID, String, String, Location)}) this method is ran on the created
     * icons, it is how the server marks which items are the plugin's.
     * @param itemStack The crafted icon of the graphical user interface this method will apply on.
     * @return The icon with the {@code PLAYERWARPSITEM:1} NBT data tag, or the given icon if tagging failed
     */
    private static ItemStack addWarpTag(final ItemStack itemStack) {
        try {
            final Object nmsItem = toNmsItem(itemStack);
            // An existing tag is reused so the item's other NBT data is kept; a fresh compound is
            // made only when the item has no tag yet.
            final Object tagObject =
                    (boolean) itemStackClass.getMethod("hasTag").invoke(nmsItem) ? itemStackClass.getMethod("getTag").invoke(nmsItem) : nbtTagCompoundClass.newInstance();
            nbtTagCompoundClass.getMethod("setString", String.class, String.class).invoke(tagObject, "PLAYERWARPSITEM", "1");
            itemStackClass.getMethod("setTag", nbtTagCompoundClass).invoke(nmsItem, tagObject);
            return toBukkitItem(nmsItem);
        } catch (final Exception exception) {
            exception.printStackTrace();
            // When tagging fails, the icon is returned without the tag, and removeWarpItems will
            // then leave it in player inventories.
            return itemStack;
        }
    }

    /**
     * This method will get the NBT data of the given {@code ItemStack} and determine if it has been marked by the plugin as a plugin icon through the {@code PLAYERWARPSITEM} NBT key.
     * @param itemStack The {@code ItemStack} to check
     * @return True or false depending on if the given {@code ItemStack} has the {@code PLAYERWARPSITEM} NBT key
     */
    private static boolean hasWarpTag(final ItemStack itemStack) {
        try {
            final Object nmsItem = toNmsItem(itemStack);
            final Object tagObject = itemStackClass.getMethod("getTag").invoke(nmsItem);
            // hasTag is checked together with the null test, so items that have no NBT at all are
            // reported as untagged.
            return (boolean) itemStackClass.getMethod("hasTag").invoke(nmsItem) && tagObject != null
                    && (boolean) nbtTagCompoundClass.getMethod("hasKey", String.class).invoke(tagObject, "PLAYERWARPSITEM");
        } catch (final Exception exception) {
            exception.printStackTrace();
            // Any reflection failure makes the item count as untagged, so it is kept.
            return false;
        }
    }
}
