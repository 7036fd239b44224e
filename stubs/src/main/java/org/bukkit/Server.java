// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();
    String getVersion();
    boolean getOnlineMode();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);
    @Deprecated Player getPlayer(String name);
    OfflinePlayer getOfflinePlayer(UUID id);
    @Deprecated OfflinePlayer getOfflinePlayer(String name);
    World getWorld(String name);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    ConsoleCommandSender getConsoleSender();
    Logger getLogger();
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    BukkitScheduler getScheduler();
}
