/*
 * Holds the SQL text that defines the local database: a list of table names, the CREATE TABLE
 * statements for the ElephantDesktop schema, and CREATE INDEX statements. The first two arrays are
 * parallel, so tableNames[i] names the table built by createQueries[i], and a caller pairing them
 * with DatabaseUtil.createTable needs both in the same order. The names are upper case because
 * unquoted SQL identifiers are stored in upper case, and tableExists compares them with a
 * case-sensitive equals.
 */
package CalbeVo.Database;

public class DatabaseQueries {

    /**
     * Order must match createQueries entry by entry. The names carry no schema because dropTable
     * adds the "ElephantDesktop." prefix itself.
     */
    public final static String[] tableNames = {
            "FILEMETADATA",
            "EFSDATA",
            "TRANSFERS",
            "MISCDATA",
            "BACKGROUNDTASKS",
            "SYNCSHARE"
    };

    /**
     * Every table lives in the ElephantDesktop schema. The FOR BIT DATA hash columns hold up to 40
     * raw bytes and are read back with getBytes. Transfers repeats the FileMetaData columns and
     * key exactly. EFSData and SyncShare key on path plus gObjID, so one path may appear under
     * several object IDs, while FileMetaData and Transfers allow one row per path. BackgroundTasks
     * has a generated iTaskID key, so any number of rows can name the same path.
     */
    public final static String[] createQueries = {
            "create table ElephantDesktop.FileMetaData (" +
                    "    strFileName		VARCHAR(256) NOT NULL, " +
                    "    strFilePath   	VARCHAR(512) NOT NULL, " +
                    "    strParentPath   	VARCHAR(512) NOT NULL, " +
                    "    dtCreated  		BIGINT, " +
                    "    dtLastModified	BIGINT NOT NULL, " +
                    "    lSizeB       		BIGINT, " +
                    "    bHashSignature	VARCHAR (40) FOR BIT DATA, " +
                    "    iFile				INTEGER DEFAULT 0, " +
                    "	  iChildren			INTEGER DEFAULT 0, " +
                    "	  iBackupState		INTEGER DEFAULT 1, " +
                    "    strTags		    VARCHAR(90), " +
                    "    PRIMARY KEY (strFilePath))",
            "create table ElephantDesktop.EFSData (" +
                    "    strFilePath		VARCHAR(512) NOT NULL, " +
                    "    strParentPath   	VARCHAR(512) NOT NULL, " +
                    "    gObjID			VARCHAR(40) NOT NULL, " +
                    "    gParID			VARCHAR(40), " +
                    "    iObjState			INTEGER, " +
                    "    iObjType			INTEGER, " +
                    "    dtCreated			BIGINT, " +		//Created == Last Modified internally
                    "    dtLastUpdated		BIGINT, " +
                    "    dtLastModified	BIGINT NOT NULL, " +
                    "    lSizeB       		BIGINT, " +
                    "    bHashSignature	VARCHAR (40) FOR BIT DATA, " +
                    "    iSyncShareState	SMALLINT, " +
                    "    PRIMARY KEY (strFilePath, gObjID))",
            "create table ElephantDesktop.Transfers (" +
                    "    strFileName		VARCHAR(256) NOT NULL, " +
                    "    strFilePath   	VARCHAR(512) NOT NULL, " +
                    "    strParentPath   	VARCHAR(512) NOT NULL, " +
                    "    dtCreated  		BIGINT, " +
                    "    dtLastModified	BIGINT NOT NULL, " +
                    "    lSizeB       		BIGINT, " +
                    "    bHashSignature	VARCHAR (40) FOR BIT DATA, " +
                    "    iFile				INTEGER DEFAULT 0, " +
                    "	  iChildren			INTEGER DEFAULT 0, " +
                    "	  iBackupState		INTEGER DEFAULT 1, " +
                    "    strTags		    VARCHAR(90), " +
                    "    PRIMARY KEY (strFilePath))",
            "create table ElephantDesktop.MiscData (" +
                    "    strKey			VARCHAR(256) NOT NULL, " +
                    "    strValue		   	VARCHAR(512) NOT NULL, " +
                    "    PRIMARY KEY (strKey))",
            "create table ElephantDesktop.BackgroundTasks (" +
                    "    strFilePath		VARCHAR(512) NOT NULL, " +
                    "    strParentPath   	VARCHAR(512) NOT NULL, " +
                    "    gObjID			VARCHAR(40) NOT NULL, " +
                    "    gParID			VARCHAR(40), " +
                    "    iObjState			INTEGER, " +
                    "    iObjType			INTEGER, " +
                    "    dtCreated			BIGINT, " +
                    "    dtLastUpdated		BIGINT, " +
                    "    lSizeB       		BIGINT, " +
                    "    iTaskID			INTEGER PRIMARY KEY GENERATED ALWAYS AS IDENTITY, " +
                    "    iTaskType			INTEGER, " +
                    "    iTaskStatus		INTEGER )",
            "create table ElephantDesktop.SyncShare (" +
                    "    strFilePath		VARCHAR(512) NOT NULL, " +
                    "    gObjID			VARCHAR(40) NOT NULL, " +
                    "    iShareID		INTEGER, " +
                    "    iPermissions	INTEGER, " +
                    "    iShareNode		INTEGER, " +
                    "    strAccessKey	VARCHAR(512) NOT NULL, " +
                    "    PRIMARY KEY (strFilePath, gObjID))"

    };

    /**
     * Only FileMetaData and EFSData get indexes: on file path and parent path, and for EFSData
     * also on the object and parent ID columns. These statements must run after createQueries,
     * since each names a table those statements create.
     */
    public final static String[] indexQueries = {
            // FileMetaData table
            "CREATE INDEX FileMetaData_strFilePath_idx ON ElephantDesktop.FileMetaData (strFilePath)",
            "CREATE INDEX FileMetaData_strParentPath_idx ON ElephantDesktop.FileMetaData (strParentPath)",

            // EFSData table
            "CREATE INDEX EFSData_strFilePath_idx ON ElephantDesktop.EFSData (strFilePath)",
            "CREATE INDEX EFSData_strParentPath_idx ON ElephantDesktop.EFSData (strParentPath)",
            "CREATE INDEX EFSData_strObjIDPath_idx ON ElephantDesktop.EFSData (gObjID)",
            "CREATE INDEX EFSData_strParIDPath_idx ON ElephantDesktop.EFSData (gParID)",
    };

}
