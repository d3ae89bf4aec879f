/*
 * Holds the SQL text for the MiscData key/value table in schema ElephantDesktop, which MiscDataDao
 * prepares as statements.
 */
package CalbeVo.Database.Misc;

public class MiscQueries 
{
    public static final String	strTableName = "MISCDATA";
	
    /**
     * strKey is the primary key, so each key has at most one row; keys hold up to 256 and values
     * up to 512 characters, and neither may be null.
     */
    public static final String MiscColumns = "    strKey\t\t\tVARCHAR(256) NOT NULL, " +
										"    strValue\t\t   \tVARCHAR(512) NOT NULL, "  +
										"    PRIMARY KEY (strKey)";

    public static final String	strCreateMiscTable = "create table ElephantDesktop.MiscData (" +
										   MiscColumns + 
												   ")";
    
    public static final String strGetKey = "SELECT * FROM ElephantDesktop.MiscData WHERE strKey = ?";
    
    public static final String strSaveMiscData = "INSERT INTO ElephantDesktop.MiscData" +
				"    (strKey, strValue)" +
				" VALUES (?, ?)";

    public static final String strUpdateMData =
	"UPDATE ElephantDesktop.MiscData SET strValue = ? WHERE strKey = ?";
	
    public static final String strDeleteMiscData = "DELETE FROM ElephantDesktop.MiscData WHERE strKey = ?";
    
}
