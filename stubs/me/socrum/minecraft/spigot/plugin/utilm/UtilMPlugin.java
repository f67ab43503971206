package me.socrum.minecraft.spigot.plugin.utilm;

import me.socrum.minecraft.spigot.plugin.utilm.gui.Gui;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the utilm plug-in, a plug-in of its own on a real server: it hands every click of
 * a player whose open menu is a Gui to that Gui, in the menu and in the player's own inventory.
 */
public class UtilMPlugin extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof Gui gui) {
            gui.click(event);
        }
    }
}
