/*
 * Reads and writes file metadata rows in the ElephantDesktop.EFSData table over one JDBC
 * connection passed in by the caller. Rows are found by path, by gObjID, by hash, by creation time
 * or by parent link (strParentPath or gParID). Each method prepares its own statement, binds
 * values, runs it and closes it, and FileMetaDataRecord.setEFSData turns result rows into objects.
 * SQL and other errors are caught and printed to standard output, so callers get null, false, an
 * empty list or a default code instead of an exception. Path lookups lowercase their argument,
 * while inserts and updates store the path exactly as the record holds it.
 */
package CalbeVo.Database.EFSData;

import RenlaRen.Core.ThreadXData;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Database.FileMetaDataRecord;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every method uses the same connection, and only saveRecord is synchronized, so other calls from
 * different threads run against that connection with no locking here.
 */
public class EFSDataDao
{
    /**
     * Set once by the constructor and never replaced; the caller owns the connection, and it must
     * be open before any method runs.
     */
    private Connection dbConnection;

    public EFSDataDao(Connection connection)
    {
        dbConnection = connection;
    }//* End of constructor *//

    /**
     * Inserts one row and returns true only when the driver reports at least one row written. Any
     * SQLException is printed and gives false. The record's path is stored as is, not lowercased,
     * so the path lookups below, which lowercase their argument, find this row only when the
     * stored path is already lowercase.
     */
    public synchronized boolean saveRecord(FileMetaDataRecord record)
    {
        int id = -1;
        ResultSet results = null;

        PreparedStatement stmtSaveEFSData = null;

        try
        {
            stmtSaveEFSData = dbConnection.prepareStatement(
                "INSERT INTO ElephantDesktop.EFSData" +
                "    (strFilePath, strParentPath, gObjID, gParID, iObjState, iObjType, dtCreated, dtLastUpdated, dtLastModified, lSizeB, bHashSignature, iSyncShareState) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS);

            stmtSaveEFSData.clearParameters();

            // An empty path is only reported with a stack trace; the insert still goes ahead with
            // the empty string.
            if (record.getStrFilePath().equals(""))
            {
                System.out.println(">>>>>> Empty STRFILEPATH for " + record.getGObjID());
                Util.printStackTrace();
            }

            stmtSaveEFSData.setString(1, record.getStrFilePath());
            stmtSaveEFSData.setString(2, record.getStrParentPath());
            stmtSaveEFSData.setString(3, record.getGObjID());
            stmtSaveEFSData.setString(4, record.getGParID());
            stmtSaveEFSData.setInt(5, record.getIObjState());
            stmtSaveEFSData.setInt(6, record.getIObjType());
            // The record's EFS created time goes to dtCreated, its EFS last-modified time goes to
            // dtLastUpdated, and its own last-modified time goes to dtLastModified; updateRecord
            // uses the same mapping.
            stmtSaveEFSData.setLong(7, record.getDtEFSCreated());
            stmtSaveEFSData.setLong(8, record.getDtEFSLastModified());
            stmtSaveEFSData.setLong(9, record.getDtLastModified());
            stmtSaveEFSData.setLong(10, record.getLSizeB());
            stmtSaveEFSData.setBytes(11, record.getBHashSignature());
            // The cast keeps only the low 16 bits, so a state of 65537 is stored as 1; values
            // outside the short range change silently.
            stmtSaveEFSData.setShort(12, (short)record.getSyncShareState());

            int rowCount = stmtSaveEFSData.executeUpdate();

            stmtSaveEFSData.close();

            if (rowCount <= 0)
            {
                return false;
            }//* End if *//
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQL Exception for EFS.saveRecord " + record.getStrFilePath() + " " + sqle.getMessage());

            if (id != -1)
            {
                return true;
            }//* End if *//

            return false;
        }//* End of try-catch *//

        return true;
    }//* End of saveRecord() *//

    /**
     * Returns one column, read as a string, from the row with the newest dtCreated for this path.
     * It returns null when no row matches, when the column holds SQL NULL, or when the column name
     * is unknown, because the SQLException that causes is caught here. A null path causes a
     * NullPointerException inside the try, which the generic catch logs before returning null.
     */
    public String findStrRecord(String strFilePath, String columnName)
    {
        ResultSet results = null;

        try
        {
            PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                ("SELECT * FROM ElephantDesktop.EFSData WHERE strFilePath = ? order by dtCreated desc");

            stmtGetEFSData.clearParameters();
            // Lowercasing makes the match independent of the caller's case, but it only hits rows
            // whose stored path is lowercase.
            strFilePath = strFilePath.toLowerCase();

            stmtGetEFSData.setString(1, strFilePath);

            results = stmtGetEFSData.executeQuery();

            if (results != null)
            {
                // Only the first row is read; with the descending order that is the most recently
                // created row for the path.
                if (results.next())
                {
                    String value = results.getString(columnName);
                    results.close();
                    stmtGetEFSData.close();
                    return value;
                }//* End of if() *//
            }//* End of if () *//

            results.close();
            stmtGetEFSData.close();
        } // * End of try *//

        catch (SQLException sqle) {

            System.out.println("SQLException for findStrRecord: " + strFilePath + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for findStrRecord: " + strFilePath + e.getMessage());
        }//* End of try-catch() *//

        return null;
    }//* End of findStrRecord() *//

    /**
     * Same as findStrRecord but matched on gObjID, which is not lowercased. The query has no ORDER
     * BY, so if several rows share an id, the database decides which one is returned.
     */
    public String findStrRecordByGuid(String gObjID, String columnName)
    {
        ResultSet results = null;

        try
        {
            PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                ("SELECT * FROM ElephantDesktop.EFSData WHERE gObjID = ?");

            stmtGetEFSData.clearParameters();

            stmtGetEFSData.setString(1, gObjID);

            results = stmtGetEFSData.executeQuery();

            if (results != null)
            {
                if (results.next())
                {
                    String value = results.getString(columnName);
                    results.close();
                    stmtGetEFSData.close();
                    return value;
                }//* End of if() *//
            }//* End of if () *//

            results.close();
            stmtGetEFSData.close();
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for findStrRecordByGuid: " + gObjID + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for findStrRecordByGuid: " + gObjID + e.getMessage());
        }//* End of try-catch() *//

        return null;
    }//* End of findStrRecordByGuid() *//

    /**
     * Builds a new record from the first row with this gObjID, or returns null when there is none
     * or the query fails. Callers must check for null.
     */
    public FileMetaDataRecord getObjectByGuid(String gObjID)
    {
        ResultSet results = null;
        FileMetaDataRecord fileMetaDataRecord = null;

        try
        {
            PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                ("SELECT * FROM ElephantDesktop.EFSData WHERE gObjID = ?");

            stmtGetEFSData.clearParameters();

            stmtGetEFSData.setString(1, gObjID);

            results = stmtGetEFSData.executeQuery();

            if (results != null)
            {
                if (results.next())
                {
                    fileMetaDataRecord = new FileMetaDataRecord();
                    fileMetaDataRecord.setEFSData(results);
                }//* End of if() *//
            }//* End of if () *//

            results.close();
            stmtGetEFSData.close();
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for getObjectByGuid: " + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for getObjectByGuid: " + e.getMessage());
        }//* End of try-catch() *//

        return fileMetaDataRecord;
    }//* End of getObjectByGuid() *//

    /**
     * Matches the stored hash by exact byte equality and returns the first row found, or null.
     * With no ORDER BY, when several files share a hash, which row comes first is up to the
     * database.
     */
    public FileMetaDataRecord getObjectByHashSignature(byte[] bHashSignature)
    {
        ResultSet results = null;
        FileMetaDataRecord fileMetaDataRecord = null;

        try
        {
            PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                ("SELECT * FROM ElephantDesktop.EFSData WHERE bHashSignature = ?");

            stmtGetEFSData.clearParameters();

            stmtGetEFSData.setBytes(1, bHashSignature);

            results = stmtGetEFSData.executeQuery();

            if (results != null)
            {
                if (results.next())
                {
                    fileMetaDataRecord = new FileMetaDataRecord();
                    fileMetaDataRecord.setEFSData(results);
                }//* End of if() *//
            }//* End of if () *//

            results.close();
            stmtGetEFSData.close();
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for findRecordsByDate: " + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for findRecordsByDate: " + e.getMessage());
        }//* End of try-catch() *//

        return fileMetaDataRecord;
    }//* End of getObjectByHashSignature() *//

    /**
     * Looks up by the record's own path and, if a row exists, fills that same object from the
     * newest row instead of creating a new one. Returns true only in that case. A null record
     * throws a NullPointerException to the caller, because the path is read before the try.
     */
    public boolean findRecord(FileMetaDataRecord fileMetaDataRecord)
    {
        ResultSet results = null;
        boolean recordFound = false;
        String strFilePath = fileMetaDataRecord.getStrFilePath();
        
        try
        {
            PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                ("SELECT * FROM ElephantDesktop.EFSData WHERE strFilePath = ? order by dtCreated desc");

            stmtGetEFSData.clearParameters();

            strFilePath = strFilePath.toLowerCase();
            stmtGetEFSData.setString(1, strFilePath);

            results = stmtGetEFSData.executeQuery();

            if (results != null)
            {
                if (results.next())
                {
                    // The flag is set before setEFSData runs, so if filling the record throws, the
                    // catch logs it and the method still returns true with a partly filled record.
                    recordFound = true;
                    fileMetaDataRecord.setEFSData(results);
                }//* End of if() *//
            }//* End of if () *//

            results.close();
            stmtGetEFSData.close();
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for findRecord: " + strFilePath + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for findRecord: " + strFilePath + e.getMessage());
        }//* End of try-catch() *//

        return recordFound;
    }//* End of findRecord() *//

    /**
     * At or above the trash state the row is deleted instead of updated. For a non-file, rows
     * whose gParID equals this id are deleted first, then the object's own row. On the delete path
     * the result comes from deleteEFSDataRow, which is true whenever the delete runs, even if no
     * row matched. Otherwise the method sets the state, stamps dtLastUpdated with the current
     * time, and returns true only if at least one row changed.
     */
    public boolean updateRecordObjectState(String gObjID, int iNewState, boolean isFile)
    {
        // Don't update state, just delete row from EFS...
        if (iNewState >= ThreadXData.OBJECT_STATE_DEL_TRASH)
        {
            if (isFile == false)
            {
                // This removes only direct children, the rows whose gParID is this id; rows
                // further down the tree are not matched by this statement.
                deleteEFSDataRows(gObjID);
            }//* End of if () *//

            return deleteEFSDataRow(gObjID);
        }//* End of if () *//

        boolean recordFound = false;

        try
        {
            PreparedStatement stmtUpdateEFSDataObjState = dbConnection.prepareStatement
                ("UPDATE ElephantDesktop.EFSData " +
                 "SET iObjState = ? , " +
                 "   dtLastUpdated = ? " +
                 "WHERE gObjID = ?");

            stmtUpdateEFSDataObjState.clearParameters();

            stmtUpdateEFSDataObjState.setInt(1, iNewState);
            long dtNow = Calendar.getInstance().getTimeInMillis();
            stmtUpdateEFSDataObjState.setLong(2, dtNow);
            stmtUpdateEFSDataObjState.setString(3, gObjID);

            // A zero count, such as for an unknown id, gives false here, unlike the delete path
            // above.
            recordFound = stmtUpdateEFSDataObjState.executeUpdate() > 0;
            stmtUpdateEFSDataObjState.close();
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for updateRecordObjectState: " + gObjID + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for updateRecordObjectState: " + gObjID + e.getMessage());
        }//* End of try-catch() *//

        return recordFound;
    }//* End of updateRecordObjectState() *//

    /**
     * Applies a new state to every row whose gParID is this id, or deletes those rows when the
     * state is at or above trash. Unlike updateRecordObjectState, only iObjState is set and
     * dtLastUpdated is left unchanged. It returns true as soon as the update runs, even when the
     * parent has no children, and false only on an exception.
     */
    public boolean updateChildrenRecordObjectState(String gObjID, int iNewState)
    {
        // Don't update state, just delete row from EFS...
        if (iNewState >= ThreadXData.OBJECT_STATE_DEL_TRASH)
        {
            return deleteEFSDataRows(gObjID);
        }//* End of if () *//

        boolean recordFound = false;

        try
        {
            PreparedStatement stmtUpdateEFSDataObjState = dbConnection.prepareStatement
                ("UPDATE ElephantDesktop.EFSData " +
                 "SET iObjState = ? " +
                 "WHERE gParID = ?");

            stmtUpdateEFSDataObjState.clearParameters();

            stmtUpdateEFSDataObjState.setInt(1, iNewState);
            long dtNow = Calendar.getInstance().getTimeInMillis();
            stmtUpdateEFSDataObjState.setString(2, gObjID);

            stmtUpdateEFSDataObjState.executeUpdate();
            recordFound = true;
            stmtUpdateEFSDataObjState.close();
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for updateChildrenRecordObjectState: " + gObjID + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for updateChildrenRecordObjectState: " + gObjID + e.getMessage());
        }//* End of try-catch() *//

        return recordFound;
    }//* End of updateChildrenRecordObjectState() *//

    /**
     * Overwrites every column of the row whose gObjID equals the record's own gObjID. Because that
     * same id is bound to both the SET and the WHERE clause, this cannot change an object's id.
     * Returns false when no row matched or on an SQLException, so a missing row is reported rather
     * than inserted.
     */
    public boolean updateRecord(FileMetaDataRecord record)
    {
        int id = -1;
        ResultSet results = null;

        PreparedStatement stmtUpdateEFSData = null;

        try
        {
            stmtUpdateEFSData = dbConnection.prepareStatement(
                "UPDATE ElephantDesktop.EFSData" +
                "    SET strFilePath = ?, " +
                "   strParentPath = ?," +
                "   gObjID = ?, " +
                "   gParID = ?, " +
                "\t iObjState = ?, " +
                "\t iObjType = ?, " +
                "\t dtCreated = ?, " +
                "\t dtLastUpdated = ?, " +
                "\t dtLastModified = ?, " +
                "   lSizeB = ?, " +
                "\t bHashSignature = ?," +
                "\t iSyncShareState = ? " +
                "  WHERE gObjID = ?");

            stmtUpdateEFSData.clearParameters();

            if (record.getStrFilePath().equals(""))
            {
                System.out.println(">>>>>> Empty STRFILEPATH");
                Util.printStackTrace();
            }

            stmtUpdateEFSData.setString(1, record.getStrFilePath());
            stmtUpdateEFSData.setString(2, record.getStrParentPath());
            stmtUpdateEFSData.setString(3, record.getGObjID());
            stmtUpdateEFSData.setString(4, record.getGParID());
            stmtUpdateEFSData.setInt(5, record.getIObjState());
            stmtUpdateEFSData.setInt(6, record.getIObjType());
            stmtUpdateEFSData.setLong(7, record.getDtEFSCreated());
            stmtUpdateEFSData.setLong(8, record.getDtEFSLastModified());
            stmtUpdateEFSData.setLong(9, record.getDtLastModified());
            stmtUpdateEFSData.setLong(10, record.getLSizeB());
            stmtUpdateEFSData.setBytes(11, record.getBHashSignature());
            stmtUpdateEFSData.setShort(12, (short)record.getSyncShareState());
            // Parameter 13 is the WHERE key; it must stay the record's current id for the row to
            // be found.
            stmtUpdateEFSData.setString(13, record.getGObjID());

            int rowCount = stmtUpdateEFSData.executeUpdate();

            stmtUpdateEFSData.close();

            if (rowCount <= 0)
            {
                return false;
            }//* End if *//
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQL Exception for EFS.updateRecord " + record.getStrFilePath() + " " + sqle.getMessage());

            if (id != -1)
            {
                return true;
            }//* End if *//

            return false;
        }//* End of try-catch *//

        return true;
    }//* End of updateRecord() *//

    /**
     * Collects every row whose dtCreated lies strictly between the two bounds; with dtStart 100
     * and dtEnd 200, rows at 100 or 200 are left out and 101 to 199 are included. The list holds
     * FileMetaDataRecord objects in database order. On an error it holds whatever was read before
     * the failure, possibly nothing.
     */
    public ArrayList findRecordsByDate(long dtStart, long dtEnd)
    {
        ResultSet results = null;
        ArrayList arrayList = new ArrayList();

        try
        {
            PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                ("SELECT * FROM ElephantDesktop.EFSData WHERE dtCreated > ? and dtCreated < ?");

            stmtGetEFSData.clearParameters();

            stmtGetEFSData.setLong(1, dtStart);
            stmtGetEFSData.setLong(2, dtEnd);

            results = stmtGetEFSData.executeQuery();

            if (results != null)
            {
                while (results.next())
                {
                    FileMetaDataRecord fileMetaDataRecord = new FileMetaDataRecord();
                    fileMetaDataRecord.setEFSData(results);

                    arrayList.add(fileMetaDataRecord);
                }//* End of while() *//
            }//* End of if () *//

            results.close();
            stmtGetEFSData.close();
        } // * End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for findRecordsByDate: " + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for findRecordsByDate: " + e.getMessage());
        }//* End of try-catch() *//

        return arrayList;
    }//* End of findRecordsByDate() *//

    /**
     * Returns a new record built from the newest row for the lowercased path, or null. It does the
     * same lookup as findRecord but leaves the caller's objects alone.
     */
    public FileMetaDataRecord findRecordByPath(String strPath)
    {
        ResultSet results = null;
        FileMetaDataRecord fileMetaDataRecord = null;

        try
        {
            strPath = strPath.toLowerCase();
            PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                ("SELECT * FROM ElephantDesktop.EFSData WHERE strFilePath = ? order by dtCreated desc");

            stmtGetEFSData.clearParameters();

            stmtGetEFSData.setString(1, strPath);

            results = stmtGetEFSData.executeQuery();

            if (results != null)
            {
                if (results.next())
                {
                    fileMetaDataRecord = new FileMetaDataRecord();
                    fileMetaDataRecord.setEFSData(results);
                }//* End of if() *//
            }//* End of if () *//

            results.close();
            stmtGetEFSData.close();
        } // * End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for findRecordByPath: " + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for findRecordByPath: " + e.getMessage());
        }//* End of try-catch() *//

        return fileMetaDataRecord;
    }//* End of findRecordByPath() *//

    /**
     * isParentPath picks the column: true matches rows whose parent path equals the argument, so
     * it lists children in the given state; false matches the row or rows for that exact path.
     * Results come oldest first, which is the reverse of the single-row path lookups that take the
     * newest.
     */
    public ArrayList findRecordByState(String strPath, boolean isParentPath, int iObjState)
    {
        ResultSet results = null;
        ArrayList arrayList = new ArrayList();

        try
        {
            strPath = strPath.toLowerCase();
            PreparedStatement stmtGetEFSData = null;

            if (isParentPath)
            {
                stmtGetEFSData = dbConnection.prepareStatement
                    ("SELECT * FROM ElephantDesktop.EFSData WHERE strParentPath = ? and iObjState = ? order by dtCreated asc");
            } else {
                stmtGetEFSData = dbConnection.prepareStatement
                    ("SELECT * FROM ElephantDesktop.EFSData WHERE strFilePath = ? and iObjState = ? order by dtCreated asc");
            }//* End of if () else() *//

            stmtGetEFSData.clearParameters();

            stmtGetEFSData.setString(1, strPath);
            stmtGetEFSData.setInt(2, iObjState);

            results = stmtGetEFSData.executeQuery();

            if (results != null)
            {
                while (results.next())
                {
                    FileMetaDataRecord fileMetaDataRecord = new FileMetaDataRecord();
                    fileMetaDataRecord.setEFSData(results);

                    arrayList.add(fileMetaDataRecord);
                }//* End of while() *//
            }//* End of if () *//

            results.close();
            stmtGetEFSData.close();
        } // * End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for findRecordByState: " + sqle.getMessage());
            sqle.printStackTrace();
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for findRecordByState: " + e.getMessage());
        }//* End of try-catch() *//

        return arrayList;
    }//* End of findRecordByState() *//

    /**
     * Deletes every row for the lowercased path and returns true whenever the statement runs,
     * including when nothing matched. Only SQLException is caught, so a null path throws a
     * NullPointerException out to the caller.
     */
    public boolean deleteRecord(String strPath)
    {
        boolean bDeleted = false;

        try
        {
            strPath = strPath.toLowerCase();
            PreparedStatement stmtDeleteEFSData = dbConnection.prepareStatement
                ("DELETE FROM ElephantDesktop.EFSData WHERE strFilePath = ?");

            stmtDeleteEFSData.clearParameters();
            stmtDeleteEFSData.setString(1, strPath);
            stmtDeleteEFSData.executeUpdate();
            stmtDeleteEFSData.close();
            bDeleted = true;
        } // * End of try *//

        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }//* End of try-catch *//

        return bDeleted;
    }//* End of deleteRecord() *//

    /**
     * Returns true only when a row with the record's gObjID exists and its stored path equals the
     * record's path exactly, case included. A missing row, a different path, a null stored path or
     * any error gives false. It lets callers check whether an id still refers to the same path.
     */
    public boolean findRecordByGuid(FileMetaDataRecord fileMetaDataRecord)
    {
        boolean result = false;

        try
        {
            ResultSet results = null;

            try
            {
                String gObjID = fileMetaDataRecord.getGObjID();
                PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                    ("SELECT * FROM ElephantDesktop.EFSData WHERE gObjID = ?");

                stmtGetEFSData.clearParameters();

                stmtGetEFSData.setString(1, gObjID);

                results = stmtGetEFSData.executeQuery();

                if (results != null)
                {
                    if (results.next())
                    {
                        String strFilePath = results.getString("strFilePath");

                        // This is a case-sensitive comparison with no lowercasing, unlike the path
                        // queries, so "A.txt" and "a.txt" count as different.
                        if (strFilePath.equals(fileMetaDataRecord.getStrFilePath()))
                        {
                            result = true;
                        } else {
                            result = false;
                        }//* End of if () else() *//

                    } // * End of if () *//
                }//* End of if() *//

                results.close();
                stmtGetEFSData.close();
            } // * End of try *//

            catch (SQLException sqle)
            {
                System.out.println("SQL Exception for findRecordByGuid: " + fileMetaDataRecord.getGObjID() + sqle.getMessage());
            }//* End of catch block() *//

            catch (Exception e)
            {
                System.out.println("Exception for findRecordByGuid: " + fileMetaDataRecord.getGObjID() + e.getMessage());
            }//* End of try-catch() *//
        } // * End of try *//

        catch (Exception e)
        {
            e.printStackTrace();
        }//* End of try-catch *//

        return result;
    } // * End of findRecordByGuid() *//

    // We just want metaData of children... parentPath, Guid and ParentGuid are in metaData...
    public ArrayList findChildren(String strFilePath)
    {
        ResultSet results = null;
        ArrayList arrayList = new ArrayList();

        try
        {
            PreparedStatement stmtGetChildren = dbConnection.prepareStatement
                ("SELECT * FROM ElephantDesktop.EFSData WHERE strParentPath = ?");

            stmtGetChildren.clearParameters();
            strFilePath = strFilePath.toLowerCase();

            stmtGetChildren.setString(1, strFilePath);

            results = stmtGetChildren.executeQuery();

            if (results != null)
            {
                while (results.next())
                {
                    FileMetaDataRecord fileMetaDataRecord = new FileMetaDataRecord();
                    fileMetaDataRecord.setEFSData(results);

                    arrayList.add(fileMetaDataRecord);
                }//* End of while() *//
            }//* End of if () *//

            results.close();
            stmtGetChildren.close();
        } // * End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for findChildren: " + strFilePath + sqle.getMessage());
        }//* End of catch() *//

        catch (Exception e)
        {
            System.out.println("Exception for findChildren: " + strFilePath + e.getMessage());
        }//* End of try-catch() *//

        return arrayList;
    } // * End of findChildren() *//

    //* Returns 2 when no record is found for the file.
    //* Returns 1 when a record is found and the file was modified after it.
    //* Returns 0 when a record is found and the file is missing, not a file,
    //* or not newer than the record.
    public int differentiate(File checkFile)
    {
        int result = 2;

        try
        {
            ResultSet results = null;

            try
            {
                // Lookup uses the lowercased absolute path, the same form the other path queries
                // compare against.
                String strFilePath = checkFile.getAbsolutePath().toLowerCase();

                // A path ending in a colon, such as a bare drive "C:", is kept as given,
                // lowercased, instead of being turned into its absolute form.
                if(checkFile.getPath().endsWith(":"))
                {
                    strFilePath = checkFile.getPath().toLowerCase();
                }//* End of if () *//

                PreparedStatement stmtGetEFSData = dbConnection.prepareStatement
                    ("SELECT * FROM ElephantDesktop.EFSData WHERE strFilePath = ? order by dtCreated desc");

                stmtGetEFSData.clearParameters();

                stmtGetEFSData.setString(1, strFilePath);

                results = stmtGetEFSData.executeQuery();

                if (results != null)
                {
                    if (results.next())
                    {
                        int iObjState =  results.getInt("iObjState");

                        // The existence and type checks run only when a row exists; with no row
                        // the result stays 2 and the file itself is never touched.
                        if (!checkFile.exists())
                        {
                            result = 0;
                        } else if (!checkFile.isFile()) {
                            result = 0;
                        } else {
                            // Integer division drops the milliseconds. A stored 12345600 and a
                            // file time of 12345999 both become 12345, so the result is 0. A file
                            // time of 12346000 becomes 12346 and gives 1.
                            long dbLastModified = results.getLong("dtLastModified") / 1000;
                            long fileLastModified = checkFile.lastModified() / 1000;

                            if (fileLastModified <= dbLastModified)
                            {
                                result = 0;
                            } else {
                                result = 1;
                            }//* End of if () else() *//
                        }//* End of if () else() *//
                    } // * End of if () *//
                }//* End of if() *//

                results.close();
                stmtGetEFSData.close();
            } // * End of try *//
            
            catch (SQLException sqle)
            {
                System.out.println("SQL Exception for differentiate: " + checkFile.getAbsolutePath() + sqle.getMessage());
            }//* End of catch block() *//
            
            catch (Exception e)
            {
                System.out.println("Exception for differentiate: " + checkFile.getAbsolutePath() + e.getMessage());
            }//* End of try-catch() *//
        } // * End of try *//
        
        catch (Exception e)
        {
            e.printStackTrace();
        }//* End of try-catch *//

        return result;
    } // * End of differentiate(File checkFile) *//

    /**
     * Deletes the row or rows with this gObjID. It returns true unless an exception occurs, so a
     * missing id still reports success. updateRecordObjectState passes this value back to its
     * caller.
     */
    public boolean deleteEFSDataRow(String gObjID)
    {
        boolean rowDeleted = true;

        try
        {
            PreparedStatement stmtDeleteEFSDataRow = dbConnection.prepareStatement
                ("DELETE FROM ElephantDesktop.EFSData WHERE gObjID = ?");

            stmtDeleteEFSDataRow.clearParameters();
            stmtDeleteEFSDataRow.setString(1, gObjID);
            stmtDeleteEFSDataRow.executeUpdate();

            stmtDeleteEFSDataRow.close();
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for deleteEFSDataRow: " + gObjID + sqle.getMessage());
            sqle.printStackTrace();
            rowDeleted = false;
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for deleteEFSDataRow: " + gObjID + e.getMessage());
            rowDeleted = false;
        }//* End of try-catch() *//

        return rowDeleted;
    }//* End of deleteEFSDataRow() *//

    /**
     * Deletes every row whose gParID is the given id, which is each direct child of that object.
     * Rows deeper in the tree are not matched. As with deleteEFSDataRow, true means the statement
     * ran, not that any row was removed.
     */
    public boolean deleteEFSDataRows(String gObjID)
    {
        boolean rowDeleted = true;

        try
        {
            PreparedStatement stmtDeleteEFSDataRow = dbConnection.prepareStatement
                ("DELETE FROM ElephantDesktop.EFSData WHERE gParID = ?");

            stmtDeleteEFSDataRow.clearParameters();
            stmtDeleteEFSDataRow.setString(1, gObjID);
            stmtDeleteEFSDataRow.executeUpdate();

            stmtDeleteEFSDataRow.close();
        }//* End of try *//

        catch (SQLException sqle)
        {
            System.out.println("SQLException for deleteEFSDataRows: " + gObjID + sqle.getMessage());
            sqle.printStackTrace();
            rowDeleted = false;
        }//* End of catch *//

        catch (Exception e)
        {
            System.out.println("Exception for deleteEFSDataRows: " + gObjID + e.getMessage());
            rowDeleted = false;
        }//* End of try-catch() *//

        return rowDeleted;
    }//* End of deleteEFSDataRows() *//

}//* End of EFSDataDao class *//
