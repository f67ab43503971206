package org.bukkit.inventory;

import java.util.Arrays;

/**
 * Stand-in for Bukkit's inventory: numbered slots, each empty (null) or holding a stack of up to
 * 64 similar items.
 */
public class Inventory {
    /**
     * Every material stacks to 64 here; in Bukkit the limit follows the material.
     */
    private static final int MAX_STACK = 64;

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] contents;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public synchronized ItemStack getItem(int slot) {
        return contents[slot];
    }

    public synchronized void setItem(int slot, ItemStack itemStack) {
        contents[slot] = itemStack;
    }

    public synchronized void clear() {
        Arrays.fill(contents, null);
    }

    /**
     * Fills the stacks similar to each item first, then empty slots; what finds no room is lost.
     */
    public synchronized void addItem(ItemStack... itemStacks) {
        // Bukkit's addItem returns what found no room; here it is dropped unseen.
        for (ItemStack itemStack : itemStacks) {
            int left = itemStack.getAmount();
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (contents[i] != null && contents[i].isSimilar(itemStack)) {
                    int added = Math.min(left, MAX_STACK - contents[i].getAmount());
                    contents[i].setAmount(contents[i].getAmount() + added);
                    left -= added;
                }
            }
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (contents[i] == null) {
                    contents[i] = itemStack.clone();
                    contents[i].setAmount(Math.min(left, MAX_STACK));
                    left -= contents[i].getAmount();
                }
            }
        }
    }

    /**
     * Takes each item's amount from the stacks similar to it.
     */
    public synchronized void removeItem(ItemStack... itemStacks) {
        // Bukkit's removeItem returns what it could not take; here a shortfall is silent.
        for (ItemStack itemStack : itemStacks) {
            int left = itemStack.getAmount();
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (contents[i] != null && contents[i].isSimilar(itemStack)) {
                    int taken = Math.min(left, contents[i].getAmount());
                    contents[i].setAmount(contents[i].getAmount() - taken);
                    left -= taken;
                    if (contents[i].getAmount() == 0) {
                        contents[i] = null;
                    }
                }
            }
        }
    }
}
