// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.command;

import java.util.List;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
    boolean register(String label, String fallbackPrefix, Command command);
    boolean dispatch(CommandSender sender, String cmdLine) throws CommandException;
    Command getCommand(String name);
    List<String> tabComplete(CommandSender sender, String cmdLine);
}
