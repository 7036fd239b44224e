// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.command;

import java.util.*;

public class SimpleCommandMap implements CommandMap {
    protected final Map<String, Command> knownCommands = new LinkedHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        return register(command.getName(), fallbackPrefix, command);
    }

    @Override
    public boolean register(String label, String fallbackPrefix, Command command) {
        label = label.toLowerCase(Locale.ENGLISH).trim();
        fallbackPrefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        boolean registered = register(label, command, false, fallbackPrefix);
        for (Iterator<String> it = command.getAliases().iterator(); it.hasNext(); ) {
            if (!register(it.next().toLowerCase(Locale.ENGLISH).trim(), command, true, fallbackPrefix)) it.remove();
        }
        if (!registered) command.setLabel(fallbackPrefix + ":" + label);
        command.register(this);
        return registered;
    }

    private boolean register(String label, Command command, boolean isAlias, String fallbackPrefix) {
        knownCommands.put(fallbackPrefix + ":" + label, command);
        if (isAlias && knownCommands.containsKey(label)) return false;
        Command conflict = knownCommands.get(label);
        if (conflict != null && conflict.getLabel().equals(label)) return false;
        if (!isAlias) command.setLabel(label);
        knownCommands.put(label, command);
        return true;
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] args = commandLine.split(" ");
        if (args.length == 0) return false;
        String label = args[0].toLowerCase(Locale.ENGLISH);
        Command target = getCommand(label);
        if (target == null) return false;
        try {
            target.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException e) {
            throw e;
        } catch (Throwable e) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, e);
        }
        return true;
    }

    @Override
    public Command getCommand(String name) { return knownCommands.get(name.toLowerCase(Locale.ENGLISH)); }

    @Override
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        int space = cmdLine.indexOf(' ');
        if (space == -1) {
            List<String> out = new ArrayList<>();
            String prefix = cmdLine.toLowerCase(Locale.ENGLISH);
            for (String label : knownCommands.keySet()) if (label.startsWith(prefix)) out.add(label);
            out.sort(String.CASE_INSENSITIVE_ORDER);
            return out;
        }
        String label = cmdLine.substring(0, space);
        Command target = getCommand(label);
        if (target == null) return null;
        return target.tabComplete(sender, label, cmdLine.substring(space + 1).split(" ", -1));
    }
}
