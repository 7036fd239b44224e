package com.welvolia.playerwarps;

import com.welvolia.playerwarps.util.GuiUtils;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.java.JavaPlugin;

// The plug-in's main class: keeps the instance and the Vault hooks, and starts the plug-in.
public class PlayerWarps extends JavaPlugin {

    /**
     * Both Vault hooks are public and static, so any class reads them through PlayerWarps
     * directly.
     */
    public static Economy economy;
    public static Permission permission;
    private static PlayerWarps instance;

    public static PlayerWarps getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set before GuiUtils.enablePlugin so that code can already reach the plug-in through
        // getInstance.
        instance = this;
        GuiUtils.enablePlugin();
    }

}
