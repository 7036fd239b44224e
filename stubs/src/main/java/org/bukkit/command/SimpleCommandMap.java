// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.command;

import java.util.*;

/** Commands by lower-case label; a label keeps its first command, "prefix:label" always names the new one. */
public class SimpleCommandMap implements CommandMap {
    protected final Map<String, Command> knownCommands = new LinkedHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        return register(command.getName(), fallbackPrefix, command);
    }

    @Override
    public boolean register(String label, String fallbackPrefix, Command command) {
        String name = label.toLowerCase(Locale.ENGLISH);
        knownCommands.put(fallbackPrefix.toLowerCase(Locale.ENGLISH) + ":" + name, command);
        command.register(this);
        return knownCommands.putIfAbsent(name, command) == null;
    }

    /** Runs the command the line's first word names; false when no command has that label. */
    public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] words = commandLine.split(" ");
        String label = words[0].toLowerCase(Locale.ENGLISH);
        Command target = knownCommands.get(label);
        if (target == null) return false;
        try {
            target.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            throw new CommandException("Command '" + commandLine + "' failed in " + target, e);
        }
        return true;
    }

    /** The labels that start with a line of one word, else what the named command completes. */
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        String[] words = cmdLine.split(" ", -1);
        String label = words[0].toLowerCase(Locale.ENGLISH);
        if (words.length > 1) {
            Command target = knownCommands.get(label);
            return target == null ? null : target.tabComplete(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
        List<String> labels = new ArrayList<>();
        // No permission check here; Bukkit's leaves out labels the sender may not use.
        for (String known : knownCommands.keySet()) if (known.startsWith(label)) labels.add(known);
        Collections.sort(labels);
        return labels;
    }
}
