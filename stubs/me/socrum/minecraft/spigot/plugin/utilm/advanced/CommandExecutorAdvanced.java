package me.socrum.minecraft.spigot.plugin.utilm.advanced;

import me.socrum.advanced.ini.Initer;

import org.bukkit.command.CommandExecutor;

/**
 * Stand-in for utilm's command executor that Ini can also keep.
 */
public interface CommandExecutorAdvanced extends CommandExecutor, Initer {
}
