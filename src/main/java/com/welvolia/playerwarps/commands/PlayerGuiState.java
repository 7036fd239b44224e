package com.welvolia.playerwarps.commands;

import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * What each player has open in the warp pages: the (uncoloured) title, the zero-based page index
 * and the category. WarpGuiListener reads these to recognise and page its menus.
 */
public class PlayerGuiState {

    /**
     * Keyed by Player. Nothing in this class removes an entry.
     */
    public static HashMap<Player, String> titles = new HashMap<>();
    public static HashMap<Player, Integer> pages = new HashMap<>();
    public static HashMap<Player, String> categories = new HashMap<>();
}
