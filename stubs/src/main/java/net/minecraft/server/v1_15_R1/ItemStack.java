// Stand-in for the Minecraft server's internal item classes (reached by reflection for item tags).
package net.minecraft.server.v1_15_R1;

/** The server-side item: the Bukkit-visible part (type, amount, damage, name, lore, owner) plus the raw tag. */
public final class ItemStack {
    private final org.bukkit.inventory.ItemStack base;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack base, NBTTagCompound tag) {
        this.base = base;
        this.tag = tag;
    }

    public org.bukkit.inventory.ItemStack getBase() { return base; }
    public boolean hasTag() { return tag != null; }
    public NBTTagCompound getTag() { return tag; }
    public void setTag(NBTTagCompound tag) { this.tag = tag; }
}
