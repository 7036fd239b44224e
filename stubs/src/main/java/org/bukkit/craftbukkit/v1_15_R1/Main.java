// Console host of the stand-in server: starts it, reads console lines, stops it.
package org.bukkit.craftbukkit.v1_15_R1;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import java.util.logging.Level;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;

public final class Main {
    public static PrintStream out = System.out;
    /** Extra console words of stand-in plug-ins; each gets the line's tokens (tokens[0] is the word). */
    public static final Map<String, Consumer<String[]>> LINES = new LinkedHashMap<>();
    private static final List<String> PLAYER_WORDS = List.of("quit", "move", "view", "inv", "click", "key", "close", "tab");
    private static CraftServer server;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        start(new File("."), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server != null && (line = in.readLine()) != null) handle(line);
        if (server != null) stop();
    }

    public static void print(String line) {
        out.println(line);
        out.flush();
    }

    public static CraftServer start(File folder, String... standIns) {
        folder.mkdirs();
        File bstats = new File(folder, "plugins/bStats/config.yml");
        server = new CraftServer(folder);
        Bukkit.setServer(server);
        if (!bstats.exists()) {
            YamlConfiguration c = new YamlConfiguration();
            c.set("enabled", false);
            c.set("serverUuid", UUID.randomUUID().toString());
            c.set("logFailedRequests", false);
            try {
                c.save(bstats);
            } catch (IOException e) {
                server.getLogger().log(Level.WARNING, "Could not write " + bstats, e);
            }
        }
        server.loadPlugins(standIns);
        return server;
    }

    public static void stop() {
        if (server == null) return;
        server.shutdown();
        server = null;
    }

    public static void handle(String line) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) return;
        if (server == null) {
            print("Server not running");
            return;
        }
        String[] t = text.split("\\s+");
        try {
            if (t[0].equals("stop")) {
                stop();
                return;
            }
            if (t[0].equals("tick")) {
                int n = t.length > 1 ? Integer.parseInt(t[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
                return;
            }
            run(line, text, t);
        } catch (RuntimeException e) {
            print("Bad line '" + text + "': " + e);
        }
        if (server != null) server.tick();
    }

    private static void run(String line, String text, String[] t) {
        String word = t[0];
        if (word.endsWith(":")) {
            String who = word.substring(0, word.length() - 1);
            String command = text.substring(word.length()).trim();
            CommandSender sender = who.equals("console") ? server.getConsoleSender() : player(who);
            if (sender == null) return;
            if (command.startsWith("/")) command = command.substring(1);
            else if (sender instanceof CraftPlayer) {
                // Chat is only printed; no AsyncPlayerChatEvent fires, unlike on the real server.
                print("<" + who + "> " + command);
                return;
            }
            server.dispatchCommand(sender, command);
            return;
        }
        if (LINES.containsKey(word)) {
            LINES.get(word).accept(t);
            return;
        }
        switch (word + "/" + t.length) {
            case "join/2":
                if (server.getPlayerExact(t[1]) != null) print(t[1] + " is already online");
                else server.join(t[1]);
                return;
            case "op/2":
            case "perm/3":
                CraftServer.Rec r = server.recordFor(t[1], true);
                if (t.length == 2) r.op = true;
                else r.perms.add(t[2].toLowerCase());
                server.savePlayers();
                return;
            case "block/6":
                Material m = Material.getMaterial(t[5]);
                if (m == null) print("Unknown material " + t[5]);
                else server.getWorld(t[1]).getBlockAt(Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4])).setType(m);
                return;
            default:
        }
        if (!PLAYER_WORDS.contains(word) || t.length < 2) {
            print("Unknown console line");
            return;
        }
        CraftPlayer p = player(t[1]);
        if (p == null) return;
        switch (word + "/" + t.length) {
            case "quit/2":
                server.quit(p);
                break;
            case "move/6":
                Location from = p.getLocation();
                Location to = new Location(server.getWorld(t[2]), Double.parseDouble(t[3]), Double.parseDouble(t[4]), Double.parseDouble(t[5]), from.getYaw(), from.getPitch());
                // as on the real server, the player already stands at the new place while the event runs
                p.setLocation(to);
                server.getPluginManager().callEvent(new PlayerMoveEvent(p));
                break;
            case "view/2":
                show("[view " + p.getName() + "] " + p.getOpenInventory().getTitle(), p.getOpenInventory().getTopInventory());
                break;
            case "inv/2":
                show("[inv " + p.getName() + "]", p.getInventory());
                break;
            case "click/3":
            case "key/3":
                InventoryView v = p.getOpenInventory();
                int raw = Integer.parseInt(t[2]);
                if (raw < 0 || raw >= v.countSlots()) print("No slot " + raw + " in " + v.getTitle());
                else server.getPluginManager().callEvent(new InventoryClickEvent(v, raw, word.equals("key") ? ClickType.NUMBER_KEY : ClickType.LEFT));
                break;
            case "close/2":
                p.closeInventory();
                break;
            default:
                if (word.equals("tab") && t.length >= 3) {
                    String partial = line.replaceFirst("^\\s*tab\\s+\\S+\\s+", "");
                    if (partial.startsWith("/")) partial = partial.substring(1);
                    List<String> done = server.getCommandMap().tabComplete(p, partial);
                    print("[tab " + p.getName() + "] " + (done == null ? "" : String.join(", ", done)));
                } else {
                    print("Unknown console line");
                }
        }
    }

    private static CraftPlayer player(String name) {
        CraftPlayer p = (CraftPlayer) server.getPlayerExact(name);
        if (p == null) print("No player " + name + " online");
        return p;
    }

    private static void show(String head, Inventory inv) {
        print(head);
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack it = inv.getItem(i);
            if (it == null) continue;
            StringBuilder b = new StringBuilder("  ").append(i).append(": ").append(it.getType());
            if (it.getDurability() != 0) b.append(':').append(it.getDurability());
            b.append(" x").append(it.getAmount());
            ItemMeta meta = it.getItemMeta();
            if (meta != null && meta.hasDisplayName()) b.append(" \"").append(meta.getDisplayName()).append('"');
            if (meta instanceof SkullMeta && ((SkullMeta) meta).hasOwner()) b.append(" owner=").append(((SkullMeta) meta).getOwningPlayer().getName());
            net.minecraft.server.v1_15_R1.ItemStack nms = CraftItemStack.asNMSCopy(it);
            if (nms.hasTag()) b.append(" tag").append(nms.getTag());
            print(b.toString());
            if (meta != null && meta.hasLore()) for (String l : meta.getLore()) print("      | " + l);
        }
    }
}
