/*
 * Opens the single JDBC connection from the mysql.* config keys at construction. It builds the
 * user and IAP data managers on that connection and starts a timer that pings the database every
 * minute. init then lets each manager create its table, user first, and destroy calls them in
 * reverse. If the connection fails, the server is shut down and both managers stay null. If
 * loading the driver class throws, the exception is printed and no field is set.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import me.socrum.advanced.ini.Initer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitRunnable;

public class MySQL implements Initer {

    private String database;
    private String host;
    private int port;
    private String username;
    private String password;
    private boolean verifyServerCertificate;
    private boolean useSSL;

    private Connection connection;

    private UserDataManager userDataManager;
    private IAPDataManager iapDataManager;

    public MySQL() {

        try {
            // Loads the driver class so DriverManager can find it; a failure jumps to the outer
            // catch before any config is read.
            Class.forName("com.mysql.jdbc.Driver");

            this.database = Main.instance.getConfig().getString("mysql.database");
            this.host = Main.instance.getConfig().getString("mysql.host");
            this.port = Main.instance.getConfig().getInt("mysql.port");
            this.username = Main.instance.getConfig().getString("mysql.username");
            this.password = Main.instance.getConfig().getString("mysql.password");
            this.verifyServerCertificate = Main.instance.getConfig().getBoolean("mysql.verify_server_certificate");
            this.useSSL = Main.instance.getConfig().getBoolean("mysql.use_ssl");

            try {
                this.connection = DriverManager.getConnection("jdbc:mysql://" + this.host + ":" + this.port + "/" + this.database + "?createDatabaseIfNotExist=true&verifyServerCertificate=" + this.verifyServerCertificate + "&useSSL=" + this.useSSL + "&allowMultiQueries=true&autoReconnect=true&tcpKeepAlive=true", this.username, this.password);
                Bukkit.getLogger().log(Level.INFO, ChatColor.AQUA + "[mysql] connecting to mysql database..." + ChatColor.GREEN + "CONNECTED!");
                // Both managers share this one Connection for all their statements.
                this.userDataManager = new UserDataManager(this, this.connection, "dorbetec_user");
                this.iapDataManager = new IAPDataManager(this, this.connection, "dorbetec_iap");
                // 20 * 60 ticks is 1200 ticks, one minute at 20 ticks a second, used both as the
                // first delay and as the period; the ping runs off the main thread.
                new BukkitRunnable() {
                    public void run() {
                        MySQL.this.ping();
                    }
                }.runTaskTimerAsynchronously(Main.instance, 20 * 60, 20 * 60);
            } catch (SQLException e) {
                e.printStackTrace();
                Bukkit.getLogger().log(Level.SEVERE, ChatColor.AQUA + "[mysql] connecting to mysql database..." + ChatColor.RED + "FAIL!");
                // The constructor still returns after shutdown, with both managers null.
                Bukkit.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        this.userDataManager.init();
        this.iapDataManager.init();
    }

    public void destroy() {
        this.iapDataManager.destroy();
        this.userDataManager.destroy();
    }

    public String getDatabase() {
        return this.database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isVerifyServerCertificate() {
        return this.verifyServerCertificate;
    }

    public void setVerifyServerCertificate(boolean verifyServerCertificate) {
        this.verifyServerCertificate = verifyServerCertificate;
    }

    public boolean isUseSSL() {
        return this.useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public Connection getConnection() {
        return this.connection;
    }

    /**
     * Replaces only this field: the managers keep the Connection they were built with, and only
     * ping uses the new one.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public UserDataManager getUserDataManager() {
        return this.userDataManager;
    }

    public void setUserDataManager(UserDataManager userDataManager) {
        this.userDataManager = userDataManager;
    }

    public IAPDataManager getiapDataManager() {
        return this.iapDataManager;
    }

    public void setiapDataManager(IAPDataManager iapDataManager) {
        this.iapDataManager = iapDataManager;
    }

    /**
     * SQL errors are printed and swallowed, so the repeating task keeps running after a failed
     * ping.
     */
    public void ping() {
        try (Statement s = this.connection.createStatement()) {
            ResultSet rs = s.executeQuery("select 1");
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
