// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import java.util.Map;
import net.minecraft.server.v1_15_R1.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack extends ItemStack {
    private CraftItemStack(ItemStack from) { super(from); }

    /** A server-side copy; the custom tags of the item's meta become the copy's tag. */
    public static net.minecraft.server.v1_15_R1.ItemStack asNMSCopy(ItemStack original) {
        ItemStack copy = original == null ? new ItemStack(Material.AIR, 0) : new ItemStack(original);
        NBTTagCompound tag = null;
        if (copy.getItemMeta() instanceof CraftMetaItem) {
            CraftMetaItem meta = (CraftMetaItem) copy.getItemMeta();
            if (!meta.tags.isEmpty()) {
                tag = new NBTTagCompound();
                for (Map.Entry<String, String> e : meta.tags.entrySet()) tag.setString(e.getKey(), e.getValue());
                meta.tags.clear();
                copy.setItemMeta(meta);
            }
        }
        return new net.minecraft.server.v1_15_R1.ItemStack(copy, tag);
    }

    /** A Bukkit item made from the server-side one, with its tag kept in the meta (taken at this call). */
    public static CraftItemStack asCraftMirror(net.minecraft.server.v1_15_R1.ItemStack original) {
        if (original == null) return new CraftItemStack(new ItemStack(Material.AIR, 0));
        // The server's mirror shares the server-side item, so changes show in both; this copy does
        // not.
        CraftItemStack c = new CraftItemStack(original.getBase());
        NBTTagCompound tag = original.getTag();
        if (tag != null && c.getItemMeta() instanceof CraftMetaItem) {
            CraftMetaItem meta = (CraftMetaItem) c.getItemMeta();
            for (String k : tag.getKeys()) meta.tags.put(k, tag.getString(k));
            c.setItemMeta(meta);
        }
        return c;
    }
}
