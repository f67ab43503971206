package org.bukkit.command;

import org.bukkit.Bukkit;

/**
 * Stand-in for the server console: it holds every permission, and what it is sent is printed as
 * "[console] text".
 */
public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
