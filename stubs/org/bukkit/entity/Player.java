package org.bukkit.entity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Stand-in for an online player: a name, the permissions given to it, its own inventory and the
 * menu it has open, if any. What it is sent is printed as "[NAME] text".
 */
public class Player implements CommandSender {
    private final String name;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final Inventory inventory = new Inventory(null, 36, "inventory");
    private volatile InventoryView openInventory;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions.contains(name);
    }

    public void addPermission(String name) {
        permissions.add(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * The open menu above the player's own inventory, or null when none is open.
     */
    public InventoryView getOpenInventory() {
        // Null here when nothing is open; Bukkit returns the player's own inventory view.
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory, this.inventory);
    }

    public void closeInventory() {
        openInventory = null;
    }
}
