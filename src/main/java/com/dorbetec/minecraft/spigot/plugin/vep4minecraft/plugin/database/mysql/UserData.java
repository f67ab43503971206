/*
 * Plain holder for one row of the user table, filled by UserDataManager.findByPlayerName and
 * written by its save. getvepvepId and setvepvepId read and write the dorbetecId field, which is
 * stored in the dorbetec_id column.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql;

/**
 * Links a lower-cased player name to a dorbetec id. An id of 0 means the row is not stored yet.
 */
public class UserData {

    private long id;
    private String playerName;
    private long dorbetecId;

    public UserData(long id, String playerName, long dorbetecId) {
        this.id = id;
        this.playerName = playerName;
        this.dorbetecId = dorbetecId;
    }

    /**
     * Leaves id at 0; UserDataManager.save matches rows by player name, never by id.
     */
    public UserData(String playerName, long dorbetecId) {
        this.playerName = playerName;
        this.dorbetecId = dorbetecId;
    }

    public long getId() {
        return this.id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public long getvepvepId() {
        return this.dorbetecId;
    }

    public void setvepvepId(long dorbetecId) {
        this.dorbetecId = dorbetecId;
    }
}
