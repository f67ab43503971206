package org.bukkit.inventory;

/**
 * Stand-in for what a player sees with a menu open: the menu on top, their own inventory below.
 */
public class InventoryView {
    private final Inventory topInventory;
    private final Inventory bottomInventory;

    public InventoryView(Inventory topInventory, Inventory bottomInventory) {
        this.topInventory = topInventory;
        this.bottomInventory = bottomInventory;
    }

    public Inventory getTopInventory() {
        return topInventory;
    }

    public Inventory getBottomInventory() {
        return bottomInventory;
    }
}
