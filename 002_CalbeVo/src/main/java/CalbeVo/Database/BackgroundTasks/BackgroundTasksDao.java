/*
 * Stores, fetches, updates and removes rows of a background task table over a JDBC connection
 * passed in by the caller, taking the dbConnection field and table setup from DatabaseDao. The
 * constructor sets the table name and column list and calls initialize(true), so the table is in
 * place before any other method here runs. Each method prepares its own statement from the SQL
 * text in BackgroundTasksQueries, binds values taken from a FileMetaDataRecord or a task id, and
 * closes the statement again in a finally block through closeQuietly. SQL errors are printed
 * rather than thrown, so callers see a failure only as a false or null return value.
 */
package CalbeVo.Database.BackgroundTasks;

import CalbeVo.Database.DatabaseDao;
import CalbeVo.Database.FileMetaDataRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class will serve as the Dao access object and will contain all the methods
 * necessary and additionally have inheritance from the DatabaseDao
 */
public class BackgroundTasksDao extends DatabaseDao {

    /**
     * strTableName and strTableColumnNames are assigned before initialize(true), so they already
     * hold this table's values when it runs.
     */
    public BackgroundTasksDao(Connection connection){
        super(connection);
        strTableName = "BACKGROUNDTASKS";
        strTableColumnNames = BackgroundTasksQueries.BackgroundTasksTableColumns;
        // Initialiazes the table by trying to create it if it does not exist already
        initialize(true);
    }

    /**
     * Inserts one task row built from record and returns true when the driver reports at least one
     * inserted row. iTaskID is left out of the insert because that column is an identity generated
     * by the database. The method is synchronized, so two saveRecord calls on the same instance
     * never bind parameters at the same time.
     */
    public synchronized boolean saveRecord(FileMetaDataRecord record) {
        int id = -1;
        ResultSet results = null;
        PreparedStatement stmtSaveBackgroundTask = null;
        try {

            stmtSaveBackgroundTask = dbConnection.prepareStatement(BackgroundTasksQueries.strSaveBackgroundTask,
                    Statement.RETURN_GENERATED_KEYS);
            stmtSaveBackgroundTask.clearParameters();
            // Parameters 1 to 11 follow the column order in strSaveBackgroundTask, and the EFS
            // creation and modification times fill dtCreated and dtLastUpdated.
            stmtSaveBackgroundTask.setString(1, record.getStrFilePath());
            stmtSaveBackgroundTask.setString(2, record.getStrParentPath());

            stmtSaveBackgroundTask.setString(3, record.getGObjID());
            stmtSaveBackgroundTask.setString(4, record.getGParID());
            stmtSaveBackgroundTask.setInt(5, record.getIObjState());
            stmtSaveBackgroundTask.setInt(6, record.getIObjType());
            stmtSaveBackgroundTask.setLong(7, record.getDtEFSCreated());
            stmtSaveBackgroundTask.setLong(8, record.getDtEFSLastModified());
            stmtSaveBackgroundTask.setLong(9, record.getLSizeB());
            stmtSaveBackgroundTask.setInt(10, record.getITaskType());
            stmtSaveBackgroundTask.setInt(11, record.getITaskStatus());

            // executeUpdate returns the number of affected rows: 1 yields true and 0 yields false.
            int rowCount = stmtSaveBackgroundTask.executeUpdate();

            // The finally block closes the statement again, which does nothing, because closing an
            // already closed JDBC Statement has no effect.
            stmtSaveBackgroundTask.close();

            if(rowCount <= 0) {
                return false;
            }
            return true;

        } catch (SQLException sqle) {
            // On an SQLException the error is printed and control falls through to the final
            // return, which yields false because id is still -1.
            System.out.println("SQL Exception for EFS.saveRecord " + record.getStrFilePath() + " " +
                    sqle.getMessage());
        } finally {
            closeQuietly(stmtSaveBackgroundTask);
        }
        if(id != -1){
            return true;
        }
        return false;
    }

    /**
     * This method when given an integer will check to see existence of a row in the database
     * that has the given background task status and then create a FileMetaDataRecord to be returned
     * that object will have set information that will be able then to properly do work on
     * @param iTaskStatus as an integer
     * @return the found task record, or null if none was found
     */
    public FileMetaDataRecord findTask(int iTaskStatus){
        ResultSet results = null;
        FileMetaDataRecord fileMetaDataRecord = null;
        PreparedStatement stmtGetTask = null;
        try {
            stmtGetTask = dbConnection.prepareStatement(BackgroundTasksQueries.strGetTask);
            stmtGetTask.clearParameters();
            // Only the first matching row is used, so the driver is asked for at most one row; the
            // query has no ORDER BY, so which matching task comes back is not fixed.
            stmtGetTask.setMaxRows(1);
            stmtGetTask.setInt(1, iTaskStatus);
            results = stmtGetTask.executeQuery();
            if(results != null) {
                if (results.next()) {
                    fileMetaDataRecord = new FileMetaDataRecord();
                    // The same current row is passed first to setEFSData and then to
                    // setBackgroundTaskInfo to fill the new record.
                    fileMetaDataRecord.setEFSData(results);
                    fileMetaDataRecord.setBackgroundTaskInfo(results);
                }
            }
            results.close();
            stmtGetTask.close();
        } catch (SQLException sqle){
            System.out.println("SQLException for findBackgroundTask: " + iTaskStatus + sqle.getMessage());
            sqle.printStackTrace();
        } catch (Exception e) {
            System.out.println("Exception for findBackgroundTask: " + iTaskStatus + e.getMessage());
        } finally {
            closeQuietly(results);
            closeQuietly(stmtGetTask);
        }
        return fileMetaDataRecord;
    }

    /**
     * Writes only record's task status to the row whose iTaskID matches record's task id, and
     * ignores every other field in record. For example, task id 7 with status 2 sets iTaskStatus
     * to 2 on row 7 and returns true. A missing id or an SQLException returns false.
     */
    public boolean updateRecord(FileMetaDataRecord record){
        int id = -1;
        ResultSet results = null;
        PreparedStatement stmtUpdateBackgroundTask = null;
        try {

            stmtUpdateBackgroundTask = dbConnection.prepareStatement(BackgroundTasksQueries.strUpdateBackgroundTask);
            stmtUpdateBackgroundTask.clearParameters();
            stmtUpdateBackgroundTask.setInt(1, record.getITaskStatus());
            stmtUpdateBackgroundTask.setInt(2, record.getITaskID());

            int rowCount = stmtUpdateBackgroundTask.executeUpdate();

            stmtUpdateBackgroundTask.close();

            if(rowCount <= 0) {
                return false;
            }
            return true;

        } catch (SQLException sqle) {
            System.out.println("SQL Exception for BKG.updateRecord " + record.getStrFilePath() + " " +
                    sqle.getMessage());
        } finally {
            closeQuietly(stmtUpdateBackgroundTask);
        }
        if(id != -1){
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the delete statement runs without an SQLException, even when no row
     * had that iTaskID, because the update count is not checked.
     */
    public boolean deleteRecord(int iTaskID){
        boolean bDeleted = false;
        PreparedStatement stmtDeleteBackgroundTask = null;
        try {
            stmtDeleteBackgroundTask = dbConnection.prepareStatement(BackgroundTasksQueries.strDeleteBackgroundTask);
            stmtDeleteBackgroundTask.clearParameters();
            stmtDeleteBackgroundTask.setInt(1, iTaskID);

            stmtDeleteBackgroundTask.executeUpdate();
            stmtDeleteBackgroundTask.close();
            bDeleted = true;
        } catch (SQLException sqle){
            sqle.printStackTrace();
        } finally {
            closeQuietly(stmtDeleteBackgroundTask);
        }

        return bDeleted;
    }

    /**
     * Closes any JDBC resource and swallows the exception it may throw, so cleanup in a finally
     * block cannot override the method's own result. A null argument, meaning a resource that was
     * never opened, is skipped.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing further to do
            }
        }
    }
}
