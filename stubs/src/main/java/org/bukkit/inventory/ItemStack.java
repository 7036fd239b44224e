// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    @Deprecated
    public ItemStack(Material type, int amount, short damage) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type; this.amount = amount; this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        if (stack == null) throw new IllegalArgumentException("Cannot copy null stack");
        type = stack.getType(); amount = stack.getAmount(); durability = stack.getDurability();
        if (stack.hasItemMeta()) meta = stack.getItemMeta();
    }

    public Material getType() { return type; }

    public void setType(Material type) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        if (meta != null) meta = CraftMetaItem.asMetaFor(type, meta);
    }

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    @Deprecated public short getDurability() { return durability; }
    @Deprecated public void setDurability(short durability) { this.durability = durability; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    @Deprecated public MaterialData getData() { return new MaterialData(type, (byte) durability); }

    /** A copy of the meta (null for air); skull materials give a SkullMeta. */
    public ItemMeta getItemMeta() { return CraftMetaItem.asMetaFor(type, meta); }

    public boolean hasItemMeta() { return meta != null && !meta.equals(CraftMetaItem.asMetaFor(type, null)); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : CraftMetaItem.asMetaFor(type, itemMeta);
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        if (stack == null) return false;
        if (stack == this) return true;
        return type == stack.getType() && durability == stack.getDurability() && hasItemMeta() == stack.hasItemMeta()
                && (!hasItemMeta() || meta.equals(CraftMetaItem.asMetaFor(type, stack.getItemMeta())));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && amount == ((ItemStack) o).getAmount() && isSimilar((ItemStack) o);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack c = (ItemStack) super.clone();
            if (meta != null) c.meta = meta.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        // No data version here; the server also writes a "v" key with its data version.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type.name());
        if (durability != 0) m.put("damage", durability);
        if (amount != 1) m.put("amount", amount);
        if (hasItemMeta()) m.put("meta", meta);
        return m;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.getMaterial(String.valueOf(args.get("type")));
        if (type == null) throw new IllegalArgumentException("Unknown material " + args.get("type"));
        int amount = args.get("amount") instanceof Number ? ((Number) args.get("amount")).intValue() : 1;
        short damage = args.get("damage") instanceof Number ? ((Number) args.get("damage")).shortValue() : 0;
        ItemStack s = new ItemStack(type, amount, damage);
        if (args.get("meta") instanceof ItemMeta) s.setItemMeta((ItemMeta) args.get("meta"));
        return s;
    }
}
