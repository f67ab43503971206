/*
 * Holds an online player together with a mutable numeric id, which UserManager fills from the
 * stored record on join and writes back on quit.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user;

import org.bukkit.entity.Player;

public class User {
    private final Player player;
    /**
     * Not final because the database value is applied after construction.
     */
    private long dorbeTecId;

    public User(Player player, long dorbeTecId) {
        this.player = player;
        this.dorbeTecId = dorbeTecId;
    }

    /* * * * * * * * * * * * * *
     *
     *     GETTERS / SETTERS
     *
     * * * * * * * * * * * * * */

    public Player getPlayer() {
        return player;
    }

    public long getDorbeTecId() {
        return dorbeTecId;
    }

    public void setDorbeTecId(long dorbeTecId) {
        this.dorbeTecId = dorbeTecId;
    }

}
