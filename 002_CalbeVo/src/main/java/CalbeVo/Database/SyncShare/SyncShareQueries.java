/*
 * Holds the SQL for the SyncShare table in schema ElephantDesktop, which SyncShareDao uses to
 * insert rows and to read them by path or by guid.
 */
package CalbeVo.Database.SyncShare;

public class SyncShareQueries 
{
    public static final String strTableName        = "SYNCSHARE";
    
	/**
	 * Rows are keyed on the (strFilePath, gObjID) pair, so one path may appear with several guids
	 * and one guid with several paths, but a repeated pair is rejected.
	 */
	public static final String strCreateSyncShareTable =
	"create table ElephantDesktop.SyncShare (" +
		"    strFilePath\t\tVARCHAR(512) NOT NULL, " +
		"    gObjID\t\t\tVARCHAR(40) " + "NOT NULL, " +
		"    iShareID\t\tINTEGER, " +
		"    iPermissions\tINTEGER, " +
		"    iShareNode\t\tINTEGER, " +
		"    strAccessKey\tVARCHAR(512) NOT NULL, " +
		"    PRIMARY KEY (strFilePath, gObjID)" +
		")";
	
	public static final String strGetSyncShare =
        "SELECT * FROM ElephantDesktop.SyncShare" +
		" WHERE strFilePath = ?";
	
	public static final String strGetSyncShareByGuid =
        "SELECT * FROM ElephantDesktop.SyncShare" +
		" WHERE gObjID = ?";
	
    public static final String strSaveSyncShare =
        "INSERT INTO ElephantDesktop.SyncShare" +
		"    (strFilePath, gObjID, iShareID, iPermissions, iShareNode, strAccessKey)" +
				" VALUES (?, ?, ?, ?, ?, ?)";
}
