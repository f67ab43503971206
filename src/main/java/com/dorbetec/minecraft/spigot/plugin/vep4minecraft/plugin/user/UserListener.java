/*
 * Forwards player join and quit events to the UserManager held in Main.ini, so each joining player
 * gets a User entry and each quitting player's entry is saved and dropped.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;

import me.socrum.minecraft.spigot.plugin.utilm.advanced.ListenerAdvanced;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class UserListener implements ListenerAdvanced {

    @EventHandler
    private void onPlayerJoinEvent(PlayerJoinEvent event) {
        Main.ini.get(UserManager.class).add(event.getPlayer());
    }

    @EventHandler
    private void onPlayerQuitEvent(PlayerQuitEvent event) {
        Main.ini.get(UserManager.class).del(event.getPlayer());
    }

}
