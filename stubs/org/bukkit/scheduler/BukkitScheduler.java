package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler: one main server thread, a pool for asynchronous tasks, and
 * timers counted in ticks of 50 ms. What a task throws is logged, and a timer goes on.
 */
public class BukkitScheduler {
    private static final long TICK_MILLIS = 50;

    private final ExecutorService mainThread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Server thread"));
    /**
     * At most four asynchronous tasks run at once here; Bukkit's asynchronous pool grows as
     * needed.
     */
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4);
    private final Map<Future<?>, JavaPlugin> tasks = new ConcurrentHashMap<>();

    public Future<?> runTask(JavaPlugin plugin, Runnable task) {
        return track(plugin, mainThread.submit(logged(task)));
    }

    public Future<?> runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        return track(plugin, pool.submit(logged(task)));
    }

    /**
     * A period of 0 throws IllegalArgumentException here; Bukkit runs such a timer every tick.
     */
    public Future<?> runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        return track(plugin, pool.scheduleAtFixedRate(logged(task), delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.forEach((task, owner) -> {
            if (owner == plugin) {
                task.cancel(false);
            }
        });
    }

    /**
     * Runs a task on the main thread and waits for it, as the server does with each console line.
     */
    public void runAndWait(Runnable task) throws InterruptedException, ExecutionException {
        mainThread.submit(logged(task)).get();
    }

    /**
     * Waits until no task is left to run but the timers.
     */
    public void awaitIdle() throws InterruptedException {
        do {
            Thread.sleep(20);
            tasks.keySet().removeIf(Future::isDone);
        } while (tasks.keySet().stream().anyMatch(task -> !(task instanceof RunnableScheduledFuture<?> timer && timer.isPeriodic())));
    }

    public void shutdown() {
        mainThread.shutdownNow();
        pool.shutdownNow();
    }

    private Future<?> track(JavaPlugin plugin, Future<?> task) {
        tasks.put(task, plugin);
        return task;
    }

    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable e) {
                Bukkit.getLogger().log(Level.SEVERE, "A task threw", e);
            }
        };
    }
}
