/*
 * Opens one MySQL connection from the plugin config, makes sure the ranking database and table
 * exist, and then starts up to two Bukkit repeating tasks that use the same connection. One task
 * sends a periodic describe query. The other upserts every online player's pvp, pve, playtime and,
 * with an economy, balance into the table. dbConOpen must run and succeed before any execute
 * method is called, because they all dereference conn. dbConClose closes the connection and then
 * cancels the tasks.
 */
package com.pelvovex.chaos350z.ranker;

import com.mysql.jdbc.Connection;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Owns the single MySQL connection and the two repeating tasks that use it. The connection
 * details are read from the "mysql.*" config keys.
 */
class DatabaseConnection {
    /**
     * Set only by dbConOpen; every execute method dereferences it, so calling one before a
     * successful open throws a NullPointerException.
     */
    Connection conn;
    String ip;
    Integer port;
    String database;
    String username;
    String password;
    Ranker plugin;
    /**
     * Set only by keepAlive and cancelled by killAllDatabaseThreads; it stays null when
     * mysql.keepalive is off.
     */
    BukkitTask keepAliveThread;
    /**
     * Set only by keepAliveUpdateSQL and cancelled by killAllDatabaseThreads; it stays null when
     * mysql.update is absent.
     */
    BukkitTask keepAliveUpdateSQLThread;

    public DatabaseConnection(Ranker plugin) {
        this.plugin = plugin;
    }

    /**
     * Copies the five connection keys into fields for dbConOpen to build the JDBC URL. A missing
     * port comes back from getInt as 0, not null, so only the four string keys can make this
     * return false.
     */
    public Boolean setDatabaseConnection() {
        ip = plugin.getConfig().getString("mysql.ip");
        port = plugin.getConfig().getInt("mysql.port");
        database = plugin.getConfig().getString("mysql.database");
        username = plugin.getConfig().getString("mysql.username");
        password = plugin.getConfig().getString("mysql.password");

        if (ip != null && port != null && database != null && username != null && password != null) {
            System.out.println(plugin.getDescription().getName() + ": MySQL Info seems OK.");
            return true;
        } else {
            System.out.println(plugin.getDescription().getName() + ": MySQL Info Problem, see config.yml.");
            return false;
        }
    }

    /**
     * Runs the whole startup in order: validate config, load the driver, connect, create database
     * and table, then start the tasks the config asks for. It returns false only when config or
     * connection fails. DDL errors are logged but still give true.
     */
    public boolean dbConOpen() {
        if(!setDatabaseConnection()) {
            return false;
        }

        try {
            System.out.println(plugin.getDescription().getName()+": Attempting to Connecting to Mysql.");
            // Loads the driver class so DriverManager can resolve the jdbc:mysql URL; if the class
            // is absent, the catch below returns false.
            Class.forName("com.mysql.jdbc.Driver");
            conn = (Connection) DriverManager.getConnection("jdbc:mysql://" + ip +
                    ":" + port + "/" + database, username, password);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        System.out.println(plugin.getDescription().getName()+": Connected to Mysql.");

        // Create Table if none
        String databaseName = "minecraft"; //defaults
        String tableName = "ranker";//defaults

        if (plugin.getConfig().isSet("mysql.database")) {
            databaseName =  plugin.getConfig().getString("mysql.database");
        }

        if (plugin.getConfig().isSet("mysql.table")) {
            tableName = plugin.getConfig().getString("mysql.table");
        }


        // Database and table names are concatenated into the SQL text, so they must be valid
        // identifiers on their own.
        String createDatabase =     "CREATE DATABASE IF NOT EXISTS "+ databaseName;

        // UNIQUE(player) is what lets the upserts in keepAliveUpdateSQL update one row per player
        // name instead of inserting duplicates. The timestamp column refreshes itself on every
        // update.
        String createTable =        "CREATE TABLE IF NOT EXISTS " + databaseName + "." + tableName + "(" +
                    "id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY," +
                    "player VARCHAR (32) NOT NULL," +
                    "pvp INT UNSIGNED NOT NULL," +
                    "pve INT UNSIGNED NOT NULL," +
                    "time INT UNSIGNED NOT NULL," +
                    "money DOUBLE NULL DEFAULT NULL," +
                    "timestamp TIMESTAMP ON UPDATE CURRENT_TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    "UNIQUE (player)) ENGINE = InnoDB;";


        // Goes back through the plugin's accessor rather than calling executeSQL directly; a
        // failure is only printed, and open continues.
        if (!plugin.getDatabaseConnection().executeSQL(createDatabase)) {
            System.out.println(plugin.getDescription().getName() + ": (error) executeSQL createDatabase");
        } else {
            System.out.println(plugin.getDescription().getName() + ": (okay) executeSQL createDatabase");
        }

        if (!plugin.getDatabaseConnection().executeSQL(createTable)) {
            System.out.println(plugin.getDescription().getName() + ": (error) executeSQL createTable");
        } else {
            System.out.println(plugin.getDescription().getName() + ": (okay) executeSQL createTable");
        }

        // Both conditions are needed: the key must exist and be true, otherwise no keepalive task
        // is scheduled.
        if(plugin.getConfig().isSet("mysql.keepalive") && plugin.getConfig().getBoolean("mysql.keepalive")) {
            System.out.println(plugin.getDescription().getName()+": keepAlive activated.");
            keepAlive();
        } else {
            System.out.println(plugin.getDescription().getName()+": keepAlive NOT activated.");
        }

        // Only the presence of mysql.update is checked here; its value becomes the interval inside
        // keepAliveUpdateSQL.
        if(plugin.getConfig().isSet("mysql.update")) {
            System.out.println(plugin.getDescription().getName() + ": keepAliveUpdateSQL activated.");
            keepAliveUpdateSQL();
        } else {
            System.out.println(plugin.getDescription().getName() + ": keepAliveUpdateSQL NOT activated.");
        }
        return true;
    }

    /**
     * Closes the connection first and then cancels the tasks. If close throws, the method returns
     * false before killAllDatabaseThreads runs, so the tasks keep being scheduled.
     */
    public boolean dbConClose() {
        System.out.println(plugin.getDescription().getName()+": Closing Mysql Connection.");

        try {
            if (conn != null) {
                conn.close();
            }
            killAllDatabaseThreads();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Runs one statement of any kind and discards its result. Returns true on success and false
     * after printing the SQLException; the statement is closed either way by try-with-resources.
     */
    public boolean executeSQL(String sql) {

        try (Statement statement = conn.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Binds each argument in order to the 1-based placeholders, so params must match the
     * placeholder count and order exactly. The statement is closed in finally whether execution
     * failed or not.
     */
    private boolean executePreparedSQL(String sql, Object... params) {
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Returns the update count when it is positive, and 0 both for no changed rows and for a query
     * that produced a result set (update count -1). Returns -1 only on SQLException.
     */
    public int executeReturnRowsAffected(String sql)
    {
        try (Statement statement = conn.createStatement()) {
            statement.execute(sql);
            System.out.println(plugin.getDescription().getName() + ": Successfully executeReturnRowsAffected!");

            if (statement.getUpdateCount() > 0)
            {
                System.out.println(plugin.getDescription().getName()+": Some Rows Affected!");
                return statement.getUpdateCount();
            }else{
                System.out.println(plugin.getDescription().getName()+": No Rows Affected!");
                return 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns an open ResultSet that the caller must read and close, or null after a SQLException.
     */
    public ResultSet executeGetSQL(String sql) {

        try {
            return conn.createStatement().executeQuery(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Walks every row and keeps overwriting, so the result is column 1 of the last row. It is null
     * when there are no rows or the query fails.
     */
    public String executeGetSingleSQL(String sql) {
        String resultString = null;

        try (Statement statement = conn.createStatement(); ResultSet result = statement.executeQuery(sql)) {

            while (result.next()) {
                resultString = result.getString(1);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultString;
    }

    /**
     * Every 2400 ticks (120 seconds at 20 ticks per second), first run after one full interval,
     * this runs "desc" on the ranking table off the main thread so the connection sees regular
     * traffic. The outcome is printed only when general.debug is true.
     */
    public void keepAlive() {
        Long interval = 2400L;

        keepAliveThread = plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
            @Override
            public void run() {

                String databaseName = "minecraft"; //defaults
                String tableName = "ranker";//defaults

                if (plugin.getConfig().isSet("mysql.database")) {
                    databaseName =  plugin.getConfig().getString("mysql.database");
                }

                if (plugin.getConfig().isSet("mysql.table")) {
                    tableName = plugin.getConfig().getString("mysql.table");
                }

                String keepAliveSQL =
                        "desc " + databaseName + "." + tableName;
                if (!plugin.getDatabaseConnection().executeSQL(keepAliveSQL)) {
                    if (plugin.getConfig().isSet("general.debug") && plugin.getConfig().getBoolean("general.debug")) {
                        System.out.println("Ranker: (error) keepAlive()");
                    }
                } else {
                    if (plugin.getConfig().isSet("general.debug") && plugin.getConfig().getBoolean("general.debug")) {
                        System.out.println("Ranker: (okay) keepAlive()");
                    }
                }
            }
        }, interval, interval);
    }

    /**
     * Default period is 1200 ticks (60 seconds); mysql.update is read in seconds and multiplied by
     * 20. For example, 30 gives 600 ticks. Each run rebuilds the database and table name from
     * config, so config reloads take effect.
     */
    public void keepAliveUpdateSQL() {
        Long interval = 1200L;

        if(plugin.getConfig().isSet("mysql.update")){
            interval = plugin.getConfig().getLong("mysql.update") * 20L;
        }

        // It runs on the main server thread, since it reads the online players, their counters and
        // the economy, which belong to that thread.
        keepAliveUpdateSQLThread = plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {
            @Override
            public void run() {

                String databaseName = "minecraft"; //defaults
                String tableName = "ranker";//defaults

                if (plugin.getConfig().isSet("mysql.database")) {
                    databaseName =  plugin.getConfig().getString("mysql.database");
                }

                if (plugin.getConfig().isSet("mysql.table")) {
                    tableName = plugin.getConfig().getString("mysql.table");
                }

                // The money column is written only when an economy is present and enabled.
                // Otherwise it is left out of the insert, keeping the table's NULL default or the
                // last stored balance.
                if(plugin.getRankerEconomy().hasEconomy() && plugin.getRankerEconomy().getVaultEconomy().isEnabled()) {


                    for (Player p : plugin.getServer().getOnlinePlayers()) {
                        //INSERT INTO mydatabase.players (player,pvp,pve,time,money).....
                        String keepAliveUpdateSQL =
                                "INSERT INTO " + databaseName + "." + tableName +" (player,pvp,pve,time,money) VALUES (?,?,?,?,?) " +
                                "ON DUPLICATE KEY UPDATE " +
                                "pvp=?," +
                                "pve=?," +
                                "time=?," +
                                "money=?";

                        Integer pvp = plugin.getPlayerData().getMapPlayerPVP().get(p.getName());
                        Integer pve = plugin.getPlayerData().getMapPlayerPVE().get(p.getName());
                        // Stored playtime plus seconds since the session start gives the current
                        // total. For example, 3600 stored and a join 90 seconds ago writes 3690. A
                        // player missing from the maps makes this unboxing throw.
                        Integer time = plugin.getPlayerData().getMapPlayerPlayTime().get(p.getName()) +
                                plugin.getPlayerData().getSecondsFromLastJoin(p.getName(), plugin.getPlayerData().getMapPlayerLastJoin().get(p.getName()));
                        Double money = plugin.getRankerEconomy().getVaultEconomy().getBalance(p.getName());

                        // The name and four values fill the VALUES placeholders, and the four
                        // values are repeated for the UPDATE clause: nine parameters in all. The
                        // branch below passes seven for the same reason.
                        if (!plugin.getDatabaseConnection().executePreparedSQL(keepAliveUpdateSQL,
                                p.getName(), pvp, pve, time, money, pvp, pve, time, money)) {
                            if (plugin.getConfig().isSet("general.debug") && plugin.getConfig().getBoolean("general.debug")) {
                                plugin.getRankerChat().rankerSendMessageDebug(p.getName(), "Ranker-debug:", "(error) executeSQL keepAliveUpdateSQL");
                            }
                        } else {
                            if (plugin.getConfig().isSet("general.debug") && plugin.getConfig().getBoolean("general.debug")) {
                                plugin.getRankerChat().rankerSendMessageDebug(p.getName(), "Ranker-debug:", "(okay) executeSQL keepAliveUpdateSQL");
                            }
                        }
                    }
                } else {
                    for (Player p : plugin.getServer().getOnlinePlayers()) {
                        //INSERT INTO mydatabase.players (player,pvp,pve,time).....
                        String keepAliveUpdateSQL =
                            "INSERT INTO "+ databaseName + "." + tableName + "(player,pvp,pve,time) VALUES (?,?,?,?) " +
                            "ON DUPLICATE KEY UPDATE " +
                            "pvp=?," +
                            "pve=?," +
                            "time=?";

                        Integer pvp = plugin.getPlayerData().getMapPlayerPVP().get(p.getName());
                        Integer pve = plugin.getPlayerData().getMapPlayerPVE().get(p.getName());
                        Integer time = plugin.getPlayerData().getMapPlayerPlayTime().get(p.getName()) +
                            plugin.getPlayerData().getSecondsFromLastJoin(p.getName(), plugin.getPlayerData().getMapPlayerLastJoin().get(p.getName()));

                        if (!plugin.getDatabaseConnection().executePreparedSQL(keepAliveUpdateSQL,
                                p.getName(), pvp, pve, time, pvp, pve, time)) {
                            if (plugin.getConfig().isSet("general.debug") && plugin.getConfig().getBoolean("general.debug")) {
                                plugin.getRankerChat().rankerSendMessageDebug(p.getName(), "Ranker-debug:", "(error) executeSQL keepAliveUpdateSQL");
                            }
                        } else {
                            if (plugin.getConfig().isSet("general.debug") && plugin.getConfig().getBoolean("general.debug")) {
                                plugin.getRankerChat().rankerSendMessageDebug(p.getName(), "Ranker-debug:", "(okay) executeSQL keepAliveUpdateSQL");
                            }
                        }
                    }
                }

            }
        }, interval, interval);
    }

    /**
     * Cancels whichever of the two tasks was started and logs the ones that never were. The fields
     * keep their handles after cancel.
     */
    public void killAllDatabaseThreads() {
        if (keepAliveUpdateSQLThread != null) {
            System.out.println(plugin.getDescription().getName()+": keepAliveUpdateSQLThread exist, killing it.");
            keepAliveUpdateSQLThread.cancel();
        } else {
            System.out.println(plugin.getDescription().getName()+": keepAliveUpdateSQLThread doesn't exist.");
        }

        if (keepAliveThread != null) {
            System.out.println(plugin.getDescription().getName()+": keepAliveThread exist, killing it.");
            keepAliveThread.cancel();
        } else {
            System.out.println(plugin.getDescription().getName()+": keepAliveThread doesn't exist.");
        }
    }


}
