package com.welvolia.playerwarps.events;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.commands.subcommands.TeleportCommand;
import com.welvolia.playerwarps.utils.Utils;
import com.welvolia.playerwarps.utils.configuration.Configuration;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class TeleportEvent implements Listener {

    private final PlayerWarps plugin;

    public TeleportEvent(PlayerWarps plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onTeleportEvent(PlayerMoveEvent e) {
        final Player p = e.getPlayer();

        if (TeleportCommand.isWarping.get(p) != null) {
            // Only X and Z are compared, with exact equality, so jumping, falling or turning the
            // head keeps the pending warp. Any horizontal step drops the player's entry and sends
            // the moved-while-teleporting message.
            if (TeleportCommand.isWarping.get(p).getX() != p.getLocation().getX() || TeleportCommand.isWarping.get(p).getZ() != p.getLocation().getZ()) {
                TeleportCommand.isWarping.remove(e.getPlayer());
                Utils.sendMessage(e.getPlayer(), Configuration.getLang().getConfigurationSection("lang.errors.").getString("moved-while-teleporting"));
            }
        }
    }
}
