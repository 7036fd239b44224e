// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.craftbukkit.v1_15_R1.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_15_R1.*;
import org.bukkit.craftbukkit.v1_15_R1.inventory.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.bukkit.permissions.PermissionAttachmentInfo;

/** One object per online session; getUniqueId always returns the same UUID object. */
public class CraftPlayer extends CraftOfflinePlayer implements Player {
    private final boolean playedBefore;
    private final PlayerInventory inventory = new CraftInventory.PlayerInv(this);
    private final InventoryView craftingView;
    private InventoryView openView;
    private Location location;
    private boolean closing;

    public CraftPlayer(CraftServer server, UUID uuid, String name, boolean playedBefore) {
        super(server, uuid, name);
        this.playedBefore = playedBefore;
        location = new Location(server.getWorld("world"), 0.5, 64, 0.5);
        craftingView = new CraftInventoryView(this, new CraftInventory(this, 5, InventoryType.CRAFTING, "Crafting"), inventory, "Crafting");
        openView = craftingView;
    }

    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public boolean isOnline() { return server.getPlayer(getUniqueId()) == this; }
    @Override public void sendMessage(String message) { Main.print("[to " + getName() + "] " + message); }
    /**
     * An op gets every node here, even one whose default is false, unlike Bukkit, which checks the
     * permission's default.
     */
    @Override public boolean hasPermission(String name) { return isOp() || permissionNodes().contains(name.toLowerCase(Locale.ENGLISH)); }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> out = new LinkedHashSet<>();
        // a node given as "-node" is set to false, as permission plug-ins negate one
        for (String node : permissionNodes()) out.add(new PermissionAttachmentInfo(this, node.replaceFirst("^-", ""), !node.startsWith("-")));
        return out;
    }

    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() { return openView; }
    /**
     * Empty: with no client, nothing is resent as CraftBukkit does.
     */
    @Override public void updateInventory() { }

    @Override
    public InventoryView openInventory(Inventory inv) {
        if (openView != craftingView) closeInventory();
        String title = inv instanceof CraftInventory ? ((CraftInventory) inv).getTitle() : inv.getType().getDefaultTitle();
        openView = new CraftInventoryView(this, inv, inventory, title);
        return openView;
    }

    /** Fires InventoryCloseEvent (the view is still open during it), then goes back to the crafting view. */
    @Override
    public void closeInventory() {
        if (closing) return;
        InventoryView closed = openView;
        closing = true;
        try {
            server.getPluginManager().callEvent(new InventoryCloseEvent(closed));
        } finally {
            closing = false;
        }
        if (openView == closed) openView = craftingView;
    }

    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location to) {
        // No PlayerTeleportEvent is fired, unlike CraftBukkit, so a teleport cannot be cancelled
        // and returns true.
        if (to == null || to.getWorld() == null) throw new IllegalArgumentException("location and its world cannot be null");
        if (openView != craftingView) closeInventory();
        location = to.clone();
        return true;
    }

    /** Moves the player without events (the host fires PlayerMoveEvent first). */
    public void setLocation(Location to) { location = to.clone(); }

    @Override
    public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /**
     * Identity here; CraftBukkit compares UUIDs and, between two players, entity ids.
     */
    @Override public boolean equals(Object o) { return this == o; }
    @Override public int hashCode() { return System.identityHashCode(this); }
}
