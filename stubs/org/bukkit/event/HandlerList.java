package org.bukkit.event;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's handler lists, over the listeners that the plug-in manager holds.
 */
public final class HandlerList {

    private HandlerList() {
    }

    public static void unregisterAll(JavaPlugin plugin) {
        Bukkit.getPluginManager().unregisterEvents(plugin);
    }

    public static List<Listener> getRegisteredListeners(JavaPlugin plugin) {
        return Bukkit.getPluginManager().getListeners(plugin);
    }
}
