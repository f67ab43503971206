package com.dorbetec.minecraft.spigot.plugin.vep4minecraft;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;

import me.socrum.advanced.ini.Ini;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server starts. Plugin builds every component into ini, which inits them on enable
 * and destroys them on disable.
 */
public class Main extends JavaPlugin {

    public static Main instance;
    public static Ini ini;

    @Override
    public void onEnable() {
        // Set before build so that anything reading Main.instance while the components init finds
        // this plugin.
        instance = this;
        // Writes config.yml only when it is absent, so edits to an existing file survive a
        // restart.
        saveDefaultConfig();
        ini = new Ini();
        build();
    }

    /**
     * Reads config.yml again and builds every component anew; the old listeners are unregistered
     * first so that each stays registered once.
     */
    public void refresh() {
        // Reloaded before the rebuild so the new components read the edited file.
        reloadConfig();
        ini.destroy();
        HandlerList.unregisterAll(this);
        build();
    }

    private void build() {
        // Components are put before init runs; init only acts on what ini already holds.
        ini.put(new Plugin());
        ini.init();
    }

    @Override
    public void onDisable() {
        ini.destroy();
    }
}
