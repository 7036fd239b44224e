// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;

    protected PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        return false; // no executor model in this stand-in; plug-ins here register their own Command subclasses
    }

    public Plugin getPlugin() { return owningPlugin; }
}
