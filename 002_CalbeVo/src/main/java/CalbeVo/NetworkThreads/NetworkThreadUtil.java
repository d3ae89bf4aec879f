/*
 * Turns command strings into backup, sharing, version-listing and window actions, and answers each
 * with a status or result string. Every public method first strips the leading word with
 * pruneCommand and splits the rest on ";" (shareFiles also splits on "|" to find a password). The
 * parsed paths or IDs then go to the trunk interface for backup sets and object lookups, or to the
 * task manager for shares, downloads and immediate backups. Listings are encoded by
 * populateEFSObjectsResult as "|"-ended records of six ";"-separated fields. Exceptions are caught
 * and printed rather than thrown, so callers only ever receive a string.
 */
package CalbeVo.NetworkThreads;

import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Forms.MainForm;
import CalbeVo.Forms.ManagerForm;
import CalbeVo.CalbeVo_2;
import CalbeVo.OverlayThread;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.Tasks.TaskUtil;
import CalbeVo.TrunkInterface;
import CalbeVo.Util.SystemTrayInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.StringTokenizer;

public class NetworkThreadUtil
{
    /**
     * Kept for later lookups of URL constants and the manager form, and handed to each TaskUtil
     * that startBackups creates.
     */
    private SharedData sharedData;

    private TrunkInterface trunkInterface = null;
    private TaskManager taskManager = null;

    /**
     * Reads the trunk interface and task manager from SharedData once, so this object keeps the
     * references SharedData held at construction.
     */
    public NetworkThreadUtil(SharedData sData)
    {
        this.sharedData = sData;
        this.trunkInterface = sharedData.getTrunkInterface();
        this.taskManager = sharedData.getTaskmanager();
    }


    /**
     * Expects "path1;path2|password" after the leading word; for example "share
     * C:\a.txt;C:\b.txt|pw" gives two paths, a protected share and password "pw". With no "|" part
     * the share is unprotected with an empty password. Returns the share URL or a message, and
     * "Failed" if an exception is caught.
     */
    public String shareFiles(String files)
    {
        String strUrl = "Failed";
        try
        {
            // The expiry is fixed at the current time plus 15 days, before any input is parsed.
            Calendar dtExpire = Calendar.getInstance(); // share expires after 15 days
            int days = 15;
            dtExpire.add(Calendar.DATE, days);

            String shareCommand = "";
            shareCommand = pruneCommand(files);

            // The first token is the file list; an empty pruned command makes nextToken throw,
            // which ends in the "Failed" result.
            StringTokenizer stringMainTokenizer = new StringTokenizer(shareCommand, "|");
            String listFiles = stringMainTokenizer.nextToken();

            StringTokenizer stringFileTokenizer = new StringTokenizer(listFiles, ";");

            ArrayList strPaths = new ArrayList();
            while (stringFileTokenizer.hasMoreElements())
            {
                String token = null;
                token = stringFileTokenizer.nextToken();
                strPaths.add(token);
                File shareFile = new File(token);
                // An existing folder rejects the whole request at once, while a path that does not
                // exist passes this check and is left to the backup lookup below.
                if (shareFile != null && shareFile.exists())
                {
                    if (!shareFile.isFile())
                    {
                        return "Cannot share folders";
                    }
                }
            }

            ArrayList efsObjectsArrayList = trunkInterface.getEFSObjectsByPath(strPaths);
            // Sharing goes ahead only when the lookup returns as many objects as paths were given;
            // any difference is reported as files not yet backed up.
            if (efsObjectsArrayList.size() != strPaths.size())
            {
                return "File(s) have not been backed up. Please back them up before sharing them";
            }
            EFSObject[] sharedObjects = new EFSObject[efsObjectsArrayList.size()];

            for (int i = 0; i < sharedObjects.length; i++)
            {
                EFSObject efsObject = (EFSObject) efsObjectsArrayList.get(i);
                sharedObjects[i] = efsObject;
            }

            String strPassword = "";
            boolean isProtected = false;
            // Any token after "|" marks the share as protected; only that second token is used as
            // the password.
            if (stringMainTokenizer.hasMoreElements())
            {
                isProtected = true;
                strPassword = stringMainTokenizer.nextToken();
            }

            strUrl = taskManager.shareObjects(sharedObjects, isProtected, dtExpire, strPassword);
            // A null URL from the task manager is replaced with a user-facing failure message,
            // which is returned in place of a URL.
            if (strUrl == null)
            {
                strUrl = "File send failed. Please try again. If problem persists, contact support@vendor.example";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return strUrl;
    }

    /**
     * Only the first path is used, and it must resolve to an object in the sync state before its
     * share page is opened in the browser. "Success" is returned when no path is given and also
     * when an exception is caught, so the string does not prove a page was opened.
     */
    public String syncShareFiles(String command)
    {
        try
        {
            System.out.println("SyncShare = " + command);

            String includeFolders = "";
            includeFolders = pruneCommand(command);

            StringTokenizer stringTokenizer = new StringTokenizer(includeFolders, ";");
            ArrayList strPaths = new ArrayList();
            while (stringTokenizer.hasMoreElements())
            {
                String strPath = stringTokenizer.nextToken();
                strPaths.add(strPath);
            }
            if (strPaths.size() == 0)
            {
                return "Success";
            }

            String strFolderPath = (String) strPaths.get(0);
            EFSObject syncShareObject = trunkInterface.getEFSObjectByPath(strFolderPath);
            if (syncShareObject == null || syncShareObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
            {
                return "Folder has not been synced yet. Please place the folder in your \"Everywhere\" folder before sharing it.";
            }

            // The page address is built from the synced object's GUID and name.
            String strEncodedAuthenticatedUrl = sharedData.getUrlConstants().getSharePage(syncShareObject.getObjectUUID().getGuid(),
                    syncShareObject.getObjectName());
            Util.openURL(strEncodedAuthenticatedUrl);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return "Success";
    }

    /**
     * Each path is first offered to startBackups; a path already covered by an existing backup set
     * is handled there and dropped. The rest become one new continuous rule named after the first
     * remaining folder. For example, with "add C:\Docs;C:\Pics" where only Docs is covered, the
     * rule includes just C:\Pics and is named "Pics".
     */
    public String addFolderToBackup(String command)
    {
        try
        {
            System.out.println("AddFolderToBackup = " + command);

            String includeFolders = "";
            includeFolders = pruneCommand(command);

            StringTokenizer stringTokenizer = new StringTokenizer(includeFolders, ";");
            ArrayList strPaths = new ArrayList();
            while (stringTokenizer.hasMoreElements())
            {
                String strPath = stringTokenizer.nextToken();
                if (!startBackups(strPath))
                {
                    strPaths.add(strPath);
                }
            }
            // When every path was already covered, nothing new is added and the call still reports
            // success.
            if (strPaths.size() == 0)
            {
                return "Success";
            }

            String[] includedRules = new String[strPaths.size()];
            for (int i = 0; i < strPaths.size(); i++)
            {
                includedRules[i] = (String) strPaths.get(i);
            }

            // Name it after the first folder
            File firstFolder = new File(includedRules[0]);
            String backupName = firstFolder.getName();
            // The new rule carries no exclusions, extension filters or size limit.
            String[] excludedRules = null;
            String extensions = "";
            String exExtensions = "";
            String strMaxSize = "";

            BackupSetContainer backupSetContainer = trunkInterface.getBackupSetContainer();
            System.out.println("backupSetContainer.addNewRule = " + backupName);
            boolean result = backupSetContainer.addNewRule(backupName, includedRules, excludedRules, extensions, exExtensions, strMaxSize,
                    TrunxStub.ScheduleTypes.Continuous, -1, true);

            // The balloon is shown only when the container accepts the rule; a false result
            // returns "Failure".
            if (result)
            {
                CalbeVo_2.showBalloonMessage("Backup added", "Folder(s) have been added to backups. Backup will start running within a minute",
                        SystemTrayInterface.INFO_MESSAGE_TYPE);
            }
            else
            {
                return "Failure";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "Failure";
        }

        return "Success";
    }

    /**
     * Adds an exclude rule for each path to every backup set whose rules cover it, and stamps the
     * change as addFolderToBackup's new rule does. A path that no set covers is left alone.
     */
    public String removeFolderFromBackup(String command)
    {
        try
        {
            StringTokenizer stringTokenizer = new StringTokenizer(pruneCommand(command), ";");
            BackupSetContainer backupSetContainer = trunkInterface.getBackupSetContainer();
            BackupSet[] backupSetArray = backupSetContainer.DefaultBackupSets;
            // A null DefaultBackupSets makes the loop skip every path, and the method still
            // reports "Success".
            while (stringTokenizer.hasMoreElements() && backupSetArray != null)
            {
                String strPath = stringTokenizer.nextToken();
                for (int i = 0; i < backupSetArray.length; i++)
                {
                    // One path can receive an exclude rule in several sets, and markRulesChanged
                    // runs once per matching set.
                    if (backupSetArray[i].fileSatisfiesRule(new File(strPath), true))
                    {
                        backupSetArray[i].addNewRule(TrunxStub.Verbs.Exclude, null, strPath, TrunxStub.Predicates.FolderName);
                        backupSetContainer.markRulesChanged();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "Failure";
        }
        return "Success";
    }

    // Start backups of files only
    private boolean startBackups(String strPath)
    {
        // Returns true for the first set whose rules cover an existing path, whether it is a file
        // or a folder. It returns false for a missing path, no sets, no covering set, or a caught
        // exception. addFolderToBackup relies on this to skip paths that are already backed up.
        boolean result = false;

        try
        {
            BackupSetContainer backupSetContainer = trunkInterface.getBackupSetContainer();
            BackupSet[] backupSetArray = backupSetContainer.DefaultBackupSets;
            if (backupSetArray == null)
            {
                return result;
            }
            for (int i = 0; i < backupSetArray.length; i++)
            {
                BackupSet backupSet = backupSetArray[i];
                File checkFile = new File(strPath);
                if (checkFile.exists())
                {
                    if (backupSet.fileSatisfiesRule(checkFile, true))
                    {
                        // Only a regular file starts an immediate backup; a covered folder just
                        // returns true with no task started.
                        if (checkFile.isFile())
                        {
                            TaskUtil taskUtil = new TaskUtil(sharedData);
                            taskUtil.initialize(backupSet, checkFile, false);

                            Thread runner = new Thread(taskUtil);
                            // The task runs on its own minimum-priority thread, so this method
                            // returns without waiting for the backup.
                            runner.setPriority(Thread.MIN_PRIORITY);
                            runner.start();
                        }
                        return true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Splits the paths on ";" and looks up each existing regular file on its own, gathering every
     * version of all of them into one listing. Folders and missing paths are skipped. If no
     * version is found, a placeholder record is returned whose third field, the name column of
     * populateEFSObjectsResult, holds the message. An exception returns the empty string or
     * whatever result was already set.
     */
    public String listVersions(String command)
    {
        String strResult = "";

        try
        {
            String strFilePath = "";
            strFilePath = pruneCommand(command);

            ArrayList pathArrayList = new ArrayList();

            // A single path without ";" is added whole, so a path holding spaces or other
            // characters still stays one entry.
            if (strFilePath.indexOf(";") != -1)
            {
                StringTokenizer stringFileTokenizer = new StringTokenizer(strFilePath, ";");
                while (stringFileTokenizer.hasMoreElements())
                {
                    String token = null;
                    token = stringFileTokenizer.nextToken();
                    pathArrayList.add(token);
                }
            }
            else
            {
                pathArrayList.add(strFilePath);
            }

            boolean versionsFound = false;
            ArrayList versionObjectArrayList = new ArrayList();

            for (int i = 0; i < pathArrayList.size(); i++)
            {
                String strThisFilePath = (String) pathArrayList.get(i);
                File checkFile = new File(strThisFilePath);
                if (checkFile.isFile())
                {
                    ArrayList thisPathArrayList = new ArrayList();
                    thisPathArrayList.add(strThisFilePath);
                    ArrayList efsObjectArrayList = trunkInterface.getEFSObjectsByPath(thisPathArrayList);
                    if (efsObjectArrayList.size() > 0)
                    {
                        EFSObject efsObject = (EFSObject) efsObjectArrayList.get(0);

                        EFSObjectContainer versionContainer = trunkInterface.listVersions(efsObject);
                        // Collections.list copies the container's enumeration into a list so the
                        // versions can be read by index.
                        ArrayList versions = Collections.list(versionContainer.elements());

                        for (int j = 0; j < versions.size(); j++)
                        {
                            versionsFound = true;
                            versionObjectArrayList.add(versions.get(j));
                        }
                    }
                }
            }
            if (versionsFound)
            {
                strResult = populateEFSObjectsResult(versionObjectArrayList);
            }
            else
            {
                strResult = " ; ;No older versions; ; ; |";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Looks up all given paths in one call, folders included, and lists whatever objects come
     * back. When none are found, the placeholder record reports that nothing has been backed up;
     * an exception leaves "Failure".
     */
    public String listProperties(String command)
    {
        String strResult = "Failure";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try
        {
            String strFilePath = "";
            strFilePath = pruneCommand(command);

            ArrayList pathArrayList = new ArrayList();
            if (strFilePath.indexOf(";") != -1)
            {
                StringTokenizer stringFileTokenizer = new StringTokenizer(strFilePath, ";");
                while (stringFileTokenizer.hasMoreElements())
                {
                    String token = null;
                    token = stringFileTokenizer.nextToken();

                    pathArrayList.add(token);
                }
            }
            else
            {
                pathArrayList.add(strFilePath);
            }

            ArrayList efsObjectArrayList = trunkInterface.getEFSObjectsByPath(pathArrayList);
            if (efsObjectArrayList.size() > 0)
            {
                strResult = populateEFSObjectsResult(efsObjectArrayList);
            }
            else
            {
                strResult = " ; ;Has not been backed up yet; ; ; |";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Takes one path, which must exist or "Failure" is returned. A file is replaced by its parent
     * folder, so the deleted objects of the surrounding folder are listed.
     */
    public String listDeleted(String command)
    {
        String strResult = "Failure";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try
        {
            String strFilePath = "";
            strFilePath = pruneCommand(command);

            File checkFile = new File(strFilePath);
            if (!checkFile.exists())
            {
                return strResult;
            }
            // Make sure we are working with the folder itself, not the file in the folder
            if (checkFile.isFile())
            {
                checkFile = checkFile.getParentFile();
            }

            ArrayList efsObjectArrayList = trunkInterface.getAllDeletedChildren(checkFile.getAbsolutePath());
            if (efsObjectArrayList.size() > 0)
            {
                strResult = populateEFSObjectsResult(efsObjectArrayList);
                System.out.println("Result for listDeleted = " + strResult);
            }
            else
            {
                strResult = " ; ;No archived files in this folder; ; ; |";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Expects "objectId;targetPath" after the leading word and ignores any further tokens. A
     * missing target path makes nextToken throw, giving "Failure". "Downloading" is returned once
     * getEFSObject returns without an exception.
     */
    public String download(String command)
    {
        String strResult = "Failure";

        try
        {
            String strFilePath = "";
            strFilePath = pruneCommand(command);

            StringTokenizer stringTokenizer = new StringTokenizer(strFilePath, ";");
            String[] strObjID = new String[1];
            strObjID[0] = stringTokenizer.nextToken();
            String targetFileLocation = stringTokenizer.nextToken();

            taskManager.getEFSObject(strObjID, new File(targetFileLocation));
            strResult = "Downloading";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Joins the include paths of every default set with ";" in set order; for example set A with
     * [C:\a] and set B with [D:\b, D:\c] give "C:\a;D:\b;D:\c". A null set array returns "", and
     * sets holding no paths leave the initial "Failure".
     */
    public String getConfig(String command)
    {
        String strResult = "Failure";

        try
        {
            // Just return paths from current BackupSets, excluding all sub-paths and all pattern info
            BackupSetContainer backupSetContainer = trunkInterface.getBackupSetContainer();
            BackupSet[] backupSetArray = backupSetContainer.DefaultBackupSets;
            if (backupSetArray == null)
            {
                return "";
            }

            boolean pathAdded = false;
            for (int i = 0; i < backupSetArray.length; i++)
            {
                BackupSet backupSet = backupSetArray[i];

                String[] strIncludePaths = backupSet.getPathArray();
                for (int j = 0; j < strIncludePaths.length; j++)
                {
                    // The pathAdded flag overwrites "Failure" with the first path and keeps a
                    // leading ";" off the result.
                    if (pathAdded)
                    {
                        strResult += ";" + strIncludePaths[j];
                    }
                    else
                    {
                        strResult = strIncludePaths[j];
                        pathAdded = true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Passes every ";"-separated path to the task manager in one call and answers with the same
     * "Downloading" status that download uses.
     */
    public String immediateBackup(String command)
    {
        String strResult = "Failure";

        try
        {
            String strFilePath = "";
            strFilePath = pruneCommand(command);

            StringTokenizer stringTokenizer = new StringTokenizer(strFilePath, ";");
            ArrayList strPaths = new ArrayList();
            while (stringTokenizer.hasMoreElements())
            {
                strPaths.add(stringTokenizer.nextToken());
            }

            taskManager.immediateBackup(strPaths);
            strResult = "Downloading";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Recognises exactly "Backup", "Explorer" and "Progress", matched case-sensitively. Any other
     * name, or a null manager form, returns "Failure".
     */
    public String showWindow(String command)
    {
        String strResult = "Failure";

        try
        {
            ManagerForm managerForm = sharedData.getManager();
            if (managerForm == null)
            {
                return strResult;
            }

            String windowName = "";
            windowName = pruneCommand(command);

            if (windowName.equals("Backup"))
            {
                managerForm.launchMainForm(MainForm.STEP_BACKUP);
                strResult = "Success";
            }
            else if (windowName.equals("Explorer"))
            {
                managerForm.launchExplorer();
                strResult = "Success";
            }
            else if (windowName.equals("Progress"))
            {
                managerForm.launchProgressReport(true);
                strResult = "Success";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Drops everything up to and including the first space; for example "list C:\My Files\a.txt"
     * becomes "C:\My Files\a.txt", since later spaces are kept. With no space, indexOf gives -1
     * and substring(0) returns the whole command. A null command is caught and yields "".
     */
    private String pruneCommand(String command)
    {
        String prunedCommand = "";
        try
        {
            int spaceIndex = command.indexOf(" ");
            prunedCommand = command.substring(spaceIndex + 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return prunedCommand;
    }


    /**
     * Builds one record per object as "guid;type;name;size;createDate;state|", with the date
     * formatted as yyyy-MM-dd. Records are simply concatenated, so an empty list gives "". The
     * placeholder records in the listing methods follow the same six-field layout.
     */
    private String populateEFSObjectsResult(ArrayList efsObjectArrayList)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String strResult = "";

        for (int i = 0; i < efsObjectArrayList.size(); i++)
        {
            EFSObject versionObject = (EFSObject) efsObjectArrayList.get(i);
            String strFileType = "Folder";
            String strBackupState = "Backed up";
            // Files are always reported as "Backed up" with a readable size. Folders get their
            // state text from their icon type and a single space as their size, which keeps six
            // fields in every record.
            if (versionObject.isFile())
            {
                strFileType = "File";
            }
            else
            {
                strBackupState = OverlayThread.getBackupStateStr(versionObject.getIconType());
            }
            String strSize = " ";
            if (versionObject.isFile())
            {
                strSize = Util.toFriendlyByteString(versionObject.getSizePlainBytes());
            }

            strResult += versionObject.getObjectUUID().getGuid() + ";" + strFileType + ";" + versionObject.getObjectName() + ";" + strSize + ";"
                    + dateFormat.format(versionObject.getCreateDate().getTime()) + ";" + strBackupState + "|";
        }

        return strResult;
    }

}
