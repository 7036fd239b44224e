/*
 * Handles a player's request to save where they stand as a named warp. The constructor checks the
 * name (length, reserved words, dots, the configured blacklist, uniqueness) and the per-player
 * warp limit. createWarp then lists each installed and enabled land-protection plugin and requires
 * canSetWarp to pass for every one. setWarp checks that the player can afford the price and is not
 * in a disabled world, then writes the location under warps.<uuid>.<name> in the data config,
 * saves it, registers it with the GUI and charges the price. Rejections send a configured message
 * and stop.
 */
package com.welvolia.playerwarps.commands.subcommands;

import com.github.intellectualsites.plotsquared.api.PlotAPI;
import com.github.intellectualsites.plotsquared.plot.object.PlotPlayer;
import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.gui.menus.PWarpGUI;
import com.welvolia.playerwarps.utils.Utils;
import com.welvolia.playerwarps.util.config.Settings;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;
import com.wasteofplastic.askyblock.ASkyBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetCommand {

    /**
     * All work happens in the constructor. args[1] is the warp name, so exactly two arguments are
     * required; any other count gets the valid-name-set message.
     */
    public SetCommand(CommandSender sender, String[] args){

        if(sender instanceof Player) {
            Player p = (Player) sender;
            if(args.length == 2) {
                // The name goes through Utils.color and then has its color stripped, so the checks
                // and the stored key both use the uncolored text.
                String warp = ChatColor.stripColor(Utils.color(args[1]));
                int max = Settings.getMainConfig().getConfigurationSection("settings.set").getInt("max-warp-name-chars");
                // Compared against max-warp-name-chars from settings.set. For example, with a max
                // of 16 a 17-character name is refused and %max% shows 16.
                if(warp.length() > max) {
                    Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("name-too-long-set").replace("%max%", String.valueOf(max)));
                    return;
                }
                // Names reserved for subcommands
                if (warp.equalsIgnoreCase("set") || warp.equalsIgnoreCase("help") || warp.equalsIgnoreCase("delete") || warp.equalsIgnoreCase("list") || warp.equalsIgnoreCase("reload")
                        || warp.equalsIgnoreCase("open") || warp.equalsIgnoreCase("==") || warp.equalsIgnoreCase("about") || warp.equalsIgnoreCase("remove") || warp.equalsIgnoreCase("desc")
                        || warp.indexOf('.') != -1
                    ) {
                    // The name becomes a path segment in warps.<uuid>.<name>, where '.' separates
                    // sections. A dotted name would therefore nest keys, so it is refused along
                    // with the subcommand words.
                    Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("invalid-name-set").replace("%name%", warp));
                    return;
                }

                // blacklisted-names is first read as a string: the literal "false" (any case)
                // turns the blacklist off. Otherwise it is read as a list and each entry is
                // compared case-insensitively.
                if(!Settings.getMainConfig().getConfigurationSection("settings.set").getString("blacklisted-names").equalsIgnoreCase("false")) {
                    for (String blacklisted : Settings.getMainConfig().getConfigurationSection("settings.set").getStringList("blacklisted-names")) {
                        if (warp.equalsIgnoreCase(blacklisted)) {
                            Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("invalid-name-set").replace("%name%", warp));
                            return;
                        }
                    }
                }
                // Uniqueness is checked against Utils.getWarps, so a name held by any player
                // blocks it, not only the caller's own warps.
                if(Utils.getWarps().contains(warp)) {
                    Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("name-taken-set"));
                    return;
                }

                // No section under warps.<uuid> means the player has no warps yet. They still need
                // the pw.limit permission, checked by Utils.ifHasPerm, to create the first one.
                if(Settings.getDataConfig().getConfigurationSection("warps." + p.getUniqueId()) == null) {
                    if(Utils.ifHasPerm(p, "pw.limit")) {
                        createWarp(p, warp);
                    } else {
                        Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("cant-set-warps"));
                    }
                } else {
                    // Counts only the top-level keys of the player's own section, one per warp.
                    int amount = Settings.getDataConfig().getConfigurationSection("warps." + p.getUniqueId()).getKeys(false).size();
                    // The limit comes from the pw.limit permission value, with a default of 1. For
                    // example, a limit of 3 with 3 warps already stored is refused, and %amount%
                    // shows 3.
                    if(amount >= Utils.getPermValue(p, "pw.limit", 1)) {
                        Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("too-many-warps-set").replace("%amount%", String.valueOf(Utils.getPermValue(p, "pw.limit", 1))));
                        return;
                    }
                    createWarp(p, warp);
                }
            } else {
                Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("valid-name-set"));
            }
        } else {
            Utils.sendConsole(Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("player-only"));
        }
    }

    /**
     * Runs every enabled protection check in turn before setWarp.
     */
    private void createWarp(Player p, String warp) {
        List<String> types = new ArrayList<>();
        Utils.debug("Successfully set a warp! Information: Owner: " + p.getName() + ", Warp-Name: "
                + warp + " Location: " + p.getLocation());

        // A check is added only when the plugin is loaded on the server and its
        // plugins.<name>.enabled flag is true. With none added, the warp is set with no location
        // check.
        if (Bukkit.getServer().getPluginManager().getPlugin("PlotSquared") != null && Settings.getMainConfig().getConfigurationSection("plugins.plotsquared.").getBoolean("enabled")) {
            types.add("PlotSquared");
        }
        if (Bukkit.getServer().getPluginManager().getPlugin("WorldGuard") != null && Settings.getMainConfig().getConfigurationSection("plugins.worldguard.").getBoolean("enabled")) {
            types.add("WorldGuard");
        }
        if (Bukkit.getServer().getPluginManager().getPlugin("ASkyBlock") != null && Settings.getMainConfig().getConfigurationSection("plugins.askyblock.").getBoolean("enabled")) {
            types.add("ASkyBlock");
        }
        if (Bukkit.getServer().getPluginManager().getPlugin("GriefPrevention") != null && Settings.getMainConfig().getConfigurationSection("plugins.griefprevention.").getBoolean("enabled")) {
            types.add("GriefPrevention");
        }
        // The first failing check ends creation. canSetWarp has already sent that plugin's own
        // message.
        if (types.size() != 0) {
            for (String can : types) {
                if (!canSetWarp(p, can)) {
                    return;
                }
            }
        }
        setWarp(p, warp);
    }

    /**
     * Checks the price and the world, then persists the warp. The price is compared here but
     * withdrawn only after the warp is saved, and a set-price of -1 means no charge.
     */
    private static void setWarp(Player p, String warpName) {
        if(PlayerWarps.economy != null) {
            if(Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price") != -1) {
                if(!(PlayerWarps.economy.getBalance(p) >= Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price"))) {
                    Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.")
                            .getString("money-not-enough-set").replace("%price%", String.valueOf(Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price"))));
                    return;
                }
            }
        }
        // World names in settings.set.disabled-worlds are matched case-insensitively.
        for(String disabledWorlds : Settings.getMainConfig().getStringList("settings.set.disabled-worlds")) {
            if(p.getWorld().getName().equalsIgnoreCase(disabledWorlds)) {
                Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors").getString("disabled-world-set"));
                return;
            }
        }
        // The data file is reloaded just before the new entry is written and saved straight after.
        Settings.reloadDataConfig();

        // The whole Location object is stored as the value, which TeleportCommand later reads back
        // with a cast.
        Settings.getDataConfig().set("warps." + p.getUniqueId().toString() + "." + warpName, p.getLocation());
        Settings.saveDataConfig();
        PWarpGUI.addWarp(warpName, p.getUniqueId(), p.getName(), false);

        Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.").getString("warp-set").replace("%name%", warpName));

        // Charges the same set-price that was checked at the start and reports it with the
        // money-taken message.
        if(PlayerWarps.economy != null) {
            if(Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price") != -1) {
                PlayerWarps.economy.withdrawPlayer(p, Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price"));
                Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.").getString("money-taken")
                        .replace("%price%", String.valueOf(Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price"))));
            }
        }
    }

    /**
     * Returns true if the player may set a warp at their current spot under the given plugin,
     * otherwise sends that plugin's message from the main config and returns false.
     * pw.admin.bypass skips every check.
     */
    private static boolean canSetWarp(Player p, String type) {
        if (p.hasPermission("pw.admin.bypass"))
            return true;

        switch (type) {
            case "PlotSquared": {

                PlotAPI plotAPI = new PlotAPI();
                PlotPlayer plotPlayer = plotAPI.wrapPlayer(p.getUniqueId());

                // The player must stand in a plot that has an owner and must be an owner of it.
                // Being outside a plot and being in an unowned plot both give not-in-plot.
                if(plotPlayer.getCurrentPlot() != null && plotPlayer.getCurrentPlot().hasOwner()) {
                    if(plotAPI.wrapPlayer(p.getUniqueId()).getCurrentPlot().isOwner(p.getUniqueId())) {
                        return true;
                    }
                    Utils.sendMessage(p, Settings.getMainConfig().getConfigurationSection("plugins.plotsquared.lang.").getString("dont-own-plot"));
                    return false;
                }
                Utils.sendMessage(p, Settings.getMainConfig().getConfigurationSection("plugins.plotsquared.lang.").getString("not-in-plot"));
                return false;
            }
            case "WorldGuard": {

                RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
                RegionQuery query = container.createQuery();
                ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(p.getLocation()));


                // Passes only when the player owns every WorldGuard region that applies at their
                // location.
                if(set.isOwnerOfAll(WorldGuardPlugin.inst().wrapPlayer(p))) {
                    return true;
                }
                Utils.sendMessage(p, Settings.getMainConfig().getConfigurationSection("plugins.worldguard.lang.").getString("in-region"));

                return false;
            }
            case "ASkyBlock": {
                ASkyBlock aSkyBlockAPI = ASkyBlock.getPlugin();
                // Looks up the island owner at the player's location; no owner means the player is
                // not on an island.
                UUID owner = aSkyBlockAPI.getPlayers().getPlayerFromIslandLocation(p.getLocation());
                if (owner != null) {
                    if (owner.equals(p.getUniqueId())) {
                        return true;
                    }
                    Utils.sendMessage(p, Settings.getMainConfig().getConfigurationSection("plugins.askyblock.lang.").getString("dont-own-island"));
                    return false;
                }

                Utils.sendMessage(p, Settings.getMainConfig().getConfigurationSection("plugins.askyblock.lang.").getString("not-in-island"));
                return false;
            }
            case "GriefPrevention": {
                Claim claim = GriefPrevention.instance.dataStore.getClaimAt(p.getLocation(), true, null);
                if (claim != null) {
                    // The claim owner is matched by player name, case-insensitively, not by UUID.
                    if(claim.getOwnerName().equalsIgnoreCase(p.getName())) {
                        return true;
                    }
                    Utils.sendMessage(p, Settings.getMainConfig().getConfigurationSection("plugins.griefprevention.lang.").getString("dont-own-claim"));
                    return false;
                }

                Utils.sendMessage(p, Settings.getMainConfig().getConfigurationSection("plugins.griefprevention.lang.").getString("not-in-claim"));
                return false;
            }
        }
        // Reached only for a type other than the four handled above, which createWarp never adds.
        return false;
    }
}
