/*
 * Downloads a cloud sync folder into a local folder, then keeps that folder current from server
 * sync events. run first handles the job's folder shares, then walks the cloud tree with
 * recursiveDownload. recursiveDownload starts SyncDownloadWorker threads for children missing
 * locally, capped by the syncDownloadWorkers counter, waits for them to finish, then recurses into
 * sub-folders. getEFSObject fetches one object from the local cache, then peers, then the server,
 * and finishDownload records the result. handleSyncEvents loops every five seconds under a static
 * lock, dispatching add, delete and share events, moving the stored last-event ID forward, and
 * retrying failed downloads.
 */
package CalbeVo.Tasks.Sync;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Database.DatabaseInterface;
import CalbeVo.CalbeVo_2;
import CalbeVo.OverlayThread;
import CalbeVo.PeerTransfer.PeerCommandThread;
import CalbeVo.PeerTransfer.PeerFileClient;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.Tasks.OverlayUtil;
import CalbeVo.TrunkInterface;
import CalbeVo.Util.StringConstants;
import CalbeVo.Util.SystemTrayInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The counter syncDownloadWorkers is per instance, so the initial scan and event handling share
 * the same limit of concurrently started workers.
 */
public class SyncDownloadThread extends Thread {

    /**
     * Running byte total of existing local files that recursiveDownload left in place because they
     * were non-empty; read through getTransferred.
     */
    private long transferred = 0;
    /**
     * Set in run from the job's overwrite directive; when false, recursiveDownload leaves every
     * existing local file or folder untouched.
     */
    private boolean overWriteFiles = false;
    private TrunkInterface trunkInterface;
    private boolean taskError = false;
    private File localSyncFolder = null;
    private Explorer trunkExplorer;
    private EFSObjectContainer efsObjectContainer;

    private TaskManager taskManager;

    private DeviceSet syncJob;

    /**
     * Static, so the flag and the thread limit below apply to every instance; getEFSObject reads
     * both before deciding to hand a file to TaskManager.startRestoreSingle.
     */
    private static boolean parallelProcessing = false;
    private static int parallelThreads = 5;
    /**
     * A public static String used as a monitor in handleSyncEvents; because string literals are
     * interned, any code synchronizing on the same literal shares this lock across all instances.
     */
    public static String syncDownloadThreadLock = "syncDownloadThreadLock";
    private DatabaseInterface syncDatabaseInterface = null;
    /**
     * Static and only ever set to true, by whichever instance finishes its initial scan first.
     */
    public static boolean initialProcessingDone = false;

    private OverlayUtil overlayUtil;

    private int numberFilesTransferred = 0;
    private boolean balloonMessageShown = false;

    //download events that failed and are retried from handleSyncEvents
    private LinkedBlockingQueue<TrunxStub.SyncEvent> failedDownloads = new LinkedBlockingQueue<TrunxStub.SyncEvent>(1000);

    //Hashtable of all files for which a restore request has been issued for this Sync set
    private Hashtable syncRestoredFilesHashtable = null;

    private EFSObject cloudSyncFolderObject;

    private PeerCommandThread peerCommandServer;

    private PeerFileClient peerFileClient;

    private SyncLocalCache syncLocalCache;

    /**
     * Volatile so the drain loop in recursiveDownload sees worker updates without taking the lock;
     * increments happen only through the synchronized tryClaimSyncDownloadWorker and
     * updateSyncDownloadWorkersCount.
     */
    private volatile int syncDownloadWorkers = 0; //number of sync download workers

    /**
     * Upper bound checked by tryClaimSyncDownloadWorker; every download path that starts a worker
     * spins in 200 ms steps until the count is below this value.
     */
    private int maxDownloadSyncWorkers = 5;

    /**
     * Collects the explorer, object container, databases, restored-files table and local cache
     * from the task manager's shared data, so all of these must be set up before construction.
     */
    public SyncDownloadThread(TaskManager taskManager, File localSyncFolder, DeviceSet syncJob, TrunkInterface trunkInterface) {
        this.localSyncFolder = localSyncFolder;
        this.syncJob = syncJob;
        this.trunkInterface = trunkInterface;
        // overlayUtil is built from trunkInterface, so the assignment above must come first.
        this.overlayUtil = new OverlayUtil(this.trunkInterface);

        this.taskManager = taskManager;
        this.trunkExplorer = taskManager.getTrunkExplorer();
        this.efsObjectContainer = taskManager.getEFSObjectContainer();

        syncDatabaseInterface = taskManager.getSharedData().getSyncDatabaseInterface();
        this.syncRestoredFilesHashtable = taskManager.getSharedData().getSyncRestoredFilesHashtable();

        // May be null; run checks for this and stops early, logging an error against the local
        // folder.
        this.cloudSyncFolderObject = trunkInterface.getCloudSyncTarget();

        peerCommandServer = new PeerCommandThread(this.taskManager.getSharedData());
        // The peer command thread starts here in the constructor, not in run, so it is already
        // running even if run returns early.
        peerCommandServer.start();

        peerFileClient = new PeerFileClient(this.taskManager.getSharedData());

        syncLocalCache = taskManager.getSharedData().getSyncLocalCache();
    }

    public static void setParallelProcessing(boolean parallelProcessing) {
        SyncDownloadThread.parallelProcessing = parallelProcessing;
    }

    public static void setParallelThreads(int parallelThreads) {
        SyncDownloadThread.parallelThreads = parallelThreads;
    }

    /**
     * Sequence: validate the cloud root, derive the overwrite flag, start the event handler, do
     * the initial scan counted in SharedData.totalJobsRunning, then mark the initial processing as
     * done. Any exception only sets taskError and prints the trace.
     */
    public void run() {
        try {
            if (cloudSyncFolderObject == null) {
                trunkInterface.addErrorrLog(String.valueOf(localSyncFolder), "Sync folder not found");
                return;
            }
            // Gives the job its cloud root as the current object before any share or tree
            // processing reads it.
            syncJob.setCurrentEFSObject(cloudSyncFolderObject);

            //Determine if files are to be overwritten or not
            TrunxStub.OverwriteDirectives overWriteDirective = syncJob.getRuleSet().getOverwriteDirective();

            // Both OverwriteAlways and OverwriteOnce enable overwriting; every other directive
            // leaves overWriteFiles false.
            if (overWriteDirective == TrunxStub.OverwriteDirectives.OverwriteAlways ||
                    overWriteDirective == TrunxStub.OverwriteDirectives.OverwriteOnce) {
                overWriteFiles = true;
            }

            //start event handler to listen to events
            SyncEventHandler syncEventHandler = new SyncEventHandler(this);
            syncEventHandler.start();

            // Raising totalJobsRunning during the scan counts against parallelThreads, which
            // getEFSObject compares before starting a parallel restore.
            synchronized (SharedData.class) { SharedData.totalJobsRunning++; }

            //get shared Objects
            getSyncShares("");

            getEFSTree(cloudSyncFolderObject, localSyncFolder);

            synchronized (SharedData.class) { SharedData.totalJobsRunning--; }

            initialProcessingDone = true;

            // The summary balloon appears only above 20 counted files, and the count is reset
            // afterwards so it is not reported again.
            if (numberFilesTransferred > 20) {
                CalbeVo_2.showBalloonMessage("Complete", "Downloaded " + Integer.toString(numberFilesTransferred) + " files to \"Everywhere\"", SystemTrayInterface.INFO_MESSAGE_TYPE);
                numberFilesTransferred = 0;
            }

            System.out.println("SyncDownload Thread finished scanning");

        } catch (Exception ex) {
            taskError = true;
            ex.printStackTrace();
        }
    }

    /**
     * Processes the job's share entries; an empty gSharedObjectID selects all of them, otherwise
     * only the entry whose guid matches. Sharer entries get their share file rewritten at the
     * stored local path, new offers raise a notice, and accepted shares get a local folder and a
     * full download. Exceptions are printed and the remaining entries are skipped.
     */
    private void getSyncShares(String gSharedObjectID) {
        try {
            //load Shared Objects
            ArrayList syncShareObjects = syncJob.getSyncShares();
            if (syncShareObjects != null) {
                for (int i = 0; i < syncShareObjects.size(); i++) {
                    EFSObject syncShareObject = (EFSObject) syncShareObjects.get(i);
                    // Filter step: with a specific ID, every entry with a different guid is passed
                    // over.
                    if (!gSharedObjectID.equals("") && !syncShareObject.getObjectUUID().getGuid().equals(gSharedObjectID)) {
                        continue;
                    }
                    // Entries whose file type is "Sharer" are checked first; the INIT and ACCEPTED
                    // state checks below only run for other entries.
                    if (syncShareObject.getSyncShareEntry().getStrFileType().equals("Sharer")) {

                        //get local path
                        EFSObject shareObject = syncDatabaseInterface.getEFSObjectByGuid(syncShareObject.getObjectUUID().getGuid());
                        // A Sharer entry with no database record has no known local path to write
                        // to, so it is skipped.
                        if (shareObject == null) {
                            continue;
                        }
                        Util.writeSyncShareFile(shareObject.getLocalObjectPath(), true, false);
                        syncShareObject.setLocalObjectPath(shareObject.getLocalObjectPath());
                        this.trunkInterface.getDatabaseInterface().saveSyncShare(syncShareObject);

                    } else if (syncShareObject.getSyncShareState() == ThreadXData.SYNC_SHARE_INIT) {
                        //show notice
                        Util.playSound();
                        CalbeVo_2.showBalloonMessage("Folder has been shared",
                                syncShareObject.getStrSharerEmail() + " has shared a folder with you.\n" + "Message: " + syncShareObject.getStrShareMessage() + "\n" + "Click to accept",
                                SystemTrayInterface.INFO_MESSAGE_TYPE);

                        CalbeVo_2.showSyncShareMessage();

                    } else if (syncShareObject.getSyncShareState() == ThreadXData.SYNC_SHARE_ACCEPTED) {
                        // The share's object name becomes the folder name after slashes are
                        // replaced; "." or ".." gives null and the share is skipped.
                        String shareFolderName = localObjectName(syncShareObject.getObjectName());
                        if (shareFolderName == null) {
                            continue;
                        }
                        File syncShareFolder = new File(this.localSyncFolder + File.separator + shareFolderName);
                        // Stored lowercased, which getSyncShareEntry relies on when it compares
                        // lowercased paths.
                        syncShareObject.setLocalObjectPath(syncShareFolder.getAbsolutePath().toLowerCase());

                        // A missing folder is registered in the transfer list and created. An
                        // existing folder is only registered when the database has no record of
                        // the share's guid.
                        if (!syncShareFolder.exists()) {
                            trunkInterface.accessTransferList(0, syncShareObject);
                            syncShareFolder.mkdir();
                        } else {
                            EFSObject shareObject = syncDatabaseInterface.getEFSObjectByGuid(syncShareObject.getObjectUUID().getGuid());
                            if (shareObject == null) {
                                trunkInterface.accessTransferList(0, syncShareObject);
                            }
                        }
                        //write this into local sync share file
                        Util.writeSyncShareFile(this.localSyncFolder + File.separator + shareFolderName, syncShareObject.isSharerSyncObject(), false);

                        // The "Share accepted" notice appears only when one share was requested,
                        // that is, when called for an event, not during the initial scan.
                        if (!gSharedObjectID.equals("")) {
                            //Register information about the new share with the user
                            Util.playSound();
                            CalbeVo_2.showBalloonMessage("Share accepted",
                                    "Downloading shared folder " + syncShareObject.getObjectName(),
                                    SystemTrayInterface.INFO_MESSAGE_TYPE);
                        }
                        // Downloads the whole shared tree into the share folder, with the same
                        // worker limit and recursion as the main sync folder.
                        this.getEFSTree(syncShareObject, syncShareFolder);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles a revoke event for a share guid. For each job share entry, it re-lists the server's
     * shares and checks whether that entry's share ID is still present. Among the entries whose
     * guid equals gSharedObjectID, it counts them and keeps the last one no longer listed.
     */
    private void revokeSyncShare(String gSharedObjectID) {
        try {
            //load Shared Objects
            ArrayList syncShareObjects = syncJob.getSyncShares();
            int shareCount = 0;

            EFSObject revokedSyncShareObject = null;

            if (syncShareObjects != null) {
                for (int i = 0; i < syncShareObjects.size(); i++) {

                    EFSObject syncShareObject = (EFSObject) syncShareObjects.get(i);
                    //check whether the share is still listed on the server
                    EFSObject syncStartFolder = this.trunkInterface.getCloudSyncTarget();
                    EFSObjectContainer syncShareContainer = trunkExplorer.listSyncShares(syncStartFolder, syncJob);
                    boolean found = false;
                    if (syncShareContainer != null) {
                        Enumeration e = syncShareContainer.elements();
                        while (e.hasMoreElements()) {
                            EFSObject newSyncShareObject = (EFSObject) e.nextElement();
                            // Matching is done on the numeric share ID, not on the guid, so the
                            // check succeeds when any listed share carries the same ID.
                            if (newSyncShareObject.getSyncShareEntry().getIShareID() == syncShareObject.getSyncShareEntry().getIShareID()) {
                                found = true;
                            }
                        }
                    }

                    if (gSharedObjectID.equals(syncShareObject.getObjectUUID().getGuid())) {
                        shareCount++;
                        if (!found) {
                            revokedSyncShareObject = (EFSObject) syncShareObjects.get(i);
                        }
                    }
                }
            }

            // Nothing happens when every matching entry is still listed on the server or no entry
            // matched the guid.
            if (revokedSyncShareObject == null) {
                return;
            }

            // Only acts when fewer than two entries carry this guid. For example, one entry with
            // the guid that is missing from the server listing is marked revoked; two entries with
            // the same guid leave everything unchanged.
            if (shareCount < 2) {
                revokedSyncShareObject.setSyncShareState(SharedData.SYNC_SHARE_EVENT_REVOKED);

                EFSObject shareObject = syncDatabaseInterface.getEFSObjectByGuid(revokedSyncShareObject.getObjectUUID().getGuid());
                if (shareObject != null) {
                    // The final argument true marks the share file as revoked, in contrast to the
                    // false passed when shares are written in getSyncShares.
                    Util.writeSyncShareFile(shareObject.getLocalObjectPath(), revokedSyncShareObject.isSharerSyncObject(), true);
                }

                Util.playSound();
                File syncShareFolder = new File(this.localSyncFolder + File.separator + revokedSyncShareObject.getObjectName());
                CalbeVo_2.showBalloonMessage("Share has been removed",
                        syncShareFolder.getName() + " is no longer shared.",
                        SystemTrayInterface.INFO_MESSAGE_TYPE);

                // Cached metadata is deleted only when the local folder exists, the database knows
                // the share, and this user is not the sharer.
                if (syncShareFolder.exists() && shareObject != null &&
                        revokedSyncShareObject.isSharerSyncObject() == false) {
                    //delete cached copy of metadata
                    trunkInterface.deleteMetaDataForGuid(revokedSyncShareObject.getObjectUUID().getGuid());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Perform a recursive download for the given source location to the given
     * local destination folder
     *
     * @param targetObject
     * @param localLocation
     * @throws java.lang.Exception
     */
    public void getEFSTree(EFSObject targetObject, File localLocation) throws Exception {
        // Runs the full recursive download of targetObject into localLocation, then calls
        // monitorEvents.
        recursiveDownload(targetObject, localLocation);
        monitorEvents();
    }

    /**
     * Fetches one object. It returns true when the object was handled, including when the path is
     * already in the current transfer list. It returns false when the object was handed to a
     * parallel restore or the fetch failed. The current-transfer entry added here is removed in
     * finally only when this call added it.
     */
    public boolean getEFSObject(EFSObject targetObject, File localLocation) throws Exception {
        boolean downloadingFile = false;

        try {
            String localFileName = localLocation.getName();
            String localParentName = localLocation.getParentFile().getName();

            // The parallel hand-off happens before the path is inserted into the current transfer
            // list, so the finally step does not remove anything for it.
            if (parallelProcessing && SharedData.totalJobsRunning < parallelThreads
                    && targetObject.isFile()) {
                //launch a parallel thread that will go ahead and do this download in parallel to the queue
                taskManager.startRestoreSingle(targetObject, localLocation, syncJob);
                return false;
            }

            targetObject.setLocalObjectPath(localLocation.getAbsolutePath());

            // A refused insert means the same path is already being transferred, so the call
            // returns at once and downloadingFile stays false.
            if (!trunkInterface.accessCurrentTransferList(localLocation.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_DOWNLOADING)) {
                return true;
            }

            downloadingFile = true;

            // A zero-byte file has no payload, so persistFile alone creates the local file.
            if (targetObject.getSizePlainBytes() == 0 && targetObject.isFile()) {
                //This means its a file and the file size is 0, so there is nothing to download. Just create the local file.
                RenlaRen.Core.Util.persistFile(targetObject, validateFileName(localLocation));
                finishDownload(targetObject, validateFileName(localLocation));
                return true;
            } else if (!targetObject.isFile()) {
                validateFileName(localLocation).mkdir();
                finishDownload(targetObject, validateFileName(localLocation));
                return true;
            } else {
                // The parent folder's overlay icon shows the download as scheduled before any data
                // is fetched.
                overlayUtil.propagateChange(localLocation.getParentFile(), OverlayThread.ICON_STATE_SCHEDULED);

                TrunxStub.ResultObject objResult = null;

                if (targetObject != null && targetObject.isFile()) {
                    File cleanFileName = validateFileName(localLocation);

                    // Object info and signatures are loaded before the cache or peers are
                    // consulted; if either call fails, the method returns false without trying any
                    // source.
                    try {
                        objResult = this.trunkExplorer.getObjectInfo(targetObject);
                        this.trunkExplorer.getObjectSignatures(targetObject, objResult);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return false;
                    }

                    // Sources in order: the local cache, then peers, then the server payload; the
                    // first that succeeds finishes the download.
                    if (syncLocalCache.checkLocalCache(targetObject)) {
                        finishDownload(targetObject, cleanFileName);
                        RenlaRen.Core.Util.error("Downloading file = " + targetObject.getObjectName() + " to = " + cleanFileName.getAbsolutePath() + " from local cache");
                        return true;
                    } else if (peerFileClient.checkPeers(targetObject)) {
                        RenlaRen.Core.Util.persistFile(targetObject, cleanFileName);
                        finishDownload(targetObject, cleanFileName);
                        return true;
                    } else {
                        RenlaRen.Core.Util.error("Downloading file = " + targetObject.getObjectName() + " to = " + cleanFileName.getAbsolutePath());
                        // A false payload result returns false, and the finally step still removes
                        // the path from the current transfer list.
                        boolean downloadResult = this.trunkExplorer.getObjectPayload(targetObject, objResult, null);
                        if (downloadResult) {
                            RenlaRen.Core.Util.persistFile(targetObject, cleanFileName);
                            finishDownload(targetObject, cleanFileName);
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    RenlaRen.Core.Util.persistFile(targetObject, validateFileName(localLocation));
                    finishDownload(targetObject, validateFileName(localLocation));
                    trunkInterface.accessTransferList(0, targetObject);

                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (downloadingFile) {
                // The icon state argument 3 is passed as it stands when the path leaves the
                // current transfer list.
                trunkInterface.accessCurrentTransferList(localLocation.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 3);
            }
        }
    }

    /**
     * Completes a download: hides the file when it is desktop.ini or thumbs.db, in any letter
     * case, sets the file time, and records the object in the transfer list. Errors are only
     * printed.
     */
    private void finishDownload(EFSObject targetObject, File cleanFileName) {
        try {
            if (cleanFileName.getName().toLowerCase().equals("desktop.ini")
                    || cleanFileName.getName().toLowerCase().equals("thumbs.db")) {
                Util.makeFileHidden(cleanFileName);
            }

            //get and set file last modified time
            Calendar objectLastModified = targetObject.getLastModifiedDate();
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long lastModifiedTime = objectLastModified.getTimeInMillis();

            // Clamps the modification time into the range 0 to now. For example, a server time a
            // day ahead, or a negative time, is replaced by the current time, and the object's
            // date is updated to match.
            if (lastModifiedTime > currentTime || lastModifiedTime < 0) {
                lastModifiedTime = currentTime;

                objectLastModified.setTimeInMillis(currentTime);
                targetObject.setLastModifiedDate(objectLastModified);
            }

            cleanFileName.setLastModified(lastModifiedTime);
            trunkInterface.accessTransferList(0, targetObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Syncs one folder level in two passes. The first pass starts workers for children that are
     * missing locally, or that are empty files to be overwritten, then waits until the worker
     * count drops to zero. The second pass recurses into sub-folders, so each folder's direct
     * children are fetched before any deeper level. Returns true, or false after an exception.
     */
    public boolean recursiveDownload(EFSObject targetObject, File parent) throws Exception {
        EFSObjectContainer children = null;
        children = trunkExplorer.pListExtended(targetObject);
        boolean folderScheduled = true;
        boolean downloadSuccess = true;

        // A failed listing returns true at once, without touching the overlay.
        if (children == null) {
            return true;
        }

        try {

            /**
             * Generate a download worker for enumerated jobs, with at most
             * maxDownloadSyncWorkers workers running at once.
             *
             */
            Enumeration e = children.elements();
            while (e.hasMoreElements()) {

                EFSObject nextObject = (EFSObject) e.nextElement();

                // Check to see if this object is in a deleted or marked for delete state
                if (nextObject.getObjectState() > ThreadXData.OBJECT_STATE_SYNC) {
                    checkIfLocalFileNeedsToBeDeleted(nextObject, parent);
                    continue;
                }

                String nextName = localObjectName(nextObject.getObjectName());
                if (nextName == null) {
                    continue;
                }

                File nextFile = null;
                if (parent != null) {
                    nextFile = new File(parent.getCanonicalPath() + File.separator + nextName);

                    if (nextFile.exists()) {
                        // differentiate above zero means the local copy differs from the database
                        // record; only then, and only with overwriting enabled, is an existing
                        // entry touched.
                        int different = syncDatabaseInterface.differentiate(nextFile);

                        if (overWriteFiles && (different > 0)) {
                            if (nextFile.isFile()) {
                                // Only an existing zero-length file is downloaded again; a
                                // non-empty differing file is left in place and its length is
                                // added to transferred.
                                if (nextFile.length() == 0) {
                                    folderScheduled = true;
                                    overlayUtil.propagateChange(parent, OverlayThread.ICON_STATE_SCHEDULED);

                                    // The "Downloading" balloon appears at most once per instance,
                                    // guarded by balloonMessageShown.
                                    if (balloonMessageShown == false) {
                                        balloonMessageShown = true;
                                        CalbeVo_2.showBalloonMessage("Downloading",
                                                "Downloading file(s) to \"Everywhere\"",
                                                SystemTrayInterface.INFO_MESSAGE_TYPE);
                                    }

                                    // Sleeps in 200 ms steps until fewer than
                                    // maxDownloadSyncWorkers (5) workers are counted. The slot is
                                    // claimed with tryClaimSyncDownloadWorker() before the
                                    // worker starts, so every worker has to give its slot back
                                    // with a negative update, or this loop and the drain loop
                                    // below never end.
                                    while (!tryClaimSyncDownloadWorker()) {
                                        try {
                                            Thread.sleep(200);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    // The worker receives -1 as its last argument here, while the
                                    // event paths pass the event's getLSizeB value.
                                    SyncDownloadWorker syncDownloadWorker = new SyncDownloadWorker(this, nextObject, nextFile, -1);
                                    syncDownloadWorker.start();
                                } else {
                                    transferred += nextFile.length();
                                }
                            } else {
                                // For an existing folder that differs, the database is checked by
                                // guid; an unknown folder is added to the transfer list.
                                EFSObject thisObject = syncDatabaseInterface.getEFSObjectByGuid(nextObject.getObjectUUID().getGuid());

                                nextObject.setLocalFile(nextFile);
                                nextObject.setLocalObjectPath(nextFile.getAbsolutePath());

                                if (thisObject == null) {
                                    // macIconFiles holds the lowercased path only while
                                    // accessTransferList runs for this folder.
                                    TrunkInterface.macIconFiles.put(nextFile.getAbsolutePath().toLowerCase(), 1);
                                    trunkInterface.accessTransferList(0, nextObject);
                                    TrunkInterface.macIconFiles.remove(nextFile.getAbsolutePath().toLowerCase());
                                }
                            }
                        }
                    } else {
                        // Anything missing locally, file or folder, gets a worker once a slot is
                        // claimed.
                        folderScheduled = true;

                        while (!tryClaimSyncDownloadWorker()) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        SyncDownloadWorker syncDownloadWorker = new SyncDownloadWorker(this, nextObject, nextFile, -1);
                        syncDownloadWorker.start();
                    }
                } else {
                    nextFile = null;
                }
            }

            // Waits for the shared counter to reach zero, which also includes workers started by
            // event handling on this instance, not only the ones started in the loop above.
            while (syncDownloadWorkers > 0) {
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            /**
             * Enumerate each item within the object. If that item is a
             * directory, call this function again on that object. Don't do
             * anything otherwise: The item is a file that will be downloaded at
             * the folder level.
             *
             */
            e = children.elements();
            while (e.hasMoreElements()) {

                EFSObject nextObject = (EFSObject) e.nextElement();

                // Check to see if this object is in a deleted or marked for delete state
                if (nextObject.getObjectState() > ThreadXData.OBJECT_STATE_SYNC) {
                    checkIfLocalFileNeedsToBeDeleted(nextObject, parent);
                    continue;
                }

                String nextName = localObjectName(nextObject.getObjectName());
                if (nextName == null) {
                    continue;
                }

                File nextFile = null;
                if (parent != null) {
                    // Built from the absolute path here, while the first pass used the canonical
                    // path.
                    nextFile = new File(parent.getAbsoluteFile() + File.separator + nextName);

                    if (!nextObject.isFile()) {
                        //Recurse into a sub-folder
                        recursiveDownload(nextObject, nextFile);
                    }
                } else {
                    nextFile = null;
                }
            } // outer while

            return downloadSuccess;
        } catch (Exception ex) {
            ex.printStackTrace();
            this.taskError = true;
            downloadSuccess = false;
            trunkInterface.addErrorrLog(targetObject.getLocalObjectPath(), "Exception" + ex.getMessage());
        } finally {
            if (folderScheduled && downloadSuccess) {
                overlayUtil.propagateChange(parent, OverlayThread.ICON_STATE_COMPLETE);
            }
        }

        return downloadSuccess;
    }

    /**
     * Acts only when the server marks the object LOCAL_DELETED and the database still holds a
     * lower state for its guid. In that case, if the local file exists, the database state is
     * updated and the file is removed through the local cache.
     */
    private void checkIfLocalFileNeedsToBeDeleted(EFSObject efsObject, File parent) {
        try {

            if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
                EFSObject dbEFSObject = trunkInterface.getEFSObjectByGuid(efsObject.getObjectUUID().getGuid());
                if (dbEFSObject != null && dbEFSObject.getObjectState() < ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
                    String deletedName = localObjectName(efsObject.getObjectName());
                    if (deletedName == null) {
                        return;
                    }
                    // Joined with "/" rather than File.separator.
                    File deletedFile = new File(parent.getAbsolutePath() + "/" + deletedName);
                    if (deletedFile.exists()) {
                        syncDatabaseInterface.updateRecordObjectState(efsObject.getObjectUUID().getGuid(), ThreadXData.OBJECT_STATE_LOCAL_DELETED, deletedFile.isFile());
                        syncLocalCache.deleteFile(deletedFile);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public long getTotalSize() {
        return 0;
    }

    public long getTransferred() {
        return this.transferred;
    }

    /**
     * Turns a cloud object name into a local file name. Both slash kinds become underscores, so
     * "a/b" becomes "a_b"; null, "." and ".." return null, and callers skip those objects.
     */
    private static String localObjectName(String objectName) {
        if (objectName == null) {
            return null;
        }
        String name = objectName.replace("/", "_").replace("\\", "_");
        if (name.equals(".") || name.equals("..")) {
            return null;
        }
        return name;
    }

    /**
     * Replaces characters in the last path segment with underscores: the slashes and * ? " < > |.
     * When nothing changes, the same File is returned; on any exception, the original argument is
     * returned.
     */
    private File validateFileName(File fileName) {
        String fileRename = "";

        try {
            File parentFile = fileName.getParentFile();
            String origName = fileName.getName();

            fileRename = fileName.getName();
            if (fileRename.indexOf("/") != -1) {
                fileRename = fileRename.replace("/", "_");
            }

            if (fileRename.indexOf("\\") != -1) {
                fileRename = fileRename.replace("\\", "_");
            }

            // With MetaTrunxInterface.hostType below 2000, a colon becomes "-drive", so "C:" turns
            // into "C-drive"; otherwise the colon becomes "_".
            if (fileRename.indexOf(":") != -1) {
                if (MetaTrunxInterface.hostType < 2000) {
                    fileRename = fileRename.replaceAll(":", "-drive");
                } else {
                    fileRename = fileRename.replace(":", "_");
                }
            }

            if (fileRename.indexOf("*") != -1) {
                fileRename = fileRename.replace("*", "_");
            }
            if (fileRename.indexOf("?") != -1) {
                fileRename = fileRename.replace("?", "_");
            }

            if (fileRename.indexOf("\"") != -1) {
                fileRename = fileRename.replace("\"", "_");
            }

            if (fileRename.indexOf("<") != -1) {
                fileRename = fileRename.replace("<", "_");
            }

            if (fileRename.indexOf(">") != -1) {
                fileRename = fileRename.replace(">", "_");
            }

            if (fileRename.indexOf("|") != -1) {
                fileRename = fileRename.replace("|", "_");
            }

            if (origName.equals(fileRename)) {
                return fileName;
            }

            fileName = new File(parentFile.getAbsolutePath() + File.separator + fileRename);

            return fileName;
        } catch (Exception ex) {
            ex.printStackTrace();
            return fileName;
        }
    }

    private void monitorEvents() {
    }

    /**
     * Polls until the job is stopped or marked stopped. Every five seconds it drains pending sync
     * events under syncDownloadThreadLock, then retries at most one failed download. For example,
     * three queued failures take at least three cycles, about fifteen seconds.
     */
    public void handleSyncEvents() {
        try {
            while (!syncJob.isStopTransfer() && !syncJob.isStoppedTransfer()) {
                try {
                    Thread.sleep(5000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                boolean waitForSyncEvent = true;

                // With retries queued, waitForSyncEvent is false, so getSyncEvent is asked not to
                // wait and the retry step below gets its turn.
                if (failedDownloads.peek() != null) {
                    waitForSyncEvent = false;
                }

                synchronized (syncDownloadThreadLock) {
                    TrunxStub.SyncEvent syncEvent = taskManager.getSharedData().getSyncEvent(waitForSyncEvent);

                    long iEventID = -1;
                    while (syncEvent != null) {
                        String strObjID = syncEvent.getGObjID().getGuid();
                        // The event's getLSizeB value is used as its ID for markEventAsHandled.
                        iEventID = syncEvent.getLSizeB();
                        int iEventType = syncEvent.getIEventType();

                        // Each event counts as a running job while it is handled, which limits
                        // parallel restores in getEFSObject.
                        synchronized (SharedData.class) { SharedData.totalJobsRunning++; }

                        if (iEventType == SharedData.SYNC_EVENT_ADDED) {
                            handleDownloadEvent(syncEvent);
                        } else if (iEventType == SharedData.SYNC_EVENT_DELETE) {
                            handleDeleteEvent(strObjID);

                            // Only delete events are marked handled here; download events are
                            // marked inside handleDownloadEvent or by the worker it starts.
                            markEventAsHandled(iEventID);
                        } else if (iEventType == SharedData.SYNC_SHARE_EVENT_ADDED) {
                            showShareOfferedNotification(strObjID);
                        } else if (iEventType == SharedData.SYNC_SHARE_EVENT_ACCEPTED) {
                            Util.playSound();

                            EFSObject syncStartFolder = this.trunkInterface.getCloudSyncTarget();
                            // Ensures the cloud sync root exists, creating it under the root
                            // object from the rule set's target path, before listing shares;
                            // showShareOfferedNotification does the same.
                            if (syncStartFolder == null) {
                                this.trunkInterface.createCloudSyncTarget(this.syncJob.getRuleSet().getStrTargetPath(),
                                        this.trunkInterface.getRootObject().getObjectUUID().getGuid());
                                syncStartFolder = this.trunkInterface.getCloudSyncTarget();
                            }
                            EFSObjectContainer syncShareContainer = trunkExplorer.listSyncShares(syncStartFolder, this.syncJob);
                            getSyncShares(strObjID);
                        } else if (iEventType == SharedData.SYNC_SHARE_EVENT_REVOKED) {
                            revokeSyncShare(strObjID);
                        }

                        synchronized (SharedData.class) { SharedData.totalJobsRunning--; }
                        syncEvent = taskManager.getSharedData().getSyncEvent(waitForSyncEvent);
                    }
                }

                // Only one failed event is retried per cycle; when the retry returns false, the
                // event goes back to the end of the queue.
                if (failedDownloads.peek() != null) {
                    TrunxStub.SyncEvent failedDownloadEvent = failedDownloads.poll();

                    boolean downloadSuccess = handleDownloadEvent(failedDownloadEvent);

                    if (!downloadSuccess) {
                        failedDownloads.add(failedDownloadEvent);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the object's guid from the restored-files table. The local file is deleted through the
     * local cache only when the object is in the SYNC state and the file exists. Unknown guids are
     * ignored.
     */
    private void handleDeleteEvent(String strObjID) {
        try {
            EFSObject efsObject = trunkInterface.getEFSObjectByGuid(strObjID);

            if (efsObject == null) {
                return;
            }

            if (syncRestoredFilesHashtable.get(efsObject.getObjectUUID().getGuid()) != null) {
                syncRestoredFilesHashtable.remove(efsObject.getObjectUUID().getGuid());
            }


            if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_SYNC) {
                File deletedFile = new File(efsObject.getLocalObjectPath());
                if (deletedFile.exists()) {
                    System.out.println("Delete sync event for " + efsObject.getLocalObjectPath() + "(" + efsObject.getObjectUUID().getGuid() + ")");
                    syncLocalCache.deleteFile(deletedFile);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves the event's object and starts its download. Only the retry loop reads the result,
     * and false puts the event back on the failed queue. A known SYNC object needs nothing, and a
     * LOCAL_DELETED object is restored into its old parent. Otherwise the parent path is resolved
     * from the event and the object is looked up on the server.
     */
    private boolean handleDownloadEvent(TrunxStub.SyncEvent syncEvent) {
        try {
            String strObjID = syncEvent.getGObjID().getGuid();
            String strParentID = syncEvent.getGParID().getGuid();

            EFSObject efsObject = trunkInterface.getEFSObjectByGuid(strObjID);

            EFSObject downloadObject = null;
            if (efsObject != null) {
                if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_SYNC) {
                    return true;
                } else if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
                    System.out.println("\n## Download event = " + efsObject.getObjectName()
                            + " to = " + efsObject.getLocalObjectPath() + " - Restoring from archived state");

                    // Fresh server info is fetched for the archived object; when it is found, the
                    // download goes to the current name under the on-disk parent, not to the
                    // stored path.
                    EFSObjectContainer efsObjectContainer = trunkExplorer.listObjectInfoExtended(strObjID, efsObject);
                    if (efsObjectContainer != null) {
                        downloadObject = efsObjectContainer.findEFSObject(strObjID);
                    }

                    File parent = Util.onDisk(new File(efsObject.getLocalObjectPath()).getParentFile());
                    File handleFile = new File(efsObject.getLocalObjectPath());
                    if (downloadObject != null) {
                        String downloadName = localObjectName(downloadObject.getObjectName());
                        if (downloadName == null) {
                            System.out.println("Download sync event failed - invalid name: " + downloadObject.getObjectName());
                            markEventAsHandled(syncEvent.getLSizeB());
                            return false;
                        }
                        handleFile = new File(parent.getAbsolutePath() + File.separator + downloadName);
                        downloadObject.setLocalObjectPath(handleFile.getAbsolutePath());

                        efsObject = downloadObject;
                    }

                    // Files go to a worker carrying the event ID. Folders are fetched here, marked
                    // handled and then downloaded recursively; this branch returns true even when
                    // the fetch failed.
                    if (efsObject.isFile()) {
                        while (!tryClaimSyncDownloadWorker()) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        SyncDownloadWorker syncDownloadWorker = new SyncDownloadWorker(this, efsObject, handleFile, syncEvent.getLSizeB());
                        syncDownloadWorker.start();

                        return true;
                    } else {
                        boolean downloadResult = getEFSObject(efsObject, handleFile);
                        markEventAsHandled(syncEvent.getLSizeB());

                        if (downloadResult && !efsObject.isFile()) {
                            downloadResult = recursiveDownload(efsObject, handleFile);
                        }
                        return true;
                    }
                }
            }

            if (strParentID == null) {
                System.out.println("Download sync event failed - null: strParentID ");
                return false;
            }
            String strParentPath = "";

            // An event whose parent is the cloud sync root maps to the local sync folder; any
            // other parent is looked up by guid and mapped to its on-disk form.
            if (this.cloudSyncFolderObject.getObjectUUID().getGuid().equals(strParentID)) {
                strParentPath = this.localSyncFolder.getAbsolutePath();
            } else {
                strParentPath = trunkInterface.getPathByGuid(strParentID);
                if (strParentPath != null) strParentPath = Util.onDisk(new File(strParentPath)).getPath();
            }
            // An unknown parent path marks the event handled and returns false, so the stored last
            // event ID still moves past it.
            if (strParentPath == null || strParentPath.equals("")) {
                System.out.println("Download sync event failed - Could not find:  " + strParentPath);
                markEventAsHandled(syncEvent.getLSizeB());
                return false;
            };

            EFSObject parentObject = trunkInterface.getEFSObjectByPath(strParentPath);

            // For a parent inside a share, the share entry is attached and the parent's children
            // are searched for the object. Otherwise the object is looked up directly by guid.
            if (parentObject.isSyncShareObject()) {
                parentObject.setSyncShareEntry(getSyncShareEntry(parentObject));
                EFSObjectContainer children = trunkExplorer.pListExtended(parentObject);

                Enumeration e = children.elements();
                while (e.hasMoreElements()) {
                    EFSObject nextObject = (EFSObject) e.nextElement();
                    if (nextObject.getObjectUUID().getGuid().equals(strObjID)) {
                        downloadObject = nextObject;
                        break;
                    }
                }
            } else {
                EFSObjectContainer efsObjectContainer = trunkExplorer.listObjectInfoExtended(strObjID, null);

                if (efsObjectContainer != null) {
                    downloadObject = efsObjectContainer.findEFSObject(strObjID);
                }
            }

            // A missing object returns false without marking the event handled.
            if (downloadObject == null) {
                System.out.println("Sync object for download not found = " + strObjID);
                return false;
            }

            String downloadName = localObjectName(downloadObject.getObjectName());
            if (downloadName == null) {
                System.out.println("Download sync event failed - invalid name: " + downloadObject.getObjectName());
                markEventAsHandled(syncEvent.getLSizeB());
                return false;
            }

            File handleFile = new File(strParentPath + File.separator + downloadName);
            downloadObject.setLocalObjectPath(handleFile.getAbsolutePath());

            System.out.println("\n## Download event = " + downloadObject.getObjectName()
                    + " to = " + downloadObject.getLocalObjectPath() + " - Downloading");

            //Check if the object was downloaded before or is from a download the current system initiated.
            boolean exists = syncDatabaseInterface.checkObjectIDExists(handleFile, strObjID);
            // When the database already ties this guid to the path and the file exists, nothing is
            // downloaded, and false is returned.
            if (exists && handleFile.exists()) {
                return false;
            }

            try {
                overlayUtil.propagateChange(new File(strParentPath), OverlayThread.ICON_STATE_SCHEDULED);

                if (downloadObject.isFile()) {
                    while (!tryClaimSyncDownloadWorker()) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    SyncDownloadWorker syncDownloadWorker = new SyncDownloadWorker(this, downloadObject, handleFile, syncEvent.getLSizeB());
                    syncDownloadWorker.start();

                    return true;
                } else {
                    // A folder is created through getEFSObject and marked handled, but unlike the
                    // restore branch, it is not recursed into here.
                    boolean downloadResult = getEFSObject(downloadObject, handleFile);

                    markEventAsHandled(syncEvent.getLSizeB());
                    overlayUtil.propagateChange(new File(strParentPath), OverlayThread.ICON_STATE_COMPLETE);
                    return downloadResult;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Queues a download for a later retry as a new SyncEvent that carries only the object's guid
     * and its parent's guid; handleSyncEvents resolves it again through handleDownloadEvent.
     */
    public void insertFailedDownloads(EFSObject efsObject) {
        try {
            TrunxStub.SyncEvent failedDownloadEvent = new TrunxStub.SyncEvent();
            failedDownloadEvent.setGObjID(efsObject.getObjectUUID());
            failedDownloadEvent.setGParID(efsObject.getParentUUID());

            failedDownloads.add(failedDownloadEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Workers report through this method; the string of comments in recursiveDownload relies on
     * them adding -1 when they finish.
     */
    public synchronized void updateSyncDownloadWorkersCount(int i) {
        syncDownloadWorkers += i;
    }

    /**
     * Checks and increments under the instance lock, so two callers cannot both take the last free
     * slot.
     */
    private synchronized boolean tryClaimSyncDownloadWorker() {
        if (syncDownloadWorkers < maxDownloadSyncWorkers) {
            syncDownloadWorkers++;
            return true;
        }
        return false;
    }

    public OverlayUtil getOverlayUtil() {
        return overlayUtil;
    }

    public TrunkInterface getTrunkInterface() {
        return this.trunkInterface;
    }

    /**
     * Stores the event ID only when it is larger than the stored last ID, so the stored value
     * never moves back. For example, with 40 stored, handling 37 writes nothing and handling 52
     * stores "52". A missing or unreadable key leaves 0 as the comparison value.
     */
    public void markEventAsHandled(long syncEventID) {
        long lLastEventID = 0;

        try {
            String strEventID = trunkInterface.getKeyFromDatabase(StringConstants.LastSyncEventID);
            lLastEventID = Long.parseLong(strEventID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (lLastEventID < syncEventID) {
            trunkInterface.saveKeyInDatabase(StringConstants.LastSyncEventID, Long.toString(syncEventID));
        }
    }

    /**
     * Returns the object's own share entry when set. Otherwise it returns the entry of the first
     * sharer share whose lowercased local path occurs anywhere in the object's lowercased path,
     * for example "/sync/team" within "/sync/team/doc.txt". Returns null when nothing matches or
     * an exception occurs.
     */
    private TrunxStub.ListForSyncShareItem getSyncShareEntry(EFSObject efsObject) {
        try {
            if (efsObject.getSyncShareEntry() != null) {
                return efsObject.getSyncShareEntry();
            }

            ArrayList syncShareObjects = syncJob.getSyncShares();
            if (syncShareObjects != null) {
                for (int i = 0; i < syncShareObjects.size(); i++) {
                    String checkFilePath = efsObject.getLocalObjectPath().toLowerCase();
                    EFSObject syncShareObject = (EFSObject) syncShareObjects.get(i);
                    String syncSharePath = syncShareObject.getLocalObjectPath().toLowerCase();

                    if (checkFilePath.indexOf(syncSharePath) != -1) {
                        if (syncShareObject.isSharerSyncObject()) {
                            return syncShareObject.getSyncShareEntry();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Runs when a share is offered: it makes sure the cloud sync root exists, lists the job's
     * shares on the server, then lets getSyncShares handle only this guid, which shows the offer
     * notice for a share still in its INIT state.
     */
    private void showShareOfferedNotification(String strObjID) {
        try {
            EFSObject syncStartFolder = this.trunkInterface.getCloudSyncTarget();
            if (syncStartFolder == null) {
                this.trunkInterface.createCloudSyncTarget(this.syncJob.getRuleSet().getStrTargetPath(),
                        this.trunkInterface.getRootObject().getObjectUUID().getGuid());
                syncStartFolder = this.trunkInterface.getCloudSyncTarget();
            }

            EFSObjectContainer syncShareContainer = trunkExplorer.listSyncShares(syncStartFolder, this.syncJob);
            getSyncShares(strObjID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
