// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    File getDataFolder();
    PluginDescriptionFile getDescription();
    boolean isEnabled();
    void onLoad();
    Logger getLogger();
    String getName();
}
