package me.socrum.minecraft.spigot.plugin.utilm.advanced;

import me.socrum.advanced.ini.Initer;

import org.bukkit.event.Listener;

/**
 * Stand-in for utilm's listener that Ini can also keep.
 */
public interface ListenerAdvanced extends Listener, Initer {
}
