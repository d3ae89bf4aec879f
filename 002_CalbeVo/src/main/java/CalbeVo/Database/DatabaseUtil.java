/*
 * Creates and drops tables through a JDBC Connection. createTable asks tableExists whether the
 * name is present, then runs the given CREATE statement when it is absent, or drops the table
 * through dropTable and recreates it when dropIfExists is set. Both lookups match upper-case names
 * from DatabaseQueries.tableNames against JDBC table metadata, and errors are printed rather than
 * thrown.
 */
package CalbeVo.Database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseUtil {


    /**
     * Returns false only when an SQLException escapes. An existing table with dropIfExists false
     * is left alone and still yields true. Because tableExists reports false on a metadata error,
     * that case falls through to a plain create attempt.
     */
    public static boolean createTable(Connection dbConnection, String tableName, String createQuery, boolean dropIfExists) {

        boolean bCreatedTables = false;

        try {

            boolean tableExists = tableExists(dbConnection, tableName);

            if (!tableExists) {

                //  Create the table
                try (Statement statement = dbConnection.createStatement()) {
                    statement.execute(createQuery);
                }

            } else if (dropIfExists) {

                dropTable(dbConnection, tableName);

                try (Statement statement = dbConnection.createStatement()) {
                    statement.execute(createQuery);
                }

            }

            bCreatedTables = true;

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return bCreatedTables;

    }

    /**
     * Lists tables in every catalog and schema, so a table of this name in any schema counts. The
     * case-sensitive equals means "FileMetaData" would not match an upper-case stored name.
     */
    public static boolean tableExists(Connection dbConnection, String tableName) {

        String[] names = {"TABLE"};
        DatabaseMetaData metadata = null;

        try {
            metadata = dbConnection.getMetaData();
            try (ResultSet result = metadata.getTables(null, null, null, names)) {

                while (result.next()) {
                    String strTableName = result.getString("TABLE_NAME");

                    if (strTableName.equals(tableName)) {
                        return true;
                    }

                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;

    }

    public static void dropTable(Connection dbConnection, String tableName) {

        String[] names = {"TABLE"};
        DatabaseMetaData metadata = null;
        boolean tableExists = false;

        try {
            metadata = dbConnection.getMetaData();
            try (ResultSet result = metadata.getTables(null, null, null, names)) {

                while (result.next()) {
                    String strTableName = result.getString("TABLE_NAME");

                    if (strTableName.equals(tableName)) {
                        tableExists = true;

                        break;
                    }

                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // If the metadata scan failed, tableExists is still false and nothing is dropped.
        if (!tableExists) return;

        try {
            try (Statement statement = dbConnection.createStatement()) {
                statement.execute("DROP table ElephantDesktop." + tableName);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
