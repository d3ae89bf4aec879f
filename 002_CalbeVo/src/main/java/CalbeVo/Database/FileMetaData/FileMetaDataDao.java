/*
 * Reads and writes ElephantDesktop.FileMetaData rows through a JDBC connection supplied by the
 * caller, using the SQL in FileMetaDataQueries. saveRecord and updateRecord bind every column from
 * a FileMetaDataRecord, and findIntRecord reads one integer column for a path. updateIBackupStatus
 * builds on findIntRecord: it either updates an existing row's backup state or creates a record
 * from the path and inserts it through saveRecord. differentiate compares a file on disk with its
 * stored row and classifies it as old (0), edited (1) or new (2). Lookups lowercase the path
 * before binding, so stored paths are expected in lowercase.
 */
package CalbeVo.Database.FileMetaData;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Database.FileMetaDataRecord;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//  callers will need to provide a valid connection
public class FileMetaDataDao {

    /**
     * Shared by every method; the DAO never opens or closes this connection.
     */
    private Connection dbConnection;

    public FileMetaDataDao(Connection connection){
        dbConnection = connection;

    }

    /**
     * Returns true when the insert adds at least one row. A duplicate strFilePath violates the
     * primary key, so it lands in the catch block and returns false.
     */
    public synchronized boolean saveRecord(FileMetaDataRecord record){

        int id = -1;

        try (PreparedStatement stmtSaveFileMetaData = dbConnection.prepareStatement(FileMetaDataQueries.strSaveFileMetaData, Statement.RETURN_GENERATED_KEYS)) {

            stmtSaveFileMetaData.clearParameters();
            stmtSaveFileMetaData.setString(1, record.getStrFileName());
            stmtSaveFileMetaData.setString(2, record.getStrFilePath());
            stmtSaveFileMetaData.setString(3, record.getStrParentPath());
            stmtSaveFileMetaData.setLong(4, record.getDtCreated());
            stmtSaveFileMetaData.setLong(5, record.getDtLastModified());
            stmtSaveFileMetaData.setLong(6, record.getLSizeB());
            stmtSaveFileMetaData.setBytes(7, record.getBHashSignature());

            // The boolean isFile flag is stored as iFile 1 or 0. The backup state is bound the
            // same way in both branches.
            if(record.isFile()) {
                stmtSaveFileMetaData.setInt(8, 1);
                stmtSaveFileMetaData.setInt(9, record.getIBackupState());
            }

            else {
                stmtSaveFileMetaData.setInt(8, 0);
                stmtSaveFileMetaData.setInt(9, record.getIBackupState());
            }

            stmtSaveFileMetaData.setString(10, record.getStrTags());

            int rowCount = stmtSaveFileMetaData.executeUpdate();
            stmtSaveFileMetaData.close();

            if (rowCount > 0)
                return true;
            else
                return false;


        } catch (SQLException sqle) {
            System.out.println("SQLException for saveRecord: " + record.getStrFilePath() + sqle.getMessage() + FileMetaDataQueries.strSaveFileMetaData);
            if(id != -1) {
                return true;
            }
            else
                return false;
        }
    }

    /**
     * Returns the named integer column from the first row whose strFilePath equals the lowercased
     * path. It returns -1 both when no row exists and when any exception occurs, so callers cannot
     * tell the two cases apart.
     */
    public int findIntRecord(String strFilePath, String columnName){

        ResultSet resultGet = null;
        int resultInt = -1;

        try {
            PreparedStatement stmtGetFileMetaData = dbConnection.prepareStatement(FileMetaDataQueries.strGetFileMetaData);
            stmtGetFileMetaData.clearParameters();
            stmtGetFileMetaData.setString(1, strFilePath.toLowerCase());
            resultGet = stmtGetFileMetaData.executeQuery();

            if(resultGet != null && resultGet.next())
                resultInt = resultGet.getInt(columnName);

            resultGet.close();
            stmtGetFileMetaData.close();

        }
        catch (SQLException sqle) {
            System.out.println("SQLException for findIntRecord: " + strFilePath + ":" + columnName + sqle.getMessage());
        }
        catch (Exception e){
            System.out.println("Exception for findIntRecord: " + strFilePath + ":" + columnName +  e.getMessage());
        }

        return resultInt;

    }

    /**
     * Returns false when the stored state already equals newStatus or when inserting a new record
     * fails. It returns true after an update or a successful insert.
     */
    public synchronized boolean updateIBackupStatus(String strFilePath, int newStatus) {

        boolean bEdited = false;

        try{

            strFilePath = strFilePath.toLowerCase();
            // The path is already lowercased here, and findIntRecord lowercases it again before
            // the lookup.
            int iBackupStatus = findIntRecord(strFilePath, "iBackupState");

            // A result of -1 means no row was found or the lookup failed. Either way the code goes
            // on to the insert branch below.
            if(iBackupStatus != -1) {

                if(iBackupStatus == newStatus) {
                    return false;
                }
                else {
                    PreparedStatement stmtUpdateIBackupStatus = dbConnection.prepareStatement(FileMetaDataQueries.strUpdateIBackupStatus);
                    stmtUpdateIBackupStatus.clearParameters();
                    stmtUpdateIBackupStatus.setInt(1, newStatus);
                    stmtUpdateIBackupStatus.setString(2, strFilePath);
                    stmtUpdateIBackupStatus.executeUpdate();
                    stmtUpdateIBackupStatus.close();
                }

            }
            else {
                // With no stored row, a full record is built from the path alone, and it carries
                // the requested state instead of the column default of 1.
                EFSObject efsObject = Util.pathTOEFSObject(strFilePath);
                FileMetaDataRecord record = new FileMetaDataRecord(efsObject);
                record.setIBackupState(newStatus);
                if(!saveRecord(record))
                    return false;

            }

            bEdited = true;

        }
        catch (SQLException sqle){
            sqle.printStackTrace();

        }

        return bEdited;

    }

    /**
     * If no row exists for the path, the initial value of 2 (new) is returned. An exception also
     * leaves the result at whatever value it held when it was thrown.
     */
    public int differentiate (File checkFile) {

        // assume new
        int result = 2;

        try{

            ResultSet results = null;
            try {

                String strFilePath = checkFile.getAbsolutePath().toLowerCase();
                // A path such as "C:" keeps its drive-relative form "c:" instead of being resolved
                // by getAbsolutePath to the current directory on that drive.
                if(checkFile.getPath().endsWith(":"))
                    strFilePath = checkFile.getPath().toLowerCase();

                PreparedStatement stmtGetFileMetaData = dbConnection.prepareStatement(FileMetaDataQueries.strGetFileMetaData);
                stmtGetFileMetaData.clearParameters();
                stmtGetFileMetaData.setString(1, strFilePath.toLowerCase());
                results = stmtGetFileMetaData.executeQuery();

                // The checks run in order. A stored path that no longer exists or is a directory
                // gives 0. A file whose iBackupState is not 1 gives 1 without comparing times.
                // Only a file in state 1 reaches the timestamp comparison.
                if(results != null && results.next()) {

                    //	OLD = 0
                    //	EDIT = 1
                    //	NEW = 2

                    int iBackupState = results.getInt("iBackupState");

                    // deleted
                    if(!checkFile.exists())
                        result = 0;

                    // this is a dir
                    else if(!checkFile.isFile())
                        result = 0;

                    // file pending backup, considered edit
                    else if(checkFile.isFile() && iBackupState != 1)
                        result = 1;

                    // this is a file that was already backed up
                    else{

                        long dbLastModified = results.getLong("dtLastModified") / 1000;
                        // Both times are stored in milliseconds and compared in whole seconds. For
                        // example, 12,345,678 ms becomes 12,345 s, so an edit within the same second
                        // as the stored value counts as old.
                        long fileLastModified = (checkFile.lastModified()/1000);

                        // With a stored 12,345 s and a file at 12,345 s the result is 0. A file at
                        // 12,346 s gives 1.
                        if(fileLastModified <= dbLastModified) {
                            // this is old
                            result = 0;
                        }
                        else {
                            result = 1;
                        }
                    }

                }


                results.close();
                stmtGetFileMetaData.close();

            }
            catch (SQLException sqle) {
                System.out.println("SQL Exception for differentiate: " + checkFile.getAbsolutePath() + sqle.getMessage());
            }
            catch (Exception e){
                // Runtime failures are caught here, such as an invalid column name or a security
                // check thrown by exists or isFile, so that the method still returns a value.
                System.out.println("Exception for findRecord: " + checkFile.getAbsolutePath() +  e.getMessage());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Binds the same ten columns as saveRecord, plus the record's own path as the eleventh WHERE
     * parameter. The path is bound as the record holds it, without lowercasing. It returns true
     * only when a row with that exact path was changed.
     */
    public boolean updateRecord(FileMetaDataRecord record){
        int id = -1;
        try {

            PreparedStatement stmtUpdateFileMetaData = dbConnection.prepareStatement(FileMetaDataQueries.strUpdateFileMetaData);
            stmtUpdateFileMetaData.clearParameters();
            stmtUpdateFileMetaData.setString(1, record.getStrFileName());
            stmtUpdateFileMetaData.setString(2, record.getStrFilePath());
            stmtUpdateFileMetaData.setString(3, record.getStrParentPath());
            stmtUpdateFileMetaData.setLong(4, record.getDtCreated());
            stmtUpdateFileMetaData.setLong(5, record.getDtLastModified());
            stmtUpdateFileMetaData.setLong(6, record.getLSizeB());
            stmtUpdateFileMetaData.setBytes(7, record.getBHashSignature());

            if(record.isFile()) {
                stmtUpdateFileMetaData.setInt(8, 1);
                stmtUpdateFileMetaData.setInt(9, record.getIBackupState());
            }

            else {
                stmtUpdateFileMetaData.setInt(8, 0);
                stmtUpdateFileMetaData.setInt(9, record.getIBackupState());
            }

            stmtUpdateFileMetaData.setString(10, record.getStrTags());
            stmtUpdateFileMetaData.setString(11, record.getStrFilePath());

            int rowCount = stmtUpdateFileMetaData.executeUpdate();
            stmtUpdateFileMetaData.close();

            if (rowCount > 0)
                return true;
            else
                return false;


        } catch (SQLException sqle) {
            System.out.println("SQLException for updateRecord: " + record.getStrFilePath() + sqle.getMessage() + FileMetaDataQueries.strUpdateFileMetaData);
            if(id != -1) {
                return true;
            }
            else
                return false;
        }
    }

    /**
     * The path is lowercased to match how lookups store it. The method returns true whenever the
     * statement runs, even if no row matched.
     */
    public boolean deleteRecord(String strPath){

        boolean bDeleted = false;

        try {

            strPath = strPath.toLowerCase();
            PreparedStatement stmtDeleteFileMetaData = dbConnection.prepareStatement(FileMetaDataQueries.strDeleteFileMetaData);
            stmtDeleteFileMetaData.clearParameters();
            stmtDeleteFileMetaData.setString(1, strPath);
            stmtDeleteFileMetaData.executeUpdate();

            stmtDeleteFileMetaData.close();
            bDeleted = true;
        }
        catch (SQLException sqle){
            sqle.printStackTrace();
        }

        return bDeleted;

    }
}
