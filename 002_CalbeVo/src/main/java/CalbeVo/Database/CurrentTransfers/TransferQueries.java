/*
 * Holds the table name and the parameterized SQL for the transfers table: a create statement,
 * lookups by exact path or by parent path pattern, an insert, two updates and a delete.
 */
package CalbeVo.Database.CurrentTransfers;

public class TransferQueries {

    /**
     * TransferDataDao uses this upper-case name as its table name.
     */
    public static final String strTableName = "TRANSFERS";

    /**
     * strFilePath is the primary key, so a second insert with the same path fails. An insert that
     * leaves out iFile, iChildren or iBackupState gets their defaults of 0, 0 and 1.
     */
    public static final String strCreateTransfersTable = "create table ElephantDesktop.Transfers ("+
                            "    " +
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
            "    PRIMARY KEY (strFilePath))";

    public static final String strGetTransferFile =
            "SELECT * FROM ElephantDesktop.Transfers WHERE strFilePath = ?";
    /**
     * The parameter is a LIKE pattern, so the caller supplies the wildcard; searchIntRecord
     * appends %.
     */
    public static final String strGetTransferFolder =
            "SELECT * FROM ElephantDesktop.Transfers WHERE strParentPath like ?";

    /**
     * Nine columns and nine placeholders. iFile and iChildren are left out, so their defaults
     * apply.
     */
    public static final String strSaveTransfers =
            "INSERT INTO ElephantDesktop.Transfers " +
                    "   (strFileName, strFilePath, strParentPath, dtCreated, dtLastModified,"+
                    "lSizeB, bHashSignature, iBackupState, strTags) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Binds eight values: the new name, path, creation and modification times, hash and tags, then
     * the old path and the old last-modified time. A row changes only when both of the last two
     * still match, so an entry modified since it was read stays as it is. strParentPath and lSizeB
     * are not updated.
     */
    public static final String strUpdateTransfers =
            "UPDATE ElephantDesktop.Transfers " +
                    "SET strFileName = ?, " +
                    "    strFilePath = ?, " +
                    "    dtCreated = ?, " +
                    "    dtLastModified = ?, " +
                    "    bHashSignature = ?, " +
                    "    strTags = ?" +
                    " WHERE strFilePath = ? AND dtLastModified = ?";

    /**
     * Changes only iBackupState for one path; the new state is bound first and the path second.
     */
    public static final String strUpdateIBackupStatus =
            "UPDATE ElephantDesktop.Transfers " +
                    "SET iBackupState = ?" +
                    " WHERE strFilePath = ?";

    /**
     * At most one row matches, because strFilePath is the primary key.
     */
    public static final String strDeleteTransfers =
            "DELETE FROM ElephantDesktop.Transfers WHERE strFilePath = ?";

}
