/*
 * Holds the SQL text for the ElephantDesktop.FileMetaData table, keyed by a unique strFilePath. It
 * covers the table and index definitions, lookup by path or parent path, a full-row insert and
 * update, a backup-state update, and a delete by path. Parameter positions in each string match
 * the order in which FileMetaDataDao binds them.
 */
package CalbeVo.Database.FileMetaData;

public class FileMetaDataQueries {


    public final static String strTableName = "FILEMETADATA";

    /**
     * This repeats the column body of strCreateFileMetaDataTable. iChildren appears here but in
     * neither the insert nor the update, so rows keep its DEFAULT 0.
     */
    public final static String FileMetaDataTableColumns = "    strFileName\t\tVARCHAR(256) NOT NULL, " +
            "    strFilePath   \tVARCHAR(512) NOT NULL, " +
            "    strParentPath   \tVARCHAR(512) NOT NULL, " +
            "    dtCreated  \t\tBIGINT, " +
            "    dtLastModified\tBIGINT NOT NULL, " +
            "    lSizeB       \t\tBIGINT, " +
            "    bHashSignature\tVARCHAR (40) FOR BIT DATA, " +
            "    iFile\t\t\t\tINTEGER DEFAULT 0," +
            " \t  iChildren\t\t\tINTEGER DEFAULT 0," +
            " \t  iBackupState\t\tINTEGER DEFAULT 1, " +
            "    strTags\t\t    VARCHAR(90), " +
            "    PRIMARY KEY (strFilePath)";


    public final static String strCreateFileMetaDataTable =
            "create table ElephantDesktop.FileMetaData" +
            " (" +
                    "    strFileName\t\tVARCHAR(256) NOT NULL, " +
                    "    strFilePath   \tVARCHAR(512) NOT NULL, " +
                    "    strParentPath   \tVARCHAR(512) NOT NULL, " +
                    "    dtCreated  \t\tBIGINT, " +
                    "    dtLastModified\tBIGINT NOT NULL, " +
                    "    lSizeB       \t\tBIGINT, " +
                    "    bHashSignature\tVARCHAR (40) FOR BIT DATA, " +
                    "    iFile\t\t\t\tINTEGER DEFAULT 0," +
                     " \t  iChildren\t\t\tINTEGER DEFAULT 0," +
                    " \t  iBackupState\t\tINTEGER DEFAULT 1, " +
                    "    strTags\t\t    VARCHAR(90), " +
                    "    PRIMARY KEY (strFilePath)" +
            ")";


    public final static String strFilePathIndex = "CREATE INDEX FileMetaData_strFilePath_idx ON ElephantDesktop.FileMetaData (strFilePath)";
    public final static String strCreateParentPathIndex = "CREATE INDEX FileMetaData_strParentPath_idx ON ElephantDesktop.FileMetaData (strParentPath)";
    /**
     * The match is exact and case-sensitive in SQL, which is why FileMetaDataDao lowercases paths
     * before binding them.
     */
    public final static String strGetFileMetaData = "SELECT * FROM ElephantDesktop.FileMetaData WHERE strFilePath = ?";
    /**
     * This returns only the direct children of a path.
     */
    public final static String strGetChildren = "SELECT * FROM ElephantDesktop.FileMetaData WHERE strParentPath = ?";

    /**
     * Ten parameters in column order, from strFileName to strTags. iChildren is omitted, and
     * iBackupState is always supplied, so its default of 1 applies only to rows inserted by other
     * statements.
     */
    public final static String strSaveFileMetaData = "INSERT INTO ElephantDesktop.FileMetaData " +
            "   (strFileName, strFilePath, strParentPath, dtCreated, dtLastModified," +
            "lSizeB, bHashSignature, iFile, iBackupState, strTags) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Parameters 1 to 10 set the columns in the same order as the insert, and parameter 11 selects
     * the row by its current path.
     */
    public final static String strUpdateFileMetaData = "UPDATE ElephantDesktop.FileMetaData " +
            "   SET strFileName = ?," +
            " \t strFilePath = ?," +
            " \t strParentPath = ?," +
            "    dtCreated = ?," +
            " \t dtLastModified = ?," +
            " \t lSizeB = ? ," +
            " \t bHashSignature = ?," +
            " \t iFile = ?," +
            " \t iBackupState = ?," +
            "    strTags = ? " +
            " WHERE strFilePath = ?";

    /**
     * The first parameter is the new state and the second is the path.
     */
    public final static String strUpdateIBackupStatus = "UPDATE ElephantDesktop.FileMetaData " + "SET iBackupState = ? WHERE strFilePath = ?";

    /**
     * strFilePath is the primary key, so this removes at most one row.
     */
    public final static String strDeleteFileMetaData = "DELETE FROM ElephantDesktop.FileMetaData WHERE strFilePath = ?";

}
