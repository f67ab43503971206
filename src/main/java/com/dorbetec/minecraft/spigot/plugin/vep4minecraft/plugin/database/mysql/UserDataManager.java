/*
 * Keeps the user table through the Connection handed in by MySQL, keying rows by lower-cased
 * player name. init creates the table. save asks findByPlayerName whether the current name is
 * stored, to choose between insert and update. findByPlayerName lower-cases its argument, so
 * lookups ignore letter case. Errors from table creation and writes are printed and swallowed,
 * while lookup errors are rethrown as IllegalStateException.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;

import me.socrum.advanced.ini.Initer;

public class UserDataManager implements Initer {

    private final MySQL mySQL;
    private final Connection connection;
    private final String tableName;

    public UserDataManager(MySQL mySQL, Connection connection, String tableName) {
        this.mySQL = mySQL;
        this.connection = connection;
        this.tableName = tableName;
    }

    public void init() {
        this.checkTable();
    }

    private void checkTable() {
        try (Statement s = this.connection.createStatement()) {
            // Leaves an existing table as it is, so column changes here don't reach tables created
            // earlier.
            s.execute("create table if not exists " + this.tableName + " (" +
                    "id bigint(20) not null auto_increment," +
                    "player_name varchar(16) default null," +
                    "dorbetec_id bigint(20) default 0," +
                    "primary key (id)" +
                    ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(String playerName, UserData userData) {
        // playerName is the stored key and the UserData's name is the new value, both lower-cased.
        // save("Steve", data named "Alex") updates the rows named steve to alex. If no steve row
        // exists, it inserts an alex row even when one is already stored.
        playerName = playerName.toLowerCase();
        // This changes the caller's UserData; a null name in either argument throws
        // NullPointerException.
        userData.setPlayerName(userData.getPlayerName().toLowerCase());
        // An IllegalStateException from the lookup leaves save before any write.
        if(!this.findByPlayerName(playerName).isPresent()) {
            // insert
            String sql = "insert into "+this.tableName+"(player_name,dorbetec_id)values(?, ?)";
            try (PreparedStatement preparedStatement = this.connection.prepareStatement(sql)) {
                preparedStatement.setString(1, userData.getPlayerName());
                preparedStatement.setLong(2, userData.getvepvepId());
                preparedStatement.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // update
            // Every row with the old name is updated, because player_name has no unique
            // constraint.
            String sql = "update "+this.tableName+" set player_name = ?,dorbetec_id = ? where player_name = ?";
            try (PreparedStatement preparedStatement = this.connection.prepareStatement(sql)) {
                preparedStatement.setString(1, userData.getPlayerName());
                preparedStatement.setLong(2, userData.getvepvepId());
                preparedStatement.setString(3, playerName);
                preparedStatement.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Optional<UserData> findByPlayerName(String playerName) {
        playerName = playerName.toLowerCase();
        UserData userData = null;
        try (PreparedStatement preparedStatement = this.connection.prepareStatement("select * from "+this.tableName+" where player_name = ?")) {
            preparedStatement.setString(1, playerName);
            // The ResultSet is closed along with the PreparedStatement at the end of the try.
            ResultSet resultSet = preparedStatement.executeQuery();

            // Only the first matching row is read, and the query has no order by, so with
            // duplicate names the server decides which row is returned.
            if (resultSet.next()) {
                userData = new UserData(
                        resultSet.getLong("id"),
                        resultSet.getString("player_name"),
                        resultSet.getLong("dorbetec_id")
                );
            }
        } catch (SQLException e) {
            // Thrown on, so that save() doesn't take a failed lookup for a missing row.
            throw new IllegalStateException(e);
        }

        return Optional.ofNullable(userData);
    }

    public MySQL getMySQL() {
        return this.mySQL;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public String getTableName() {
        return this.tableName;
    }
}
