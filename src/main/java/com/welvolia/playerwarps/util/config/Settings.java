/*
 * Holds the four configurations in static fields that generateConfigs fills; until it runs, every
 * getter returns null. Each file is copied from the jar only when it is missing, so edited files
 * are kept, and only data.yml can be saved or reloaded.
 */
package com.welvolia.playerwarps.util.config;

import com.welvolia.playerwarps.PlayerWarps;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

// Loads the four YAML files of the plug-in's data folder, saving the defaults from the jar first.
public class Settings {

    private static FileConfiguration mainConfig;
    private static FileConfiguration langConfig;
    private static FileConfiguration guiConfig;
    private static FileConfiguration dataConfig;

    public static void generateConfigs() {
        mainConfig = load("config.yml");
        langConfig = load("lang.yml");
        guiConfig = load("gui.yml");
        dataConfig = load("data.yml");
    }

    private static FileConfiguration load(String name) {
        File file = new File(PlayerWarps.getInstance().getDataFolder(), name);
        if (!file.exists()) {
            PlayerWarps.getInstance().saveResource(name, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration getMainConfig() {
        return mainConfig;
    }

    public static FileConfiguration getLangConfig() {
        return langConfig;
    }

    public static FileConfiguration getGuiConfig() {
        return guiConfig;
    }

    public static FileConfiguration getDataConfig() {
        return dataConfig;
    }

    public static void saveDataConfig() {
        try {
            dataConfig.save(new File(PlayerWarps.getInstance().getDataFolder(), "data.yml"));
        } catch (IOException e) {
            // A failed save is only printed: the data stays in memory and the caller is not told.
            e.printStackTrace();
        }
    }

    public static void reloadDataConfig() {
        // Replaces the object outright, so unsaved changes are lost and anyone still holding the
        // old FileConfiguration reads stale data.
        dataConfig = YamlConfiguration.loadConfiguration(new File(PlayerWarps.getInstance().getDataFolder(), "data.yml"));
    }

}
