/*
 * Holds the SQL text and integer codes that BackgroundTasksDao uses for the background task table:
 * the column definitions, a create statement built from them, parameterized select, insert, update
 * and delete statements, and codes for task status and task type.
 */
package CalbeVo.Database.BackgroundTasks;

public class BackgroundTasksQueries {

    /**
     * This mixed-case name is used only to build strCreateBackgroundTasksTable; the DAO sets its
     * own upper-case name.
     */
    public static final String strTableName = "BackgroundTasks";

    /**
     * iTaskID is generated always as an identity, so an insert must leave it out, as
     * strSaveBackgroundTask does.
     */
    public static final String BackgroundTasksTableColumns = "    " +
            "strFilePath\t\tVARCHAR(512) NOT NULL, " +
            "    strParentPath   \tVARCHAR(512) NOT NULL, " +
            "    gObjID\t\t\tVARCHAR(40) NOT NULL, " +
            "    gParID\t\t\tVARCHAR(40), " +
            "    iObjState\t\t\tINTEGER, " +
            "    iObjType\t\t\tINTEGER, " +
            "    dtCreated\t\t\tBIGINT, " +
            "    dtLastUpdated\t\tBIGINT, " +
            "    lSizeB       \t\tBIGINT, " +
            "    iTaskID\t\t\tINTEGER PRIMARY KEY GENERATED ALWAYS AS IDENTITY, " +
            "    iTaskType\t\t\tINTEGER, " +
            "    iTaskStatus\t\tINTEGER ";

    public static final String strCreateBackgroundTasksTable = "create table ElephantDesktop." + strTableName + " (" +
            BackgroundTasksTableColumns + ")";

    /**
     * Matches every task that has the given status; findTask reads only the first matching row.
     */
    public static final String strGetTask =
            "SELECT * FROM ElephantDesktop.BackgroundTasks WHERE iTaskStatus = ?";

    public static final String strSaveBackgroundTask =
            "INSERT INTO ElephantDesktop.BackgroundTasks " +
                    "   (strFilePath, strParentPath, gObjID, gParID, iObjState, iObjType, dtCreated, " +
                    "dtLastUpdated, lSizeB, iTaskType, iTaskStatus) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    public static final String strUpdateBackgroundTask =
            "UPDATE ElephantDesktop.BackgroundTasks " +
                    "   SET iTaskStatus = ?" +
                    "   WHERE iTaskID = ?";

    public static final String strDeleteBackgroundTask =
            "DELETE FROM ElephantDesktop.BackgroundTasks WHERE iTaskID = ?";

    /**
     * These are the status codes stored in iTaskStatus. They are declared without final, so any
     * code can reassign them.
     */
    public static int TASK_INITIALIZED = 0;
    public static int TASK_RUNNING = 1;
    public static int TASK_FINISHED = 2;

    public static int TASK_TYPE_UPDATE_CHILDREN = 1;

}
