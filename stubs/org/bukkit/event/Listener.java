package org.bukkit.event;

/**
 * Stand-in for Bukkit's listener: its @EventHandler methods receive the events they take.
 */
public interface Listener {
}
