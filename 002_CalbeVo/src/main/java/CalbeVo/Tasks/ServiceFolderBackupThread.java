/*
 * Backs up one local folder tree to remote storage on its own thread, walking directories with an
 * explicit stack and creating a remote object for each folder and new or changed file under the
 * machine object. run() counts itself in SharedData.totalJobsRunning and calls scan(), which calls
 * scanIterative(); that passes each listed entry to putEFSObject() for rule, pause and stop
 * checks, and then to putEFSTreeIterative(), which resolves the path one segment at a time against
 * remote listings and a directory cache. When a directory and all its subdirectories are finished,
 * manageVersionsAndDeletedChildren() marks vanished children and ages out old versions through
 * updateObjects(). The thread shares taskError, newDirScanned, filesScanned and the exclusion list
 * across these calls, and the constructor must build the exclusion list before the scan starts.
 */
package CalbeVo.Tasks;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.ThumbNails.ThumbNailGenerator;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Database.BackgroundTasks.BackgroundTasksQueries;
import CalbeVo.FileSystemWatcher.FileSystemEventListener;
import CalbeVo.FileSystemWatcher.FileSystemWatcher;
import CalbeVo.FileSystemWatcher.MacFileSystemWatcher;
import CalbeVo.FileSystemWatcher.MacNativeFileSystemWatcher;
import CalbeVo.FileSystemWatcher.WindowsFileSystemWatcher;
import CalbeVo.OverlayThread;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.TrunkInterface;

import com.renlaren.svc.ese.TrunxStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ServiceFolderBackupThread<V> extends Thread {

    /**
     * Job settings and controls: supplies the rules, pause and stop flags and cutoffs, and
     * receives the current file name, file marks and the current object.
     */
    private BackupSet backupSet;
    private TrunkInterface trunkInterface;
    private File startFileLocations;
    /**
     * Sum of lengths of files that putEFSTreeIterative finished without throwing, whatever it
     * returned; reported by getTransferred().
     */
    private long uploadSize = 0;
    /**
     * Set by any failed step; run() only logs it, so failures show through the error log rather
     * than by stopping the scan.
     */
    private boolean taskError = false;
    /**
     * Set to true by scanIterative each time it lists a directory, and cleared by
     * putEFSTreeIterative once a segment gets past the existing-object checks; while it is false
     * and differentiate() reports 2, the remote child lookups are skipped.
     */
    private boolean newDirScanned = true;
    private static boolean parallelProcessing = false;
    /**
     * Static, so a value set through setParallelThreads applies to every instance.
     */
    private static int parallelThreads = 5;
    private Explorer trunkExplorer;
    private EFSObjectContainer efsObjectContainer;
    private TaskManager taskManager;
    /**
     * Entries are matched as substrings of the lowercased absolute path in isExcluded, so each
     * entry must be lowercase to match; e.g. "c:\\windows" also excludes "c:\\windowsapps\\x".
     */
    private ArrayList excludeList = new ArrayList();
    private File targetFileLocation = null;
    private String currentObjectID;
    /**
     * Queue that file-system watchers append changed paths to; each watcher created here receives
     * this same queue.
     */
    private ConcurrentLinkedQueue inotifyList = new ConcurrentLinkedQueue();
    private Hashtable inotifyHandleList = new Hashtable();
    /**
     * Set only when a start location is a single file, so the hostType < 0 listener queues events
     * for that path alone.
     */
    private String monitoringFile = null;
    /**
     * Counts regular files across the whole scan; the throttle check in scanIterative runs for
     * every entry, so while this rests on a multiple of 1000 (including 0 before the first file)
     * each entry, folders too, pauses 200 ms.
     */
    private int filesScanned = 0;

    private OverlayUtil overlayUtil;

    /**
     * Created and started on the first directory seen when hostType >= 2000; later directories are
     * only added to the same watcher.
     */
    private MacFileSystemWatcher macFileSystemWatcher = null;

    public ServiceFolderBackupThread(TaskManager manager, String parentID, File startFileLocation, BackupSet iBackupSet, TrunkInterface ti) {
        backupSet = iBackupSet;
        trunkInterface = ti;
        startFileLocations = startFileLocation;
        taskManager = manager;

        trunkExplorer = taskManager.getTrunkExplorer();
        efsObjectContainer = taskManager.getEFSObjectContainer();

        // Marks the set as a backup, so transfers driven by this set go from local to remote.
        backupSet.setIDirection(BackupSet.directionBackup);

        // These first entries are added without lowercasing; setExcludedDirs below adds lowercased
        // copies so the lowercase path comparison can match them.
        excludeList.add(BackupSet.trashDir);
        excludeList.add(BackupSet.libraryCacheDir);
        // The drive-C system folders are only excluded when hostType is below 2000, the branch in
        // which Windows paths are used elsewhere in this class.
        if (MetaTrunxInterface.hostType < 2000) {
            excludeList.add("c:\\windows");
            excludeList.add("c:\\program files");
            excludeList.add("c:\\$recycle.bin");
            excludeList.add("c:\\recycler");
            excludeList.add("c:\\programdata");
            excludeList.add("c:\\users\\all users");

        }
        setExcludedDirs();
        overlayUtil = new OverlayUtil(trunkInterface);

    }

    public void run() {
        try {

            // The shared job counter is changed only while holding the SharedData.class lock, so
            // concurrent backup threads do not lose updates.
            synchronized (SharedData.class) {
                SharedData.totalJobsRunning++;
            }

            // scan() always returns true, so the error log line below depends on taskError alone.
            boolean result = this.scan();

            if (taskError || !result) {
                Util.debug("ServiceBackupTask: Error");
            }

        } catch (Exception e) {
            Util.debug("Upload failed: " + currentObjectID);
            taskError = true;
            trunkInterface.addErrorrLog(targetFileLocation.getAbsolutePath(), e.getMessage());
            Util.debugException(e);
        }
        // The counter is decremented and the worker released on both the success and exception
        // paths, since this code follows the try/catch.
        synchronized (SharedData.class) {
            SharedData.totalJobsRunning--;
        }
        backupSet.decrementParallelWorkers();
        synchronized (SharedData.class) {
            // Clamps the shared counter at zero in case decrements have outnumbered increments.
            if (SharedData.totalJobsRunning < 0) {
                SharedData.totalJobsRunning = 0;
            }
        }
        
    }

    /**
     * Builds a local description of a file or folder, not yet sent anywhere, with a fresh random
     * UUID on every call; an exception part way is logged and the partly filled object is still
     * returned.
     */
    private EFSObject initializeEFSObject(File sourceFile, String parentID, String parentPath) {
        EFSObject sourceObject = new EFSObject(trunkExplorer, efsObjectContainer);
        try {
            String name = sourceFile.getName();
            // A drive root such as "C:\\" has an empty name, so the first two characters of its
            // path ("C:") are used instead.
            if (name.equals("") && sourceFile.getAbsolutePath().indexOf(":") != -1) {
                name = sourceFile.getAbsolutePath().substring(0, 2);
            }
            sourceObject.setObjectName(name);
            sourceObject.setLocalObjectPath(sourceFile.getAbsolutePath());
            sourceObject.setObjectPath(parentPath);
            String randomUUID = Util.getRandomGuid();
            sourceObject.setObjectUUID(randomUUID);
            sourceObject.setParentUUID(parentID);
            sourceObject.setSizePlainBytes(sourceFile.length());

            // Create and last-accessed dates are the current time; only the last-modified date
            // comes from the file.
            Calendar dtCreateDate = Calendar.getInstance();
            sourceObject.setCreateDate(dtCreateDate);

            Calendar dtLastModified = Calendar.getInstance();
            dtLastModified.setTimeInMillis(sourceFile.lastModified());
            sourceObject.setLastModifiedDate(dtLastModified);

            sourceObject.setLastAccessedDate(dtCreateDate);

            // Anything that is not a regular file, including a path that no longer exists, is
            // typed as a directory.
            if (sourceFile.isFile()) {
                sourceObject.setObjectType(trunkExplorer.getObjectTypeForCurrentSettings());
            } else {
                sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);
            }

        } catch (Exception e) {
            Util.debug("Exception " + e.getMessage());
            Util.debugException(e);
        }

        return sourceObject;
    }

    public boolean putEFSTreeIterative(File uploadThisFile, boolean inotify) throws Exception {
        EFSObject trunkObject = null, sourceObject = null;
        boolean inTransferList = false;
        try {
            if (uploadThisFile != null) {
                // A result of 0 from differentiate() skips the remote walk entirely; the path's
                // stored record is only revived when it was marked locally deleted or purged and
                // the file exists again.
                if (trunkInterface.differentiate(uploadThisFile) == 0) {
                    ArrayList pathArrayList = new ArrayList();
                    pathArrayList.add(uploadThisFile.getAbsolutePath());
                    ArrayList efsObjectArrayList = trunkInterface.getEFSObjectsByPath(pathArrayList);
                    int iUpdatedState;

                    if (efsObjectArrayList.size() > 0) {
                        EFSObject efsObject = (EFSObject) efsObjectArrayList.get(0);
                        if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED || efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED) {
                            if (uploadThisFile.exists()) {
                                // Directories revive to COMPLETE and files to SUPER_COMPLETE; the
                                // local table is updated only when the remote state change reports
                                // success, keeping the two in step.
                                iUpdatedState = ThreadXData.OBJECT_STATE_COMPLETE;
                                if (efsObject.isFile()) {
                                    iUpdatedState = ThreadXData.OBJECT_STATE_SUPER_COMPLETE;
                                }
                                boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(efsObject, iUpdatedState);
                                // Update tables
                                if (trunkUpdate) {
                                    trunkInterface.updateEFSDataObjState(efsObject.getObjectUUID().getGuid(), iUpdatedState, efsObject.isFile());
                                }
                            }
                        }
                    }
                    backupSet.markFileList(uploadThisFile, true);
                    return true;
                }

                // Each return inside this block is preceded by accessCurrentTransferList(path,
                // deleteCurrentTransferList, 0) for the same path, pairing it with this
                // (insertCurrentTransferList, ICON_STATE_UPLOADING) call. Keep that pairing on any
                // new exit.
                if (trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_UPLOADING)) {
                    inTransferList = true;
                    // walk the path from the machine object down to the file

                    String machinePath = "/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost;
                    EFSObject machineObject = trunkInterface.getMachineObject();
                    if (machineObject == null) {
                        Util.debug("Cannot find target machine " + machinePath);
                        trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), "Cannot find target machine " + machinePath);
                        trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                        return false;
                    }
                    String filePath = uploadThisFile.getAbsolutePath();
                    String seperator = File.separator;
                    // StringTokenizer drops empty tokens, so the leading "\\\\" of a UNC path is
                    // lost and is restored by the first-token branch below; e.g.
                    // "\\\\srv\\share\\a.txt" gives "\\\\srv", then "\\\\srv\\share", then
                    // "\\\\srv\\share\\a.txt".
                    StringTokenizer st = new StringTokenizer(filePath, seperator);
                    String token, parentGuid = machineObject.getObjectUUID().getGuid();
                    EFSObject foundChild = null;
                    String dir, currentPath = "", parentPath = "";
                    // When true, remote child listings are skipped and every segment not found in
                    // the directory cache is created directly.
                    boolean newCreate = !newDirScanned && trunkInterface.differentiate(uploadThisFile) == 2; // we dont need to make a single call if a parent dir has been made.
                    
                    // With hostType >= 2000 the path starts from "/", so even the first token goes
                    // through the concatenating branch and gets a root prefix.
                    if (MetaTrunxInterface.hostType >= 2000) {
                        currentPath = "/";
                    }
                    while (st.hasMoreElements()) {
                        token = st.nextToken();
                        parentPath = currentPath;
                        // For "C:\\a\\b.txt" the segments are "C:", "C:\\a" and "C:\\a\\b.txt",
                        // with parentPath one step behind each.
                        if (currentPath.equals("")) {
                            if (!filePath.startsWith("\\")) {
                                currentPath = token;
                            } else {
                                currentPath = "\\\\" + token;
                            }
                        } else {
                            currentPath = currentPath + seperator + token;
                        }
                        File currentFile = new File(currentPath);
                        // Only non-file segments use the directory cache; a file segment always
                        // goes on to the remote lookup or creation below.
                        if (!currentFile.isFile()) {
                            dir = currentPath;
                            String newParentGuid = trunkInterface.getDirMap(currentPath);
                            if (newParentGuid != null) {
                                parentGuid = newParentGuid;
                                continue;
                            }
                        }

                        if (!newCreate) {
                            // findChild also records every other sibling in the transfer list and
                            // marks siblings missing on disk as locally deleted, so this listing
                            // doubles as deletion detection.
                            ArrayList children = trunkInterface.backupListAll(parentGuid);
                            if (children == null) {
                                foundChild = null;
                            } else {
                                foundChild = findChild(children, parentPath, token);
                            }

                            // An existing remote folder becomes the parent for the next segment
                            // without creating anything.
                            if (foundChild != null && !currentFile.isFile()) {
                                // no need of creating parentObject
                                parentGuid = foundChild.getObjectUUID().getGuid();
                                trunkInterface.accessTransferList(0, foundChild);
                                continue;
                            }
                        }
                        newDirScanned = false;
                        long diff = 0;

                        // A remote file counts as changed when the local modification second is
                        // later than its remote create or last-modified second; e.g. remote 1000
                        // and 1000 with local 1005 gives diff 1 and a new version, while local
                        // 1000 gives diff 0 and a skip.
                        if (foundChild != null && foundChild.isFile()) {
                            long createLong = foundChild.getCreateDateInMillis() / 1000;
                            long modifiedLong = foundChild.getLastModifiedDate().getTimeInMillis() / 1000;
                            long currentLong = currentFile.lastModified() / 1000;
                            if (currentLong > createLong || currentLong > modifiedLong) {
                                diff = 1;
                            }
                        }

                        // An unchanged file is recorded and skipped; being the last token, the
                        // loop then ends and the method returns false below after releasing the
                        // transfer-list entry.
                        if (foundChild != null && diff <= 0) {
                            // handle files
                            if (foundChild != null) {
                                trunkInterface.accessTransferList(0, foundChild);
                                backupSet.markFileList(uploadThisFile, false);
                            }
                            continue;
                        }
                        // Once a segment is created, later segments sit under a new parent, so
                        // looking up its children is skipped.
                        newCreate = true;
                        sourceObject = initializeEFSObject(currentFile, parentGuid, "");
                        if (MetaTrunxInterface.hostType >= 2000) {
                            if (inotify && !currentFile.isFile()) {
                                macFileSystemWatcher.addFolderForMonitoring(currentFile.getAbsolutePath());
                            }
                        }
                        // Linking the old remote file makes this create a new version of it rather
                        // than an unrelated object.
                        if (foundChild != null) {
                            sourceObject.setOlderVersionObject(foundChild);
                        }
                        backupSet.setCurrentEFSObject(sourceObject);
                        try {
                            // CreateObject may return a different object than it was given, or
                            // null, which is handled after the stop check.
                            sourceObject = trunkExplorer.CreateObject(sourceObject, backupSet);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sourceObject.cleanTempFiles();
                            sourceObject = null;
                            taskError = true;
                            trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed. " + e.getMessage());
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return false;
                        }
                        // A stop request during creation abandons the walk after dropping
                        // temporary files, leaving later segments uncreated.
                        if (backupSet.isStopTransfer()) {
                            if (sourceObject != null) {
                                sourceObject.cleanTempFiles();
                            }
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return false;
                        }

                        if (sourceObject == null) {
                            // Total Disaster!!
                            try {
                                long upFileLength = currentFile.length();
                                // The error text tells an over-limit file apart from any other
                                // failed create; both end the walk with false.
                                if (upFileLength > Explorer.MAX_FILE_SIZE) {

                                    taskError = true;
                                    trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "Larger than the maximum allowable size");

                                } else {

                                    taskError = true;
                                    trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed");
                                }
                            } catch (Exception e) {
                                taskError = true;
                                trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed" + e.getMessage());
                                e.printStackTrace();
                            }
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return false;
                        }

                        if (sourceObject != null) {
                            // Content is uploaded only for the CreateDirect and CreateService
                            // statuses; any other status returned by the create skips the upload
                            // step.
                            if (sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDirect) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateService)) {
                                sourceObject = trunkExplorer.uploadFile(sourceObject, backupSet);
                            }
                        }

                        sourceObject.cleanTempFiles();

                        if (backupSet.isStopTransfer()) {
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return false;
                        }

                        // A file is always the last segment, so this branch ends the walk and
                        // returns true whatever the final status; only FINISHED, CreateDup and
                        // CreateRef update the transfer list and file marks.
                        if (sourceObject.isFile()) {
                            if (sourceObject.getStatus().equals(EFSObjectStatus.FINISHED) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef)) {
                                trunkInterface.accessTransferList(0, sourceObject);
                                backupSet.markFileList(uploadThisFile, false);

                                // Thumbnails are made only for content actually uploaded here, at
                                // size 256, and the local thumbnail file is deleted after the
                                // upload attempt whether or not it succeeded.
                                if (sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef)) {
                                    // no need to create thumbnail here
                                } else {
                                    if (sourceObject.getSizeZipBytes() != 0) {
                                    }
                                    if (currentFile.isFile() && Explorer.bCreateThumnails) {
                                        try {
                                            ThumbNailGenerator thumbNailGenerator = new ThumbNailGenerator();
                                            thumbNailGenerator.createThumbnail(currentFile.getAbsolutePath(), sourceObject.getThumbNailFile().getAbsolutePath(), 256);
                                            trunkExplorer.uploadThumbToS3(sourceObject, backupSet);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        if (sourceObject.getThumbNailFile().exists()) {
                                            sourceObject.getThumbNailFile().delete();
                                        }
                                    }
                                }

                            }
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return true;
                        }

                        // A newly created folder becomes the parent for the next segment, and when
                        // it is the last segment the walk ends with true.
                        parentGuid = sourceObject.getObjectUUID().getGuid();
                        if (!sourceObject.isFile()) {
                            trunkInterface.accessTransferList(0, sourceObject);
                            if (!st.hasMoreElements()) {
                                // this is the last object
                                trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                                return true;
                            }

                        }
                    }
                    // Reached when the last segment was passed by a continue (a cached or existing
                    // folder, or an unchanged file), so the walk ends with false.
                    trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                    return false;
                }

                // Reached when the insert into the current transfer list reports false: no walk is
                // done, the file is marked and true is returned.
                backupSet.markFileList(uploadThisFile, false);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != sourceObject) {
                sourceObject.cleanTempFiles();
            }
            taskError = true;
            trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), "EFS Create failed. " + e.getMessage());
            // The transfer-list entry is released only if this call inserted it, so an exception
            // before the insert does not remove an entry owned by another call.
            if (inTransferList) {
                trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
            }

            return false;
        }
    }

    /**
     * Returns the last active child whose name equals fileName ignoring case, with its local path
     * set under parent; every other child, including inactive ones with the same name, is checked
     * against the disk.
     */
    private EFSObject findChild(ArrayList children, String parent, String fileName) {
        int i;
        EFSObject foundChild = null;

        for (i = 0; i < children.size(); i++) {
            EFSObject child = (EFSObject) children.get(i);
            if (child.isActiveState() && child.getObjectName().toLowerCase().equals(fileName.toLowerCase())) {
                foundChild = child;
                if (parent.equals("")) {
                    foundChild.setLocalObjectPath(fileName);
                } else {
                    foundChild.setLocalObjectPath(parent + File.separator + fileName);
                }
            } else {
                // With an empty parent the child name is a drive, so a separator is appended to
                // make a root path such as "C:\\".
                File otherFile = parent.equals("") ? new File(child.getObjectName() + File.separator) : new File(parent + File.separator + child.getObjectName());
                child.setLocalObjectPath(parent.equals("") ? child.getObjectName() : otherFile.getAbsolutePath());

                // A sibling still on disk is recorded only when it meets the job's rules; a
                // missing one is recorded and marked locally deleted.
                if (otherFile.exists()) {
                    if (backupSet.fileSatisfiesRule(otherFile, false)) {
                        trunkInterface.accessTransferList(0, child);
                    }
                } else {
                    trunkInterface.accessTransferList(0, child);
                    try {
                        boolean trunkUpdate = false;
                        // An object already marked LOCAL_DELETED is not changed again, so
                        // trunkUpdate stays false and the table is left alone.
                        if (child.getObjectState() != ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
                            trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(child, ThreadXData.OBJECT_STATE_LOCAL_DELETED);
                        }
                        if (trunkUpdate) {
                            trunkInterface.updateEFSDataObjState(child.getObjectUUID().getGuid(), ThreadXData.OBJECT_STATE_LOCAL_DELETED, child.isFile());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return foundChild;
    }

    /**
     * Returns false when the rules reject the file, a stop is requested, or the walk fails;
     * exceptions are logged here instead of thrown.
     */
    public boolean putEFSObject(File uploadFile, boolean inotify) throws Exception {
        boolean result = false;

        if (backupSet.fileSatisfiesRule(uploadFile, true)) {

            // Polls once a second while paused, so a pause holds this thread at the next file, not
            // mid-transfer.
            while (backupSet.isPauseTransfer()) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (backupSet.isStopTransfer()) {
                return result;
            }

            try {
                result = putEFSTreeIterative(uploadFile, inotify);

                // Added whether the walk returned true or false.
                uploadSize += uploadFile.length();
            } catch (Exception e) {
                taskError = true;
                String fileName = uploadFile.getAbsolutePath();
                if (fileName == null) {
                    fileName = "---------";
                }
                String message = e.getMessage();
                e.printStackTrace();
                // Keeps only the text inside the first parentheses of the message; e.g. "open
                // failed (Access is denied)" is logged as "Access is denied".
                if (message.indexOf('(') != -1 && message.indexOf(')') != -1) {
                    message = message.substring(message.indexOf('(') + 1, message.indexOf(')'));
                }

                taskError = true;

                trunkInterface.addErrorrLog(fileName, message);

            }

        }
        return result;
    }

    /**
     * Depth-first walk: a directory stays on the stack while its subdirectories are pushed above
     * it, and it is finished (overlay, release, version management) only once no subdirectories
     * remain above it. With index true nothing is uploaded; with recurse false only the first
     * directory is listed.
     */
    public void scanIterative(File uploadDirectory, boolean inotify, boolean recurse, boolean index) throws Exception {
        
        
        Stack dirStack = new Stack();
        dirStack.push(uploadDirectory);
        trunkInterface.accessCurrentTransferList(uploadDirectory.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_SCHEDULED);
        backupSet.setStrCurrentFileName("Scanning " + Util.shortenFileName(uploadDirectory.getAbsolutePath()));
        // This listing only checks that the root is readable; the loop lists each directory again
        // with Util.cleanListFiles.
        File[] filesAndDirs = uploadDirectory.listFiles();
        // Those two Windows roots are passed over without an error being logged.
        if (filesAndDirs != null && !uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\windows") && !uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\program files")) {

            File iterateFile;
            while (!dirStack.empty()) {
                // Waits while either this set or all transfers are paused.
                while (SharedData.pauseAllTransfers || backupSet.isPauseTransfer()) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (backupSet.isStopTransfer()) {
                    return;
                }
                // The top is peeked, not popped, so a directory with subdirectories stays below
                // them until they are done.
                iterateFile = (File) dirStack.peek();
                trunkInterface.accessCurrentTransferList(iterateFile.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_SCHEDULED);

                filesAndDirs = Util.cleanListFiles(iterateFile);

                newDirScanned = true;
                if (filesAndDirs != null) {
                    int i;
                    int listCounter = filesAndDirs.length;
                    int subDirs = 0;
                    int subFiles = 0;
                    for (i = 0; i < listCounter; i++) {
                        File sampleFile = filesAndDirs[i];
                        if (sampleFile.isFile()) {
                            filesScanned++;
                            subFiles++;
                        } else {

                            // Excluded folders are neither uploaded nor descended into; files are
                            // not checked against the exclusion list here and rely on the rules in
                            // putEFSObject.
                            if (isExcluded(sampleFile)) {

                                continue;

                            }
                        }
                        // we do the following for both files and folder
                        if (!index) {
                            // Folders are created remotely before their contents are visited, so
                            // the directory cache and listings can find the parent.
                            putEFSObject(sampleFile, inotify);
                        }
                        if (filesScanned % 1000 == 0) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A folder is pushed only if its listing is readable and recurse is set,
                        // and each push counts as a subdirectory that keeps the current directory
                        // on the stack.
                        if (!sampleFile.isFile()) {
                            if (!isExcluded(sampleFile)) {
                                File[] children = Util.cleanListFiles(sampleFile);
                                if (children != null && recurse) {
                                    backupSet.setStrCurrentFileName("Scanning " + Util.shortenFileName(sampleFile.getAbsolutePath()));
                                    subDirs++;
                                    dirStack.push(sampleFile);

                                }
                                if (MetaTrunxInterface.hostType >= 2000) {

                                    if (macFileSystemWatcher == null) {
                                        macFileSystemWatcher = new MacFileSystemWatcher(inotifyList);

                                        macFileSystemWatcher.addFolderForMonitoring(sampleFile.getAbsolutePath());
                                        macFileSystemWatcher.start();
                                    } else {
                                        macFileSystemWatcher.addFolderForMonitoring(sampleFile.getAbsolutePath());
                                    }
                                }
                            }

                        }

                    }
                    // now pop the stuff from the stack based on whether there are subdirs or not
                    if (subDirs == 0) {
                        File popFile = null;

                        if (!dirStack.empty()) {
                            popFile = (File) dirStack.pop();
                            overlayUtil.updateOverlayStatus(popFile);
                            trunkInterface.accessCurrentTransferList(popFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 3);
                            // Release state 3 and version management run for each directory
                            // exactly when it leaves the stack.
                            manageVersionsAndDeletedChildren(popFile, false);
                            String popStr = popFile.getParent();
                            File peekFile = null;
                            String peekStr = "";

                            if (!dirStack.empty()) {
                                peekFile = (File) dirStack.peek();
                                peekStr = peekFile.getAbsolutePath();
                            }

                            while (!dirStack.empty() && popStr.equals(peekStr)) {
                                popFile = (File) dirStack.pop();
                                overlayUtil.updateOverlayStatus(popFile);
                                trunkInterface.accessCurrentTransferList(popFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 3);
                                manageVersionsAndDeletedChildren(popFile, false);
                                if (dirStack.empty()) {
                                    break;
                                }
                                peekFile = (File) dirStack.peek();
                                popStr = popFile.getParent();
                                peekStr = peekFile.getAbsolutePath();
                            }

                        }

                    }

                } else {
                    // An unreadable directory is popped and its transfer-list entry released, but
                    // its versions and deleted children are not managed.
                    File popFile = (File) dirStack.pop();
                    overlayUtil.updateOverlayStatus(popFile);
                    trunkInterface.accessCurrentTransferList(popFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 3);
                }

            }
            Util.debug("Automated Total files scanned = " + filesScanned);

        } else if (filesAndDirs == null) {
            backupSet.setStrCurrentFileName(uploadDirectory.getAbsolutePath()+" is inaccessible");
            trunkInterface.addErrorrLog(uploadDirectory.getAbsolutePath(), "Path is inaccessible");
            taskError = true;
        }
    }

    /**
     * Always returns true; failures are reported through taskError and the error log.
     */
    private boolean scan() {
        try {
            // Uploads the start location recursively without file-system monitoring.
            scanIterative(startFileLocations, false, true, false);

            trunkInterface.refreshExplorer(startFileLocations.getAbsolutePath(), true);

            // Refreshes the overlay of every ancestor up to the file-system root, since their
            // state can depend on this folder.
            File parentFile = startFileLocations.getParentFile();
            while (null != parentFile) {
                overlayUtil.updateOverlayStatus(parentFile);
                parentFile = parentFile.getParentFile();
            }

            Util.debug("Backing up from: " + startFileLocations.getAbsolutePath());

        } catch (Exception e) {
            Util.debug("AutomoatedUploadTask:index: " + e.getMessage());
            Util.debugException(e);
            taskError = true;
            trunkInterface.addErrorrLog(startFileLocations.getAbsolutePath(), e.getMessage());
        }

        return true;
    }

    public long getTransferred() {
        return uploadSize;
    }

    /**
     * Total comes from the backup set, not from this thread's scan.
     */
    public long getTotalSize() {
        return backupSet.getLength();
    }

    /**
     * Matches a lowercased path against each entry by substring, so an entry excludes any path
     * that contains it anywhere.
     */
    private boolean isExcluded(File checkFile) {
        int i;
        for (i = 0; i < excludeList.size(); i++) {
            if (checkFile.getAbsolutePath().toLowerCase().indexOf((String) excludeList.get(i)) != -1) {
                return true;
            }
        }
        return false;

    }

    private boolean isExcludedbyJob(File checkFile) {
        return false;
    }

    /**
     * Adds lowercased trash, cache, system temp and job exclude paths; an exception leaves
     * whatever was added before it.
     */
    private void setExcludedDirs() {
        try {
            excludeList.add(BackupSet.trashDir.toLowerCase());
            excludeList.add(BackupSet.libraryCacheDir.toLowerCase());
            excludeList.add(System.getProperty("java.io.tmpdir").toLowerCase());

            String[] excludedJobDirs = backupSet.getExcludePathArray();
            if (null != excludedJobDirs) {
                for (int i = 0; i < excludedJobDirs.length; i++) {
                    excludeList.add(excludedJobDirs[i].toLowerCase());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setParallelProcessing(boolean newValue) {
    }

    public static void setParallelThreads(int parallelThreads) {
        ServiceFolderBackupThread.parallelThreads = parallelThreads;
    }

    /**
     * Chooses a watcher by hostType: below 0 a generic watcher with an in-process filter, below
     * 2000 a Windows watcher, exactly 2000 a native Mac watcher, and above 2000 the shared Mac
     * watcher field.
     */
    private void startMonitoring() {
        File[] monitorDir;

        try {
            monitorDir = backupSet.getStartLocation();

            boolean isMonitoring = false;
            for (int i = 0; i < monitorDir.length; i++) {
                if (monitorDir[i].exists()) {
                    isMonitoring = true;
                    String monitorDirPath = monitorDir[i].getAbsolutePath();
                    // A file start location is watched through its parent folder, using the first
                    // start location for both the folder and the file to filter on.
                    if (monitorDir[i].isFile()) {
                        monitorDirPath = backupSet.getStartLocation()[0].getParent();
                        monitoringFile = backupSet.getStartLocation()[0].getAbsolutePath();
                    }

                    System.out.println(backupSet.getRuleSet().getName() + " monitoring " + monitorDirPath);
                    if (MetaTrunxInterface.hostType < 0) {
                        FileSystemWatcher w = new FileSystemWatcher(monitorDirPath, 16, true);
                        w.addEventListener(new FileSystemEventListener() {
                            public void fileSystemChanged(String filePath) {
                                try {

                                    // With a single watched file only events for that path are
                                    // queued; otherwise events are queued unless they match the
                                    // exclusion list.
                                    if (monitoringFile != null) {
                                        if (monitoringFile.equals(filePath)) {
                                            inotifyList.add(filePath);
                                        }
                                    } else {
                                        if (!Util.doesMatch(excludeList, filePath)) {
                                            inotifyList.add(filePath);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        w.start();
                    } else if (MetaTrunxInterface.hostType < 2000) {
                        WindowsFileSystemWatcher windowsFileSystemWatcher = new WindowsFileSystemWatcher(inotifyList);
                        windowsFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
                    } else if (MetaTrunxInterface.hostType == 2000) {
                        MacNativeFileSystemWatcher macFileSystemWatcher = new MacNativeFileSystemWatcher(inotifyList);
                        macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
                    } else {

                        if (macFileSystemWatcher == null) {
                            macFileSystemWatcher = new MacFileSystemWatcher(inotifyList);

                            macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
                            macFileSystemWatcher.start();
                        } else {
                            macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
                        }

                    }
                }
            }
            // Reported only when none of the start locations exist.
            if (!isMonitoring) {
                backupSet.setStrCurrentFileName("Could not find folders for this job");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for each finished directory: marks children missing on disk as locally deleted, then
     * applies three independent cutoffs from the backup set; any negative cutoff disables its
     * step, while 0 is applied.
     */
    public void manageVersionsAndDeletedChildren(File checkFile, boolean inotifyMode) {
        int cutoff;
        File[] filesAndDirs = Util.cleanListFiles(checkFile);
        int listCounter = 0;
        if (filesAndDirs != null) {
            listCounter = filesAndDirs.length;
        }
        ArrayList deletedChildren = trunkInterface.getDeletedChildren(checkFile.getAbsolutePath());

        // handleEmptyFolder runs only when there is nothing on disk and nothing deleted, and the
        // deleted list is fetched again afterwards.
        if (listCounter == 0 && deletedChildren.size() == 0) {
            handleEmptyFolder(checkFile.getAbsolutePath());
            deletedChildren = trunkInterface.getDeletedChildren(checkFile.getAbsolutePath());
        }
        updateObjects(deletedChildren, ThreadXData.OBJECT_STATE_LOCAL_DELETED, inotifyMode);

        cutoff = backupSet.getLocalDeleteCutoff();
        // Get all the children whose state is local delete
        if (cutoff >= 0) {
            ArrayList olderDeletedObjects = trunkInterface.getObjectsOlderThan(checkFile.getAbsolutePath(), true, ThreadXData.OBJECT_STATE_LOCAL_DELETED, cutoff);
            for (int i = 0; i < olderDeletedObjects.size(); i++) {
                EFSObject efsObject = (EFSObject) olderDeletedObjects.get(i);
                if (!efsObject.isFile()) {
                    efsObject.setObjectState(ThreadXData.OBJECT_STATE_VERSION_PURGED);
                    trunkInterface.createTask(efsObject, BackgroundTasksQueries.TASK_TYPE_UPDATE_CHILDREN);
                }
            }
            updateObjects(olderDeletedObjects, ThreadXData.OBJECT_STATE_VERSION_PURGED, inotifyMode);
        }

        cutoff = backupSet.getVersionDeleteDays();
        // Get all the versions older than the cutoff
        if (cutoff >= 0) {
            ArrayList olderVersions = trunkInterface.getObjectsOlderThan(checkFile.getAbsolutePath(), true, ThreadXData.OBJECT_STATE_VERSION, cutoff);
            updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
        }

        cutoff = backupSet.getVersionDeleteCount();

        if (cutoff >= 0) {

            // The count limit is applied per child path, first for children still on disk and then
            // for all deleted children, so deleted files have their versions trimmed too.
            File[] children = Util.cleanListFiles(checkFile);
            for (int i = 0; children != null && i < children.length; i++) {

                ArrayList olderVersions = trunkInterface.getObjectsOlderThanCount(children[i].getAbsolutePath(), false, ThreadXData.OBJECT_STATE_VERSION, cutoff);
                updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
            }
            // handle deleted items also

            ArrayList archivedObjects = trunkInterface.getAllDeletedChildren(checkFile.getAbsolutePath());
            for (int i = 0; i < archivedObjects.size(); i++) {
                EFSObject archivedObject = (EFSObject) archivedObjects.get(i);
                ArrayList olderVersions = trunkInterface.getObjectsOlderThanCount(archivedObject.getLocalObjectPath(), false, ThreadXData.OBJECT_STATE_VERSION, cutoff);
                updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);

            }
        }
    }

    /**
     * Changes each object's remote state and, only when that succeeds, the local table and the
     * in-memory state and status; objects with an empty object or parent GUID are only removed
     * from local metadata. An exception stops the rest of the list.
     */
    public void updateObjects(ArrayList children, int iNewState, boolean inotifyMode) {
        try {
            for (int i = 0; i < children.size(); i++) {
                EFSObject efsObject = (EFSObject) children.get(i);
                trunkInterface.getBackupSetContainer();
                String objectID = efsObject.getObjectUUID().getGuid();
                String parentID = efsObject.getParentUUID().getGuid();
                // Folders are skipped for VERSION_PURGED; manageVersionsAndDeletedChildren hands
                // them to background tasks instead.
                if (iNewState == ThreadXData.OBJECT_STATE_VERSION_PURGED && !efsObject.isFile()) {
                    continue;
                }
                System.out.println("Updating object = " + efsObject.getLocalObjectPath() + " objID = " + objectID + " parID = " + parentID + " new state = " + iNewState);
                if (!objectID.equals("") && !parentID.equals("")) {
                    boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(efsObject, iNewState);
                    // Update tables
                    if (trunkUpdate) {
                        trunkInterface.updateEFSDataObjState(efsObject.getObjectUUID().getGuid(), iNewState, efsObject.isFile());
                        efsObject.setObjectState(iNewState);
                        efsObject.setStatus(efsObject.getObjectStateStr());
                    }
                    // In monitoring mode the protected counts are lowered for each object right
                    // away, even when the remote state change failed.
                    if (inotifyMode) {
                        // updating here instantly
                        backupSet.setIFileProtectedCount(backupSet.getIFileProtectedCount() - 1);
                        backupSet.incrementProtectedLength(0 - efsObject.getSizePlainBytes());
                    }
                } else {

                    // just remove it from database
                    trunkInterface.deleteMetaData(efsObject.getLocalObjectPath());

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleEmptyFolder(String path) {
        
    }
}
