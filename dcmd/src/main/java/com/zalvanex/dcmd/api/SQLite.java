/*
 * Stores delayed commands as rows of a `commands` table in the SQLite file `DCMDCommands.db` in
 * the plugin's data folder. Each public method opens its own connection through `connect()`, runs
 * one statement and closes it with try-with-resources, so no connection is kept between calls.
 * `createTables` must have run before the other methods can find the table. The id returned by
 * `insertCMD` is the key that `updateCMD` and `deleteCMD` take later. SQL errors are printed or
 * logged rather than thrown, so callers see 0, an empty list or no change.
 */
package com.zalvanex.dcmd.api;

import com.zalvanex.dcmd.DCMD;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class SQLite {
    /**
     * Reads `DCMD.plugin` for the data folder, so the plugin field must be set before any method
     * here runs.
     */
    private Connection connect() throws SQLException {
        File databaseFile = new File(DCMD.plugin.getDataFolder(), "DCMDCommands.db");
        if (!databaseFile.exists()){
            try {
                databaseFile.createNewFile();
            } catch (IOException e) {
                // `createNewFile` throws if the data folder does not exist; the error is only
                // logged and the connection is still attempted.
                DCMD.plugin.getLogger().log(Level.SEVERE, "File write error: DCMDCommands.db");
            }
        }
        // The JDBC URL is built from the file's path, so it points at the same file whatever the
        // working directory.
        String url = "jdbc:sqlite:" + databaseFile;
        return DriverManager.getConnection(url);
    }

    public void createTables() {
        try (Connection conn = this.connect();
             Statement stmt = conn.createStatement()) {
            // `IF NOT EXISTS` lets this run at every start without failing or removing stored
            // rows.
            String dcmdSQL = "CREATE TABLE IF NOT EXISTS commands (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uuid VARCHAR(64) NOT NULL, " +
                    "username VARCHAR(32) NOT NULL, " +
                    "type VARCHAR(16) NOT NULL, " +
                    "repeats INT(11) NOT NULL, " +
                    "timer INT(11) NOT NULL, " +
                    "cmd TEXT NOT NULL)";
            stmt.executeUpdate(dcmdSQL);
        } catch (SQLException e) {
            DCMD.plugin.getLogger().log(Level.SEVERE, "SQLite exception on initialize: " + e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int insertCMD(String uuid, String username, String type, int repeats, int timer, String cmd) {
        String insertSQL = "INSERT INTO commands (uuid, username, type, repeats, timer, cmd) " +
                "VALUES (?, ?, ?, ?, ?, ?)";
        // Stays 0 if the insert fails or no key comes back; since `AUTOINCREMENT` ids start at 1,
        // a result of 0 means nothing was stored.
        int lastId = 0;
        try (Connection conn = this.connect();
             PreparedStatement pstmt = conn.prepareStatement(insertSQL, Statement.RETURN_GENERATED_KEYS)) {
            pstmt.setString(1, uuid);
            pstmt.setString(2, username);
            pstmt.setString(3, type);
            pstmt.setInt(4, repeats);
            pstmt.setInt(5, timer);
            pstmt.setString(6, cmd);
            pstmt.executeUpdate();
            // This result set is closed together with the statement when the try block ends.
            ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                lastId = rs.getInt(1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lastId;
    }

    /**
     * Only the `repeats` column changes; an id with no row updates nothing and raises no error.
     */
    public void updateCMD(int repeat, int cmdid) {
        String updateSQL = "UPDATE commands SET repeats = ? WHERE id = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt = conn.prepareStatement(updateSQL)) {
            pstmt.setInt(1, repeat);
            pstmt.setInt(2, cmdid);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<String> getAllCmds() {
        List<String> allCmds = new ArrayList<String>();
        // Reads every row with no ordering or filter, so the list can be empty when the table has
        // no rows.
        String allCmdsSql = "SELECT * FROM commands";

        try (Connection conn = this.connect();
             PreparedStatement pstmt = conn.prepareStatement(allCmdsSql)) {
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                StringBuilder str = new StringBuilder();
                // Each row becomes `id|username|type|repeats|timer|cmd`, for example
                // `3|Steve|repeat|5|10|say hi`; the uuid column is left out. The command text
                // comes last, so any `|` inside it does not shift the fields before it.
                str.append(rs.getInt("id")).append("|")
                        .append(rs.getString("username")).append("|")
                        .append(rs.getString("type")).append("|")
                        .append(rs.getInt("repeats")).append("|")
                        .append(rs.getInt("timer")).append("|")
                        .append(rs.getString("cmd"));
                allCmds.add(str.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return allCmds;
    }

    /**
     * An id with no matching row deletes nothing and raises no error.
     */
    public void deleteCMD(int id) {
        String cmdSQL = "DELETE FROM commands WHERE id = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt = conn.prepareStatement(cmdSQL)) {
            pstmt.setInt(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
