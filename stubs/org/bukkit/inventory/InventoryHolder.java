package org.bukkit.inventory;

/**
 * Stand-in for what owns an inventory, such as a menu.
 */
public interface InventoryHolder {

    Inventory getInventory();
}
