/*
 * Handles /dorbetec and returns true on every path, trying the arguments in order. reload needs
 * the permission named at config key permission.reload and refreshes the plugin. help sends the
 * configured help text. auth with a key links the sending player to an account on an async task.
 * Any other input opens the main GUI for a player who has a loaded User. Replies are read from
 * config message paths through UtilM.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.command;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.gui.MainGui;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.User;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.util.Util;
import com.dorbetec.vep4j.object.UserResponse;

import java.util.Optional;

import me.socrum.minecraft.spigot.plugin.utilm.UtilM;
import me.socrum.minecraft.spigot.plugin.utilm.advanced.CommandExecutorAdvanced;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandDorbeTec implements CommandExecutorAdvanced {

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        FileConfiguration fileConfiguration = Main.instance.getConfig();
        // Only reload is matched with exact case, so /dorbetec RELOAD misses every branch above
        // the GUI and a player gets the menu instead.
        if(args.length == 1 && args[0].equals("reload")) {
            if(!commandSender.hasPermission(fileConfiguration.getString("permission.reload"))) {
                UtilM.sendMessageFromConfigurationPath(Main.instance, commandSender, "message.permission_denied");
                return true;
            }
            Main.instance.refresh();
            UtilM.sendMessageFromConfigurationPath(Main.instance, commandSender, "message.reload_success");
            return true;
        }
        if(args.length == 1 && args[0].equalsIgnoreCase("help")) {
            UtilM.sendMessageFromConfigurationPath(Main.instance, commandSender, "message.help");
            return true;
        }

        // Senders that aren't players, the console among them, are ignored silently.
        if(args.length == 2 && args[0].equalsIgnoreCase("auth")) {
            if(!(commandSender instanceof Player)) {
                return true;
            }
            Player player = (Player) commandSender;
            String key = args[1];
            // The key is checked on an async task, so the lookup does not block the server thread;
            // player and key are captured for it as effectively final locals.
            new BukkitRunnable(){
                public void run() {
                    UserResponse userResponse = Plugin.appAccount.userJoinKeyProcess(key);
                    if(!userResponse.isSuccess()) {
                        player.sendMessage(ChatColor.RED + userResponse.getMessage());
                        return;
                    }
                    // When no User is loaded for the player, the id is not stored, yet the success
                    // message is still sent.
                    Optional<User> optionalUser = Util.getUserByPlayer(player);
                    optionalUser.ifPresent(user -> user.setDorbeTecId(userResponse.getUser().getId()));
                    player.sendMessage(ChatColor.GREEN + userResponse.getMessage());
                }
            }.runTaskAsynchronously(Main.instance);

            return true;
        }
        // Non-player senders with any other input reach this point and get no reply, as do players
        // without a loaded User.
        if(commandSender instanceof Player) {
            Player player = (Player) commandSender;
            Optional<User> optionalUser = Util.getUserByPlayer(player);

            if(!optionalUser.isPresent()) {
                return true;
            }

            // Title and size are read from config on each call, and the title goes through
            // UtilM.colorize before the GUI is built.
            new MainGui(player, UtilM.colorize(Main.instance.getConfig().getString("main.gui.title")), Main.instance.getConfig().getInt("main.gui.size")).open(player);
        }

        return true;
    }
}
