package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for Bukkit's item stack: a material, an amount, its meta, and the NBT tags that the
 * NBT library's stand-in reads.
 */
public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta itemMeta;
    private final Map<String, Object> tags;

    public ItemStack(Material type, int amount) {
        this(type, amount, null, new HashMap<>());
    }

    private ItemStack(Material type, int amount, ItemMeta itemMeta, Map<String, Object> tags) {
        this.type = type;
        this.amount = amount;
        this.itemMeta = itemMeta;
        this.tags = tags;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        // Counts even empty meta, which Bukkit ignores.
        return itemMeta != null || !tags.isEmpty();
    }

    /**
     * A copy of the meta, or an empty one; setItemMeta stores changes.
     */
    public ItemMeta getItemMeta() {
        // Gives a meta even for AIR; Bukkit gives null there.
        return itemMeta == null ? new ItemMeta() : itemMeta.clone();
    }

    public void setItemMeta(ItemMeta itemMeta) {
        this.itemMeta = itemMeta == null ? null : itemMeta.clone();
    }

    /**
     * The NBT tags by name, held for the NBT library's stand-in.
     */
    public Map<String, Object> getTags() {
        return tags;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(itemMeta, other.itemMeta) && tags.equals(other.tags);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount, itemMeta == null ? null : itemMeta.clone(), new HashMap<>(tags));
    }

    @Override
    public String toString() {
        return type + " x" + amount + (itemMeta == null ? "" : " " + itemMeta) + (tags.isEmpty() ? "" : " nbt" + tags);
    }
}
