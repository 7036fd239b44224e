/*
 * Parses the plug-in's command and picks one of three paths. With no arguments it opens the GUI;
 * with an unknown first word it teleports to that warp; otherwise it routes a subcommand. Warp
 * subcommands look up the owner and the normalized name once, then let anyone rate but require
 * ownership for delete, desc, icon and category. Icon changes patch the cached GUI item and
 * rebuild the affected pages through refreshIcon, and tabComplete offers the same subcommands and
 * warp names.
 */
package com.welvolia.playerwarps.commands;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.gui.menu.CategoryMenu;
import com.welvolia.playerwarps.gui.menu.WarpInventories;
import com.welvolia.playerwarps.util.GuiUtils;
import com.welvolia.playerwarps.util.config.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The plug-in's command (settings.main-command and its aliases): opens the GUI, routes the
 * subcommands, and teleports to a warp named as the first argument.
 */
public class MainCommand extends Command {

    /**
     * Order matters: WARP_SUBCOMMANDS takes indexes 1 to 6 of this list, so inserting or
     * reordering entries changes which subcommands complete warp names.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList("set", "delete", "remove", "desc", "icon", "category", "rate", "about");
    // The subcommands whose second argument names a warp.
    private static final List<String> WARP_SUBCOMMANDS = SUBCOMMANDS.subList(1, 7);

    public MainCommand(String name) {
        super(name);
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // An empty sub for no arguments keeps the equals and contains checks below working and
        // sends that case to the GUI; lower-casing makes SET route like set.
        final String sub = args.length == 0 ? "" : args[0].toLowerCase();
        // set and about return before the player check, so the console can use them;
        // SetWarpCommand gets the raw sender and arguments.
        if (sub.equals("set")) {
            new SetWarpCommand(sender, args);
            return true;
        }
        if (sub.equals("about")) {
            GuiUtils.sendMessage(sender, lang("about").replace("%version%", PlayerWarps.getInstance().getDescription().getVersion())
                    .replace("%database%", GuiUtils.getDatabaseType()));
            return true;
        }
        if (!(sender instanceof Player)) {
            GuiUtils.sendMessage(sender, lang("errors.player-only"));
            return true;
        }
        // Any first word that is not a subcommand is taken as a warp name, e.g. /<label> spawn
        // teleports to the warp spawn.
        if (args.length == 0 || !SUBCOMMANDS.contains(sub)) {
            if (args.length == 0) {
                openGui((Player) sender);
            } else {
                new TeleportWarpCommand((Player) sender, args);
            }
            return true;
        }
        final Player player = (Player) sender;
        // category and rate need a warp and a value (3 arguments), the rest only a warp (2); e.g.
        // 'rate shop' has 2 and gets the usage '/<label> rate <warp> <1-5>'.
        if (args.length < (sub.equals("category") || sub.equals("rate") ? 3 : 2)) {
            GuiUtils.sendMessage(sender, lang("errors.missing-argument").replace("%usage%", "/" + label + " " + sub + " <warp>"
                    + (sub.equals("desc") ? " [text]" : sub.equals("icon") ? " [material] [data]" : sub.equals("category") ? " <category>" : sub.equals("rate") ? " <1-5>" : "")));
            return true;
        }
        if (!GuiUtils.warpExists(args[1])) {
            GuiUtils.sendMessage(sender, lang("errors.warp-dont-exist"));
            return true;
        }
        // The owner is looked up from the argument as typed; every later call uses the normalized
        // name together with this owner.
        final UUID owner = GuiUtils.getWarpOwner(args[1]);
        final String warp = GuiUtils.normalizeWarpName(args[1], owner);
        if (sub.equals("rate")) {
            // Exactly one digit from 1 to 5, so '05' or '6' are refused and parseInt below cannot
            // fail.
            if (!args[2].matches("[1-5]")) {
                GuiUtils.sendMessage(sender, lang("errors.invalid-rate"));
                return true;
            }
            // Rating comes before the ownership check, so any player may rate any warp; the rate
            // is stored under the rater's UUID and the warp's pages are rebuilt synchronously.
            GuiUtils.setRate(Integer.parseInt(args[2]), warp, String.valueOf(player.getUniqueId()));
            WarpInventories.refreshWarp(warp, owner, false, false);
            GuiUtils.sendMessage(sender, lang("warp-rated").replace("%warp%", warp).replace("%rate%", args[2]));
            return true;
        }
        if (!GuiUtils.isWarpOwner(warp, player.getUniqueId())) {
            GuiUtils.sendMessage(sender, lang("errors.not-owner"));
            return true;
        }
        switch (sub) {
            case "delete":
            case "remove":
                GuiUtils.removeWarp(owner, warp);
                GuiUtils.sendMessage(sender, lang("warp-removed").replace("%warp%", warp));
                break;
            case "desc":
                if (args.length > 2) {
                    GuiUtils.setDescription(warp, String.join(" ", Arrays.copyOfRange(args, 2, args.length)), owner);
                    GuiUtils.sendMessage(sender, lang("desc-set").replace("%warp%", warp));
                } else if (GuiUtils.hasDescription(warp, String.valueOf(owner))) {
                    GuiUtils.removeDescription(warp, owner);
                    GuiUtils.sendMessage(sender, lang("desc-removed").replace("%warp%", warp));
                } else {
                    GuiUtils.sendMessage(sender, lang("errors.desc-no-desc"));
                }
                break;
            case "icon":
                if (args.length > 2) {
                    final Material material = Material.getMaterial(args[2].toUpperCase());
                    // The optional data value must be 1 to 3 digits and at most 127, so
                    // Byte.parseByte cannot overflow; e.g. 'icon shop STONE 200' is refused and
                    // the message shows 'STONE 200'.
                    if (material == null || material == Material.AIR || args.length > 3 && (!args[3].matches("\\d{1,3}") || Integer.parseInt(args[3]) > Byte.MAX_VALUE)) {
                        GuiUtils.sendMessage(sender, lang("errors.invalid-material").replace("%material%", String.join(" ", Arrays.copyOfRange(args, 2, args.length))));
                        return true;
                    }
                    GuiUtils.setWarpIcon(warp, String.valueOf(owner), material, args.length > 3 ? Byte.parseByte(args[3]) : 0);
                    GuiUtils.sendMessage(sender, lang("icon-set").replace("%warp%", warp));
                } else {
                    GuiUtils.removeWarpIcon(warp, String.valueOf(owner));
                    GuiUtils.sendMessage(sender, lang("icon-removed").replace("%warp%", warp));
                }
                // Runs after both setting and removing, so the GUI shows either the new icon or
                // the default one.
                refreshIcon(warp, owner);
                break;
            case "category":
                // The normalized name is checked, stored and echoed back, while the error message
                // shows the argument as typed.
                final String category = GuiUtils.normalizeCategory(args[2]);
                if (!GuiUtils.getCategoryNames().contains(category)) {
                    GuiUtils.sendMessage(sender, lang("errors.invalid-category").replace("%category%", args[2]));
                    return true;
                }
                GuiUtils.setWarpCategory(category, warp, String.valueOf(owner));
                GuiUtils.sendMessage(sender, lang("category-set").replace("%warp%", warp).replace("%category%", category));
                break;
        }
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // The first argument offers subcommands plus every warp name for teleporting; the second
        // offers warp names only after a warp subcommand; later ones get nothing.
        if (args.length == 1) {
            final List<String> options = new ArrayList<>(SUBCOMMANDS);
            options.addAll(GuiUtils.getWarpNames(false, null, GuiUtils.getCategoryNames().get(0)));
            return GuiUtils.filterStartsWith(options, args[0]);
        }
        if (args.length == 2 && WARP_SUBCOMMANDS.contains(args[0].toLowerCase())) {
            return GuiUtils.filterStartsWith(GuiUtils.getWarpNames(false, null, GuiUtils.getCategoryNames().get(0)), args[1]);
        }
        return new ArrayList<>();
    }

    /**
     * Opens the category menu, or page 1 of the first category (which lists every warp), recording
     * what WarpGuiListener reads back after a category click.
     */
    private static void openGui(Player player) {
        if (Settings.getGuiConfig().getBoolean("category.enabled")) {
            new CategoryMenu(player);
            return;
        }
        final String category = GuiUtils.getCategoryNames().get(0);
        // createPage must run before the title is built, because it builds the category when
        // absent and the title reads that category's page count; e.g. 100 warps give 3 pages.
        final Inventory page = WarpInventories.createPage(0, category);
        PlayerGuiState.titles.put(player, GuiUtils.getTitleTemplate().replace("[page]", "1")
                .replace("[pages]", String.valueOf(WarpInventories.categoryPages.get(category).size())).replace("[category]", category));
        PlayerGuiState.pages.put(player, 0);
        PlayerGuiState.categories.put(player, category);
        player.openInventory(page);
    }

    /**
     * Puts the warp's new (or default) icon on its cached GUI item, then rebuilds the pages that
     * show it: its category and the first category.
     */
    private static void refreshIcon(String warp, UUID owner) {
        // With no cached item there is nothing to patch, so the full refreshWarp builds the icon
        // and the pages instead.
        final ItemStack cached = WarpInventories.warpIcons.get(warp);
        if (cached == null) {
            WarpInventories.refreshWarp(warp, owner, false, false);
            return;
        }
        WarpInventories.warpIcons.put(warp, GuiUtils.applyWarpIcon(cached, warp, owner));
        final String category = GuiUtils.getWarpCategory(warp, String.valueOf(owner));
        WarpInventories.refreshCategory(category, false);
        // The first category lists every warp, so it is rebuilt too, unless it is the warp's own
        // category, which would rebuild it twice.
        if (!GuiUtils.getCategoryNames().get(0).equals(category)) {
            WarpInventories.refreshCategory(GuiUtils.getCategoryNames().get(0), false);
        }
    }

    /**
     * Keys are relative to the lang section, e.g. 'errors.not-owner' reads
     * 'lang.errors.not-owner'.
     */
    private static String lang(String key) {
        return Settings.getLangConfig().getString("lang." + key);
    }
}
