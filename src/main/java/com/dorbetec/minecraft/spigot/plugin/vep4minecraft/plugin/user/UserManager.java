/*
 * Keeps one User per online player, loading its id from MySQL when the player is added and saving
 * it when the player is removed. The constructor registers a UserListener that calls add on join
 * and del on quit, while init and destroy apply the same calls to players already online when the
 * manager starts or stops. Both add and del look MySQL up through Main.ini on each call, so it
 * must be available then.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.MySQL;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.UserData;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.UserDataManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.socrum.advanced.ini.Initer;
import me.socrum.minecraft.spigot.plugin.utilm.UtilM;
import me.socrum.minecraft.spigot.plugin.utilm.advanced.ListenerAdvanced;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UserManager implements Initer {
    private final Map<Player, User> playerUserMap = new HashMap<>();

    public UserManager() {
        UtilM.registerClassAsListener(Main.instance, (ListenerAdvanced) Main.ini.put(new UserListener()));
    }

    public void init() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            add(player);
        }
    }

    @Override
    public void destroy() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            del(player);
        }
    }

    public void add(Player player) {
        MySQL mySQL = Main.ini.get(MySQL.class);
        UserDataManager userDataManager = mySQL.getUserDataManager();

        // The id starts at 0 and stays 0 when no row matches the player name, so such a player is
        // later saved with id 0.
        User user = new User(player, 0);

        Optional<UserData> optionalUserData = userDataManager.findByPlayerName(player.getName());
        optionalUserData.ifPresent(userData ->
                user.setDorbeTecId(userData.getvepvepId())
        );

        playerUserMap.put(player, user);
    }

    public void del(Player player) {
        MySQL mySQL = Main.ini.get(MySQL.class);
        UserDataManager userDataManager = mySQL.getUserDataManager();

        User user = playerUserMap.get(player);
        // Players never added, or already removed, are skipped, so a second del for the same
        // player saves nothing.
        if (user == null) {
            return;
        }

        userDataManager.save(player.getName(), new UserData(
                user.getPlayer().getName(),
                user.getDorbeTecId()
        ));

        playerUserMap.remove(player);
    }

    /* * * * * * * * * * * * * *
     *
     *     GETTERS / SETTERS
     *
     * * * * * * * * * * * * * */

    public Map<Player, User> getPlayerUserMap() {
        return playerUserMap;
    }

}
