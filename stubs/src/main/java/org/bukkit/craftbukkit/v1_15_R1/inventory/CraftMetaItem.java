// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import java.util.*;
import org.bukkit.*;
import org.bukkit.inventory.meta.*;

public class CraftMetaItem implements ItemMeta {
    private String displayName;
    private List<String> lore;
    LinkedHashMap<String, String> tags = new LinkedHashMap<>();

    /** The meta an item of {@code type} carries, copied from {@code from} (null: an empty one); null for air. */
    public static ItemMeta asMetaFor(Material type, ItemMeta from) {
        if (type == Material.AIR) return null;
        String n = type.name();
        // Only two meta kinds exist here: skull names get a Skull and every other material a plain
        // meta, whereas the server picks a specific meta class for many materials such as books,
        // banners and potions.
        CraftMetaItem m = n.endsWith("_HEAD") || n.endsWith("_SKULL") || type == Material.LEGACY_SKULL_ITEM ? new Skull() : new CraftMetaItem();
        if (from != null) {
            m.setDisplayName(from.hasDisplayName() ? from.getDisplayName() : null);
            m.setLore(from.getLore());
        }
        if (from instanceof CraftMetaItem) m.tags.putAll(((CraftMetaItem) from).tags);
        if (m instanceof Skull && from instanceof Skull) ((Skull) m).owner = ((Skull) from).owner;
        return m;
    }

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name == null || name.isEmpty() ? null : name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> value) { lore = value == null || value.isEmpty() ? null : new ArrayList<>(value); }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem c = (CraftMetaItem) super.clone();
            c.tags = new LinkedHashMap<>(tags);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        CraftMetaItem m = (CraftMetaItem) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && tags.equals(m.tags);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, tags); }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("meta-type", this instanceof Skull ? "SKULL" : "UNSPECIFIC");
        if (displayName != null) m.put("display-name", displayName);
        if (lore != null) m.put("lore", new ArrayList<>(lore));
        if (!tags.isEmpty()) m.put("internal", new LinkedHashMap<>(tags));
        return m;
    }

    public static ItemMeta deserialize(Map<String, Object> args) {
        CraftMetaItem m = "SKULL".equals(args.get("meta-type")) ? new Skull() : new CraftMetaItem();
        if (args.get("display-name") != null) m.setDisplayName(String.valueOf(args.get("display-name")));
        if (args.get("lore") instanceof List) {
            List<String> lore = new ArrayList<>();
            for (Object o : (List<?>) args.get("lore")) lore.add(String.valueOf(o));
            m.setLore(lore);
        }
        if (args.get("internal") instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) args.get("internal")).entrySet()) m.tags.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        Object owner = args.get("skull-owner");
        if (m instanceof Skull && owner != null) {
            String s = owner.toString();
            try {
                ((Skull) m).owner = Bukkit.getOfflinePlayer(UUID.fromString(s));
            } catch (IllegalArgumentException e) {
                ((Skull) m).owner = Bukkit.getOfflinePlayer(s);
            }
        }
        return m;
    }

    static final class Skull extends CraftMetaItem implements SkullMeta {
        private OfflinePlayer owner;

        @Override public boolean hasOwner() { return owner != null; }
        /**
         * Always returns true; the server's skull meta returns false for a name longer than
         * sixteen characters.
         */
        @Override public boolean setOwner(String name) { owner = name == null ? null : Bukkit.getOfflinePlayer(name); return true; }
        @Override public OfflinePlayer getOwningPlayer() { return owner; }
        @Override public boolean setOwningPlayer(OfflinePlayer player) { owner = player; return true; }

        private UUID ownerId() { return owner == null ? null : owner.getUniqueId(); }

        @Override
        public boolean equals(Object o) { return super.equals(o) && Objects.equals(ownerId(), ((Skull) o).ownerId()); }

        @Override
        public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(ownerId()); }

        @Override
        public Map<String, Object> serialize() {
            Map<String, Object> m = super.serialize();
            if (owner != null) m.put("skull-owner", owner.getName() != null ? owner.getName() : owner.getUniqueId().toString());
            return m;
        }
    }
}
