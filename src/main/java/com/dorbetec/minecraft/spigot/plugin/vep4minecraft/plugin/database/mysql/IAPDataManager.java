/*
 * init must run before the other calls so that the table and its publication_timestamp column
 * exist; MySQL.init runs it. save chooses between insert and update by looking the id up through
 * findById. listNotPaid returns the rows whose status is WAITING, and findByvepvepiapId looks a
 * row up by its iap_id column. The three readers map columns to the six-argument IAPData
 * constructor in the same way, and every statement uses the one Connection handed in by MySQL.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql;

import com.dorbetec.vep4j.object.iap.PaymentStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.socrum.advanced.ini.Initer;

/**
 * Reads and writes IAPData rows in one table through the shared MySQL connection. SQL errors are
 * printed and swallowed, so callers get an empty result; findById alone throws them on.
 */
public class IAPDataManager implements Initer {

    /**
     * Kept only so getMySQL can return it.
     */
    private final MySQL mySQL;
    private final Connection connection;
    /**
     * Concatenated into every SQL string rather than bound as a parameter, so it has to be a plain
     * table identifier.
     */
    private final String tableName;

    public IAPDataManager(MySQL mySQL, Connection connection, String tableName) {
        this.mySQL = mySQL;
        this.connection = connection;
        this.tableName = tableName;
    }

    /**
     * checkTable has to come first, because the alter in ddl needs the table to exist.
     */
    public void init() {
        this.checkTable();
        this.ddl();
    }

    public void destroy() {

    }

    private void checkTable() {
        try (Statement s = this.connection.createStatement()) {
            // The column list has no publication_timestamp, which ddl adds. "if not exists" leaves
            // an existing table's columns as they are.
            s.execute("create table if not exists " + this.tableName + " (" +
                    "id bigint(20) not null auto_increment," +
                    "player_name varchar(16) default null," +
                    "command varchar(256) default null," +
                    "iap_id bigint(20) default 0," +
                    "payment_status varchar(32) default null," +
                    "primary key (id)" +
                    ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ddl cuz of version compatibility
     */
    private void ddl() {
        // Once the column exists, MySQL rejects this alter as a duplicate column. The empty catch
        // lets init go on, so the column is added on the first run and later runs change nothing.
        try (Statement statement = this.connection.createStatement()) {
            statement.executeUpdate("alter table " + this.tableName + " add publication_timestamp bigint not null default 0;");
        } catch (Exception e) {

        }
    }

    public void save(IAPData iapData) {
        // Inserts when id is 0 or no row has that id. An object with id 7 whose row was deleted
        // therefore gets a new row with a fresh auto_increment id, not 7. An IllegalStateException
        // from findById leaves save before any write.
        if(iapData.getId() == 0 || !this.findById(iapData.getId()).isPresent()) {
            // insert
            String sql = "insert into "+this.tableName+"(player_name,command,iap_id,payment_status,publication_timestamp)values(?, ?, ?, ?, ?)";
            try (PreparedStatement preparedStatement = this.connection.prepareStatement(sql)) {
                preparedStatement.setString(1, iapData.getPlayerName());
                preparedStatement.setString(2, iapData.getCommand());
                preparedStatement.setLong(3, iapData.getDorbeTecIAPId());
                preparedStatement.setString(4, iapData.getPaymentStatus().name());
                preparedStatement.setLong(5, iapData.getPublicationTimestamp());
                preparedStatement.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // update
            String sql = "update "+this.tableName+" set player_name = ?,command = ?,iap_id = ?,payment_status = ?,publication_timestamp = ? where id = ?";
            try (PreparedStatement preparedStatement = this.connection.prepareStatement(sql)) {
                preparedStatement.setString(1, iapData.getPlayerName());
                preparedStatement.setString(2, iapData.getCommand());
                preparedStatement.setLong(3, iapData.getDorbeTecIAPId());
                preparedStatement.setString(4, iapData.getPaymentStatus().name());
                preparedStatement.setLong(5, iapData.getPublicationTimestamp());
                preparedStatement.setLong(6, iapData.getId());
                preparedStatement.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Optional<IAPData> findById(long id) {
        IAPData iapData = null;
        try (PreparedStatement preparedStatement = this.connection.prepareStatement("select * from "+this.tableName+" where id = ?")) {
            preparedStatement.setLong(1, id);
            // The ResultSet is not closed here; closing the PreparedStatement at the end of the
            // try closes it as well.
            ResultSet resultSet = preparedStatement.executeQuery();

            if (resultSet.next()) {
                // Only the first row is read, and since id is the primary key there is at most
                // one. PaymentStatus.valueOf throws IllegalArgumentException for a stored name
                // that is not a constant and NullPointerException for a null column. Neither is
                // caught as SQLException.
                iapData = new IAPData(
                        resultSet.getLong("id"),
                        resultSet.getString("player_name"),
                        resultSet.getString("command"),
                        resultSet.getLong("iap_id"),
                        PaymentStatus.valueOf(resultSet.getString("payment_status")),
                        resultSet.getLong("publication_timestamp")
                );
            }
        } catch (SQLException e) {
            // Thrown on, so that save() doesn't take a failed lookup for a missing row.
            throw new IllegalStateException(e);
        }

        return Optional.ofNullable(iapData);
    }

    /**
     * Not paid means exactly WAITING, and rows with other statuses are left out. The list is
     * empty, never null, when nothing matches or the query fails.
     */
    public List<IAPData> listNotPaid() {
        List<IAPData> iapDataList = new ArrayList<>();
        try (PreparedStatement preparedStatement = this.connection.prepareStatement("select * from "+this.tableName+" where payment_status = ?")) {
            preparedStatement.setString(1, PaymentStatus.WAITING.name());
            ResultSet resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {
                // A row with an unknown or null payment_status stops the whole call with an
                // unchecked exception, as in findById.
                iapDataList.add(new IAPData(
                        resultSet.getLong("id"),
                        resultSet.getString("player_name"),
                        resultSet.getString("command"),
                        resultSet.getLong("iap_id"),
                        PaymentStatus.valueOf(resultSet.getString("payment_status")),
                        resultSet.getLong("publication_timestamp")
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return iapDataList;
    }

    public Optional<IAPData> findByvepvepiapId(long vepvepiapId) {
        IAPData iapData = null;
        try (PreparedStatement preparedStatement = this.connection.prepareStatement("select * from "+this.tableName+" where iap_id = ?")) {
            preparedStatement.setLong(1, vepvepiapId);
            ResultSet resultSet = preparedStatement.executeQuery();

            // iap_id has no unique constraint and the query has no order by, so when several rows
            // share the id, the server decides which one comes back.
            if (resultSet.next()) {
                iapData = new IAPData(
                        resultSet.getLong("id"),
                        resultSet.getString("player_name"),
                        resultSet.getString("command"),
                        resultSet.getLong("iap_id"),
                        PaymentStatus.valueOf(resultSet.getString("payment_status")),
                        resultSet.getLong("publication_timestamp")
                );
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Optional.ofNullable(iapData);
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
