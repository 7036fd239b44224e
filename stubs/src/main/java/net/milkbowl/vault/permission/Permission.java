// Stand-in for Vault's net.milkbowl.vault.permission.Permission (abstract class; only the members PlayerWarps calls).
package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public abstract class Permission {
    protected Plugin plugin = null;

    @Deprecated
    public boolean has(String world, String player, String permission) {
        return playerHas(world, player, permission);
    }

    public boolean playerRemove(String world, OfflinePlayer player, String permission) {
        return playerRemove(world, player.getName(), permission);
    }

    public String getPrimaryGroup(Player player) {
        // A player with no world passes a null world name here; Vault's class reads the world's
        // name directly.
        return getPrimaryGroup(player.getWorld() == null ? null : player.getWorld().getName(), player);
    }

    public String getPrimaryGroup(String world, OfflinePlayer player) {
        return getPrimaryGroup(world, player.getName());
    }

    public abstract boolean playerHas(String world, String player, String permission);

    public abstract boolean playerRemove(String world, String player, String permission);

    public abstract String getPrimaryGroup(String world, String player);
}
