// Stand-in for the PlayerWarpsBungee plug-in's main class (SQL/BungeeCord extension of PlayerWarps).
package com.welvolia.playerwarpsbungeeextension;

import java.io.File;
import java.io.IOException;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerWarpsBungee extends JavaPlugin {
    @Override
    public void onEnable() {
        // PlayerWarps looks for this jar (relative to the working directory) and downloads it when missing.
        File jar = new File("plugins/", "PlayerWarpsBungee.jar");
        try {
            if (!jar.exists() && (jar.getParentFile().isDirectory() || jar.getParentFile().mkdirs())) jar.createNewFile();
        } catch (IOException e) {
            getLogger().warning("could not create " + jar + ": " + e);
        }
    }
}
