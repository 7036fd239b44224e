// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.craftbukkit.v1_15_R1;

import java.util.*;
import org.bukkit.OfflinePlayer;

/** A player known by UUID; name, play times, op flag and permissions come from the server's player records. */
public class CraftOfflinePlayer implements OfflinePlayer {
    protected final CraftServer server;
    private final UUID uuid;
    private final String name;

    protected CraftOfflinePlayer(CraftServer server, UUID uuid, String name) {
        this.server = server; this.uuid = uuid; this.name = name;
    }

    private CraftServer.Rec rec() { return server.record(uuid); }

    @Override public String getName() { CraftServer.Rec r = rec(); return r != null ? r.name : name; }
    @Override public UUID getUniqueId() { CraftServer.Rec r = rec(); return r != null ? r.uuid : uuid; }
    @Override public boolean isOnline() { return server.getPlayer(uuid) != null; }
    @Override public boolean hasPlayedBefore() { CraftServer.Rec r = rec(); return r != null && r.first > 0; }
    @Override public long getLastPlayed() { CraftServer.Rec r = rec(); return r == null ? 0 : r.last; }
    @Override public boolean isOp() { CraftServer.Rec r = rec(); return r != null && r.op; }

    protected Set<String> permissionNodes() {
        CraftServer.Rec r = rec();
        return r == null ? Collections.emptySet() : Collections.unmodifiableSet(r.perms);
    }

    @Override
    public boolean equals(Object o) { return o instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) o).getUniqueId()); }

    @Override
    public int hashCode() { return uuid.hashCode(); }
}
