/*
 * Scheduling again works here, whereas Bukkit's runnable throws IllegalStateException once already
 * scheduled.
 */
package org.bukkit.scheduler;

import java.util.concurrent.Future;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's runnable that schedules itself and can be cancelled.
 */
public abstract class BukkitRunnable implements Runnable {
    private Future<?> task;

    public synchronized void runTask(JavaPlugin plugin) {
        task = Bukkit.getScheduler().runTask(plugin, this);
    }

    public synchronized void runTaskAsynchronously(JavaPlugin plugin) {
        task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
    }

    public synchronized void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
    }

    public synchronized void cancel() {
        if (task != null) {
            task.cancel(false);
        }
    }
}
