package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.iap;

import org.bukkit.inventory.ItemStack;

/**
 * One purchase from iap.iap_list: its menu item and slot, and what the site is asked for and the
 * console runs once it is paid.
 */
public class IAP {
    /**
     * The key under iap.iap_list, e.g. "diamonds" or "gold".
     */
    private final String id;
    private final ItemStack itemStack;
    /**
     * Sent to the site as the purchase comment, e.g. "10 алмазов".
     */
    private final String comment;
    /**
     * Kept with its leading slash and %player%: "/give %player% diamond 10" runs as "give alice
     * diamond 10".
     */
    private final String command;
    private final double sum;
    /**
     * Slot in the purchase menu; the configured ones sit at 2 and 4 because 22 holds the back
     * button.
     */
    private final int inventoryPosition;

    public IAP(String id, ItemStack itemStack, String comment, String command, double sum, int inventoryPosition) {
        this.id = id;
        this.itemStack = itemStack;
        this.comment = comment;
        this.command = command;
        this.sum = sum;
        this.inventoryPosition = inventoryPosition;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getInventoryPosition() {
        return inventoryPosition;
    }

    public double getSum() {
        return sum;
    }

    public String getComment() {
        return comment;
    }

    public String getCommand() {
        return command;
    }
}
