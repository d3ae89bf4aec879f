/*
 * Keeps a table of file transfer entries keyed by file path, building on DatabaseDao and on the
 * SQL text in TransferQueries. The constructor names the table, supplies its column list and calls
 * initialize(true) before any other use. Reads return an entry's iBackupState, looked up by exact
 * path or by a parent path prefix. Writes insert an entry and commit, change its backup state only
 * after a read confirms that the row exists and differs, or delete it by path. Errors are printed
 * and reported as false or -1 rather than thrown.
 */
package CalbeVo.Database.CurrentTransfers;

import CalbeVo.Database.DatabaseDao;
import CalbeVo.Database.FileMetaDataRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class TransferDataDao extends DatabaseDao {


    public TransferDataDao(Connection connection) {
        super(connection);
        strTableName = TransferQueries.strTableName;
        // This column list is the same as the one in TransferQueries.strCreateTransfersTable.
        // Because strFilePath is the primary key, a path has at most one row.
        strTableColumnNames = "    " +
                "strFileName\t\tVARCHAR(256) NOT NULL, " +
                "    strFilePath   \tVARCHAR(512) NOT NULL, " +
                "    strParentPath   \tVARCHAR(512) NOT NULL, " +
                "    dtCreated  \t\tBIGINT, " +
                "    dtLastModified\tBIGINT NOT NULL, " +
                "    lSizeB       \t\tBIGINT, " +
                "    bHashSignature\tVARCHAR (40) FOR BIT DATA, " +
                "    iFile\t\t\t\tINTEGER DEFAULT 0, " +
                "\t  iChildren\t\t\tINTEGER DEFAULT 0, " +
                "\t  iBackupState\t\tINTEGER DEFAULT 1, " +
                "    strTags\t\t    VARCHAR(90), " +
                "    PRIMARY KEY (strFilePath)";
        // Initialiazes the table by trying to create it if it does not exist already
        initialize(true);
    }

    /**
     * Inserts one row and commits. iFile and iChildren are not bound, so they take their column
     * default of 0. A second save for the same strFilePath breaks the primary key and returns
     * false through the SQLException path.
     */
    public boolean saveRecord(FileMetaDataRecord record) {
        int id = -1;
        PreparedStatement stmtSaveTransfer = null;
        try {

            stmtSaveTransfer = dbConnection.prepareStatement(TransferQueries.strSaveTransfers,
                    Statement.RETURN_GENERATED_KEYS);
            stmtSaveTransfer.clearParameters();
            stmtSaveTransfer.setString(1, record.getStrFileName());
            stmtSaveTransfer.setString(2, record.getStrFilePath());
            stmtSaveTransfer.setString(3, record.getStrParentPath());
            stmtSaveTransfer.setLong(4, record.getDtCreated());
            stmtSaveTransfer.setLong(5, record.getDtLastModified());
            stmtSaveTransfer.setLong(6, record.getLSizeB());
            stmtSaveTransfer.setBytes(7, record.getBHashSignature());
            stmtSaveTransfer.setInt(8, record.getIBackupState());
            stmtSaveTransfer.setString(9, record.getStrTags());

            int rowCount = stmtSaveTransfer.executeUpdate();

            stmtSaveTransfer.close();
            // Connection.commit throws SQLException when the connection is in auto-commit mode,
            // which would make this method return false after the row is already written. The
            // method therefore expects auto-commit to be off.
            dbConnection.commit();
            if(rowCount <= 0) {
                return false;
            }
            return true;

        } catch (SQLException sqle) {
            System.out.println("SQLException for CurrentTransfers saveRecord: " + record.getStrFilePath() + sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            // The statement may already be closed here; closing it a second time has no effect.
            if (stmtSaveTransfer != null) {
                try {
                    stmtSaveTransfer.close();
                } catch (SQLException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * This method will search for the record based on the String strFilePath and return its iBackupState;
     * the String columnName is not used for the lookup
     * @param strFilePath String
     * @param columnName String
     * @return the iBackupState of the record, or -1 if not found
     */
    public int getIntRecord(String strFilePath, String columnName){
        ResultSet results;
        PreparedStatement stmtGetTransferFile;
        int iResult = -1;
        try {
                stmtGetTransferFile = dbConnection.prepareStatement(TransferQueries.strGetTransferFile);
                stmtGetTransferFile.clearParameters();
                stmtGetTransferFile.setString(1, strFilePath);
                // strFilePath is the primary key, so at most one row can match.
                stmtGetTransferFile.setMaxRows(1);
                results = stmtGetTransferFile.executeQuery();

                if(results != null) {
                    if (results.next()) {
                        // iResult stays -1 when no row matches or a read fails, and
                        // updateIBackupStatus treats -1 as not found. A stored state of -1 looks
                        // the same to callers.
                        iResult = results.getInt("iBackupState");
                    }
                    results.close();
                }
                stmtGetTransferFile.close();
        } catch (SQLException sqle){
            System.out.println("SQLException for getIntRecord: " + strFilePath + sqle.getMessage());
        } catch (Exception e) {
            System.out.println("Exception for getIntRecord: " + strFilePath + e.getMessage());
        }
        return iResult;
    }

    /**
     * This method will search for a record whose parent path starts with the lower-cased String strFilePath
     * and return its iBackupState
     * @param strFilePath String
     * @return the iBackupState of the first match, or -1 if not found
     */
    public int searchIntRecord(String strFilePath){
        ResultSet results;
        int iResult = -1;
        PreparedStatement stmtGetTransferFolderData;
        try {
            stmtGetTransferFolderData = dbConnection.prepareStatement(TransferQueries.strGetTransferFolder);
            stmtGetTransferFolderData.clearParameters();
            // Lower-casing the path and appending % turns it into a LIKE prefix. For example,
            // "C:/Data" becomes "c:/data%" and matches parent paths such as "c:/data/sub". Any %
            // or _ inside the path also acts as a wildcard.
            strFilePath = strFilePath.toLowerCase() + "%";
            stmtGetTransferFolderData.setString(1, strFilePath);
            // Several rows can share a parent prefix, and with no ORDER BY the row that comes
            // first is not fixed.
            stmtGetTransferFolderData.setMaxRows(1);

            results = stmtGetTransferFolderData.executeQuery();

            if(results != null) {
                if (results.next()) {
                    iResult = results.getInt("iBackupState");
                }
            }
            results.close();
            stmtGetTransferFolderData.close();

        } catch (SQLException sqle){
            // By this point strFilePath holds the lower-cased pattern with the trailing %, so that
            // is what gets printed.
            System.out.println("SQLException for searchIntRecord: " + strFilePath + sqle.getMessage());
        } catch (Exception e) {
            System.out.println("Exception for searchIntRecord: " + strFilePath + e.getMessage());
        }
        return iResult;
    }

    /**
     * This method when given a file path will set the iBackupState of its record in the
     * database to newStatus if the record exists
     * @param strFilePath String
     * @param newStatus int
     * @return outcome
     */
    public boolean updateIBackupStatus(String strFilePath, int newStatus){
        boolean bEdited = false;
        try {

            PreparedStatement stmtUpdateIBackupStatus;
            // getIntRecord is also the existence check: -1, from a missing row or a read error,
            // returns false before any write. A current state equal to newStatus returns true
            // without writing. For example, current 1 and new 1 gives true with no update; current
            // 1 and new 3 runs the UPDATE and returns true.
            int iBackupStatus = getIntRecord(strFilePath, "iBackupState");
            if (iBackupStatus == -1) {
                return false;
            }
            if(iBackupStatus == newStatus){
                return true;
            }
            stmtUpdateIBackupStatus = dbConnection.prepareStatement(TransferQueries.strUpdateIBackupStatus);
            stmtUpdateIBackupStatus.clearParameters();
            stmtUpdateIBackupStatus.setInt(1, newStatus);
            // The path is bound exactly as given, not lower-cased, the same way getIntRecord
            // looked it up.
            stmtUpdateIBackupStatus.setString(2, strFilePath);

            stmtUpdateIBackupStatus.executeUpdate();

            stmtUpdateIBackupStatus.close();
            // bEdited becomes true once executeUpdate returns, whatever number of rows it reports.
            bEdited = true;

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return bEdited;
    }

    /**
     * This method will delete the record for the lower-cased String strFilePath
     * @param strFilePath String
     * @return number of deleted rows, or -1 on error
     */
    public int deleteRecord(String strFilePath){
        PreparedStatement stmtDeleteTransferData;
        try {
            stmtDeleteTransferData = dbConnection.prepareStatement(TransferQueries.strDeleteTransfers);
            stmtDeleteTransferData.clearParameters();
            // The path is lower-cased before binding, so under a case-sensitive comparison it
            // matches only rows whose stored strFilePath is already lower-case; no match returns
            // 0.
            strFilePath = strFilePath.toLowerCase();
            stmtDeleteTransferData.setString(1, strFilePath);

            // Because strFilePath is the primary key, result is 1 when the row existed and 0
            // otherwise.
            int result = stmtDeleteTransferData.executeUpdate();
            stmtDeleteTransferData.close();
            return result;
        } catch (SQLException sqle){
            System.out.println("SQLException for deleteRecord: " + strFilePath + sqle.getMessage());
            sqle.printStackTrace();
        } catch (Exception e) {
            System.out.println("Exception for deleteRecord: " + strFilePath + e.getMessage());
        }
        return -1;
    }
}
