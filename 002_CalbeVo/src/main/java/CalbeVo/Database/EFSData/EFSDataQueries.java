/*
 * Holds the SQL text for the ElephantDesktop.EFSData table as string constants: one table
 * definition, four index definitions, and the select, insert, update and delete statements. Rows
 * are keyed by file path plus object ID, and the statements find them by path, parent path, object
 * ID, parent object ID, hash, state or creation time. Each statement uses positional ? parameters
 * that callers must bind in the column order written in the string.
 */
package CalbeVo.Database.EFSData;

public class EFSDataQueries {

    public final static String strTableName = "EFSDATA";

    /**
     * The primary key is (strFilePath, gObjID), so one path can hold several rows that differ by
     * object ID. That is why strGetEFSData returns a list ordered newest dtCreated first rather
     * than a single row.
     */
    public final static String strCreateEFSTable =
            "create table ElephantDesktop.EFSData" +
            " (" +
                    "    strFilePath\t\tVARCHAR(512) NOT NULL, " +
                    "    strParentPath   \tVARCHAR(512) NOT NULL, " +
                    "    gObjID\t\t\tVARCHAR(40) NOT NULL, " +
                    "    gParID\t\t\tVARCHAR(40), " +
                    "    iObjState\t\t\tINTEGER, " +
                    "    iObjType\t\t\tINTEGER, " +
                    "    dtCreated\t\t\tBIGINT, " +
                    "    dtLastUpdated\t\tBIGINT, " +
                    "    dtLastModified\tBIGINT NOT NULL, " +
                    "    lSizeB       \t\tBIGINT, " +
                    "    bHashSignature\tVARCHAR (40) FOR BIT DATA, " +
                    "    iSyncShareState\tSMALLINT, " +
                    "    PRIMARY KEY (strFilePath, gObjID)" +

            ")";


    // P1 Get
    public static final String strGetEFSData = "SELECT * FROM ElephantDesktop.EFSData WHERE strFilePath = ? order by dtCreated desc";
    /**
     * These four indexes cover the columns that the WHERE clauses below filter on: strFilePath,
     * strParentPath, gObjID and gParID.
     */
    public final static String strFilePathIndex = "CREATE INDEX EFSData_strFilePath_idx ON ElephantDesktop.EFSData (strFilePath)";
    public final static String strParentPathIndex = "CREATE INDEX EFSData_strParentPath_idx ON ElephantDesktop.EFSData (strParentPath)";
    public final static String strObjIDIndex = "CREATE INDEX EFSData_strObjIDPath_idx ON ElephantDesktop.EFSData (gObjID)";
    public final static String strParIDIndex = "CREATE INDEX EFSData_strParIDPath_idx ON ElephantDesktop.EFSData (gParID)";
    /**
     * bHashSignature is declared FOR BIT DATA, so the value bound here is compared as binary data,
     * not as text.
     */
    public static final String strGetEFSDataByHashSignature =
            "SELECT * FROM ElephantDesktop.EFSData WHERE bHashSignature = ?";
    /**
     * This matches only the direct children whose strParentPath equals the bound path exactly;
     * deeper descendants are not returned.
     */
    public final static String strGetChildren = "SELECT * FROM ElephantDesktop.EFSData WHERE strParentPath = ?";


    // P2 Gets
    public final static String strGetEFSDataByState = "SELECT * FROM ElephantDesktop.EFSData WHERE strFilePath = ?" +
            " and iObjState = ? order by dtCreated asc";
    /**
     * Unlike strGetEFSData, the state-filtered queries order oldest dtCreated first.
     */
    public static final String strGetEFSDataByParentAndState = "SELECT * FROM ElephantDesktop.EFSData WHERE strParentPath = ?" +
            " and iObjState = ? order by dtCreated asc";
    /**
     * gObjID is not unique on its own in the key, so this can return more than one row.
     */
    public static final String strGetEFSDataByGuid = "SELECT * FROM ElephantDesktop.EFSData WHERE gObjID = ?";

    // P3 Misc
    // save
    public final static String strSaveEFSData = "INSERT INTO ElephantDesktop.EFSData " +
            "   (strFilePath, strParentPath, gObjID, gParID, iObjState, iObjType, dtCreated, dtLastUpdated, dtLastModified, lSizeB, bHashSignature, iSyncShareState) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    // update
    public final static String strUpdateEFSData = "UPDATE ElephantDesktop.EFSData " +
            "   SET strFilePath = ?, " +
            "   strParentPath = ?,  " +
            " gObjID = ?,   " +
            " gParID = ?," +
            " \t iObjState = ?," +
            " \t iObjType = ?," +
            " \t dtCreated = ?," +
            " \t dtLastUpdated = ?," +
            " \t dtLastModified = ?," +
            "    lSizeB = ?," +
            " \t bHashSignature = ?," +
            "\t iSyncShareState = ? " +
            "  WHERE gObjID = ?";

    // update object state
    public final static String strUpdateObjState = "UPDATE ElephantDesktop.EFSData" +
            " SET iObjState = ? , " +
            "   dtLastUpdated = ? WHERE gObjID = ?";

    // update children state
    public final static String strUpdateChildrenObjState = "UPDATE ElephantDesktop.EFSData" +
            " SET iObjState = ? WHERE gParID = ?";

    /**
     * The parameters are bound as share state, then update timestamp, then object ID, matching the
     * order of the placeholders.
     */
    public final static String strSyncShareState = "UPDATE ElephantDesktop.EFSData" +
            " SET iSyncShareState = ? , " +
            "   dtLastUpdated = ? WHERE gObjID = ?";

    // delete
    public final static String strDeleteEFSData = "DELETE FROM ElephantDesktop.EFSData WHERE strFilePath = ?";
    /**
     * This removes rows for a single object ID, while strDeleteEFSData removes every row stored at
     * a path.
     */
    public final static String strDeleteEFSDataRow = "DELETE FROM ElephantDesktop.EFSData WHERE gObjID = ?";
    /**
     * This removes every row whose gParID matches, that is, all the rows recorded as children of
     * one object.
     */
    public final static String strDeleteEFSDataRows = "DELETE FROM ElephantDesktop.EFSData WHERE gParID = ?";
    /**
     * Both bounds are exclusive. With bounds 100 and 200, a row created at 100 or 200 is skipped,
     * and rows from 101 to 199 match.
     */
    public static final String strGetEFSDataByDate = "SELECT * FROM ElephantDesktop.EFSData WHERE dtCreated > ? and dtCreated < ?";

}
