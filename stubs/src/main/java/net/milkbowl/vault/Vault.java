// Stand-in for the Vault plug-in's main class net.milkbowl.vault.Vault: an in-memory economy and permission provider.
package net.milkbowl.vault;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.bukkit.craftbukkit.v1_15_R1.Main;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Vault itself keeps no balances or groups and only bridges other installed plug-ins; this stub
 * registers in-memory providers of its own, which start empty on every enable.
 */
public class Vault extends JavaPlugin {
    /** Balances by player UUID (by name when the UUID is unknown); everybody starts at 0. */
    static final class MemoryEconomy implements Economy {
        final Map<String, Double> balances = new ConcurrentHashMap<>();

        static String key(OfflinePlayer p) {
            return p.getUniqueId() != null ? p.getUniqueId().toString() : "name:" + String.valueOf(p.getName()).toLowerCase(Locale.ROOT);
        }

        public double getBalance(OfflinePlayer player) { return balances.getOrDefault(key(player), 0.0); }

        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
            if (balance < amount) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
            balances.put(key(player), balance - amount);
            return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
        }
    }

    /** Primary groups by player name (everybody starts in `default`); nodes are the server's records of the player. */
    static final class MemoryPermission extends Permission {
        final Map<String, String> groups = new ConcurrentHashMap<>();

        MemoryPermission(Plugin owner) { plugin = owner; }

        public boolean playerHas(String world, String player, String permission) {
            return player != null && (Bukkit.getOfflinePlayer(player).isOp() || nodes(player).contains(permission.toLowerCase(Locale.ROOT)));
        }

        public boolean playerRemove(String world, String player, String permission) {
            return player != null && nodes(player).remove(permission.toLowerCase(Locale.ROOT));
        }

        static Set<String> nodes(String player) {
            return ((CraftServer) Bukkit.getServer()).permissions(player);
        }

        public String getPrimaryGroup(String world, String player) {
            return groups.getOrDefault(String.valueOf(player).toLowerCase(Locale.ROOT), "default");
        }
    }

    @Override
    public void onEnable() {
        MemoryEconomy economy = new MemoryEconomy();
        MemoryPermission permission = new MemoryPermission(this);
        Bukkit.getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
        Bukkit.getServer().getServicesManager().register(Permission.class, permission, this, ServicePriority.Normal);
        // The money and group console lines are not part of Vault; money sets a balance outright,
        // including a negative one, and skips withdrawPlayer's checks.
        Main.LINES.put("money", t -> {
            double amount;
            try {
                if (t.length != 3) throw new IllegalArgumentException();
                amount = Double.parseDouble(t[2]);
            } catch (RuntimeException e) {
                Main.print("usage: money <player> <amount>"); return;
            }
            OfflinePlayer p = Bukkit.getOfflinePlayer(t[1]);
            economy.balances.put(MemoryEconomy.key(p), amount);
            Main.print("balance of " + t[1] + " is now " + economy.getBalance(p));
        });
        Main.LINES.put("group", t -> {
            if (t.length != 3) { Main.print("usage: group <player> <group>"); return; }
            permission.groups.put(t[1].toLowerCase(Locale.ROOT), t[2]);
            Main.print("primary group of " + t[1] + " is now " + permission.getPrimaryGroup((String) null, t[1]));
        });
    }
}
