/*
 * Keeps each listener with its owning plug-in and finds handler methods anew on every event rather
 * than at registration.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's plug-in manager: it enables and disables plug-ins, and hands each event
 * to the @EventHandler methods, private ones too, of the listeners that plug-ins registered.
 */
public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Listener, JavaPlugin> listeners = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Registers even for a plug-in that is not enabled, whereas Bukkit throws
     * IllegalPluginAccessException then.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    public void unregisterEvents(JavaPlugin plugin) {
        listeners.values().removeIf(plugin::equals);
    }

    public List<Listener> getListeners(JavaPlugin plugin) {
        List<Listener> registered = new ArrayList<>();
        synchronized (listeners) {
            listeners.forEach((listener, owner) -> {
                if (owner == plugin) {
                    registered.add(listener);
                }
            });
        }
        return registered;
    }

    public void callEvent(Event event) {
        List<Listener> registered;
        synchronized (listeners) {
            registered = new ArrayList<>(listeners.keySet());
        }
        for (Listener listener : registered) {
            // Only methods declared on the listener's own class are called, in registration order,
            // while Bukkit also finds inherited public handlers, orders them by EventPriority and
            // honours ignoreCancelled.
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e);
                    }
                }
            }
        }
    }

    /**
     * Enables a plug-in; what its onEnable throws is logged, as a real server does.
     */
    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
        }
    }

    /**
     * Disables the plug-ins in the reverse order of enabling, cancelling their tasks and dropping
     * their listeners.
     */
    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = plugins.remove(i);
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
            Bukkit.getScheduler().cancelTasks(plugin);
            unregisterEvents(plugin);
        }
    }
}
