package CalbeVo.Tasks;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.TrunkInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * <p>This class handles restoring (downloading) the paths of a restore job.</p>
 * This implements the basic download logic of getting the file, and persisting it as well.
 */
public class RestoreThread extends Thread {

    /**
     * Created in run(), so until then getTotalSize() reports 0. It counts sizes on its own thread
     * while this thread downloads.
     */
    RestoreIndexerThread trunxIndexer;
    //Total bytes transferred
    private long transferred = 0;
    //Whether to overwrite local files
    private boolean overWriteFiles = false;
    //Object / variable to get file objects and perform remote file operations like ListObjectInfoExtended, GetFileObjectInfo,
    //GetObjectPayload etc etc.
    private TrunkInterface trunkInterface;
    //Has an error happened (use to notify about this type of occurance)
    private boolean taskError = false;
    //Target download directory, we will restore to here (like on the desktop/harddrive ..etc etc)
    private File targetFileLocation = null;
    //Object / variable to get file objects and perform remote file operations like ListObjectInfoExtended, GetFileObjectInfo,
    //GetObjectPayload etc etc.
    private Explorer trunkExplorer;
    private EFSObjectContainer efsObjectContainer;
    //The task manager that collects and manages various job types running
    private TaskManager taskManager;
    //Object that represents a collection of files/folders that need to be downloaded
    private DeviceSet restoreJob;
    private boolean restoreArchived = false;
    //Whether single files are handed to separate restore threads
    private static boolean parallelProcessing = false;
    /**
     * This is static, so the limit is shared by all restore threads. It is compared with the
     * global running-job count, not a per-job count.
     */
    private static int parallelThreads = 5;
    /**
     * Sleep frequency derived from the number of jobs currently running.
     */
    private static int sleepFrequency = 1000;

    /**
     * Threaded download task constructor. We are given the restore job indicating the files we need to restore.
     * @param manager
     * @param targetFileLocation
     * @param adHocSet
     * @param trunk
     */
    public RestoreThread (TaskManager manager, File targetFileLocation, DeviceSet adHocSet, TrunkInterface trunk) {
        this.targetFileLocation = targetFileLocation;
        restoreJob = adHocSet;
        //Let the application know which diretion this transfer is happening
        restoreJob.setIDirection (DeviceSet.directionDownload);
        //Whether locally deleted (archived) objects are restored as well
        restoreArchived = restoreJob.restoreArchived();
        trunkInterface = trunk;
        taskManager = manager;
        //Get important references needed for doing the download.
        trunkExplorer = taskManager.getTrunkExplorer();
        efsObjectContainer = taskManager.getEFSObjectContainer();
        int currentJobsRunning = SharedData.totalJobsRunning;
        if (currentJobsRunning == 0) {
            currentJobsRunning = 1;
        }

        // Divides one second by the number of running jobs; for example, 4 jobs give 250. A count
        // of 0 is treated as 1 to avoid dividing by zero. The field is static, so the most
        // recently constructed thread's value applies to all.
        sleepFrequency = 1000 / currentJobsRunning;
    }

    public static void setParallelProcessing (boolean newValue) {
        //Parallel processing stays disabled; the value is ignored.
    }

    public static void setParallelThreads (int parallelThreads) {
        RestoreThread.parallelThreads = parallelThreads;
    }

    /**
     * Called when thread is called to run. Downloads/restores the assigned
     * paths of the restore job.
     */
    public void run () {
        try {
            synchronized (SharedData.class) {
                SharedData.totalJobsRunning++;
            }
            // The indexer starts itself in its constructor, so counting totals runs in parallel
            // with the downloads below.
            trunxIndexer = new RestoreIndexerThread (restoreJob, trunkInterface);
            //Get directory or paths (for files could be multiples) to restore
            String downloadPaths[] = restoreJob.getPathArray();
            EFSObject downloadObject;
            File newTargetFileLocation;
            boolean downloadResult;
            boolean result = true;
            for (int i = 0; i < downloadPaths.length; i++) {
                downloadObject = trunkInterface.getEFSObjectForPath (downloadPaths[i]);
                // The root path "/" is refused and logged as not found, the same as a path that
                // does not resolve.
                if (downloadObject != null && !downloadObject.getObjectPath().equals ("/")) {
                    downloadObject.getObjectUUID().getGuid();
                    // localName flattens the remote name to one component, so a name like "a/b"
                    // becomes "a_b" under the target directory.
                    newTargetFileLocation = new File (targetFileLocation.getAbsolutePath() + "/" + localName (downloadObject.getObjectName()));
                    downloadObject.setObjectPath (downloadPaths[i]);
                    downloadResult = false;
                    if (downloadObject.isFile()) {
                        // A single top-level file always counts as success; any exception it
                        // raises goes to the outer catch instead.
                        downloadResult = true;
                        getEFSObject (downloadObject, newTargetFileLocation);
                    } else {
                        downloadResult = scanIterative (downloadObject, newTargetFileLocation);
                    }
                    // Once any path fails, result stays false, but the remaining paths are still
                    // attempted.
                    result = result && downloadResult;
                } else {
                    trunkInterface.addErrorrLog (downloadPaths[i], "Path not found");
                }
            }

            //Has there been a discrepency or error with retrieving files
            if (!result) {
                taskError = true;
                trunkInterface.addErrorrLog (targetFileLocation.getAbsolutePath(), "Restore failed");
            } else {
                SharedData.setAdHocTransferMessage ("Finished downloading " + targetFileLocation.getName());
                SharedData.setTransferStatusMessage ("Finished downloading " + targetFileLocation.getName());
            }
            //If a job has a stop directive, be sure to set the rules stop (making the stop persist)
            if (restoreJob.isStopTransfer()) {
                restoreJob.stopped();
            } else {
                // completed() receives taskError, which getEFSObject may have set for individual
                // files even when result is true.
                restoreJob.completed (taskError, true);
            }
            synchronized (SharedData.class) {
                SharedData.totalJobsRunning--;
                if (SharedData.totalJobsRunning < 0) {
                    SharedData.totalJobsRunning = 0;
                }
            }
            if (SharedData.totalJobsRunning != 0) {
                sleepFrequency = 1000;
            } else {
                try {
                    sleepFrequency = 1000 / SharedData.totalJobsRunning;
                } catch (ArithmeticException ae) {
                    //Division by zero, the sleep frequency stays unchanged.
                }
            }
        } catch (Exception e) {
            synchronized (SharedData.class) {
                SharedData.totalJobsRunning--;
                if (SharedData.totalJobsRunning < 0) {
                    SharedData.totalJobsRunning = 0;
                }
            }
            Util.debug ("\nDownload failed: " + restoreJob.getRuleSet().getName() + " " + e);
            taskError = true;
            trunkInterface.addErrorrLog (restoreJob.getRuleSet().getName(), "Restore Failed");
            RenlaRen.WebDav.Util.Util.debugException (e);
            e.printStackTrace();
        }
    }

    /**
     * Retrieves the file objects for this File.
     *
     * @param targetObject
     * @param targetFile
     * @throws java.lang.Exception
     */
    public void getEFSObject (EFSObject targetObject, File targetFile) throws Exception {
        // Restores one object to targetFile. It waits while the job is paused and returns without
        // doing anything once the job is stopped. Zero-byte files are created without a server
        // call. A file without object info is persisted only if a listing shows it is a directory;
        // otherwise an error is logged. Exceptions from the download or persist step reach the
        // caller.
        TrunxStub.ResultObject objResult = null;

        //Hand single files to a separate restore thread when parallel processing is on
        if (parallelProcessing && SharedData.totalJobsRunning < parallelThreads) {
            if (targetObject.isFile()) {
                taskManager.startRestoreSingle (targetObject, targetFile, restoreJob);
                return;
            }
        }

        // Polls once a second while paused. The stop check comes after this loop, so a stop issued
        // during a pause ends this call without downloading.
        while (restoreJob.isPauseTransfer()) {
            try {
                Thread.sleep (1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (restoreJob.isStopTransfer()) {
            return;
        }

        //Set the file we are dealing with.
        restoreJob.setStrCurrentFileName (validateFileName (targetFile).getAbsolutePath());

        try {
            if (targetObject != null && targetObject.isFile()) {
                try {
                    // createNewFile keeps an existing file as is, and no counters move for
                    // zero-byte files.
                    if (targetObject.getSizePlainBytes() == 0) {
                        //This is zero bytes, we write it to disk without retrieving payload.
                        validateFileName (targetFile).createNewFile();
                        return;
                    }
                    // A failure here only leaves objResult null; the listing check below then
                    // decides what happens.
                    objResult = trunkExplorer.getObjectInfo (targetObject);

                } catch (Exception ss) {
                    //The getObjectInfo could fail because the file doesnt exist on the server,
                    //lets double check that our file object does exist and continue the processing.
                    objResult = null;
                }
                if (objResult != null) {
                    restoreJob.setCurrentEFSObject (targetObject);
                    //Get the payload and persist it to the target location.
                    trunkExplorer.getObjectPayload (targetObject, objResult, null);
                    Util.persistFile (targetObject, validateFileName (targetFile));

                    //The file downloaded and since this is restore, lets treat this as
                    //transferred and protected.
                    if (targetObject.isFile()) {
                        // Counters move only after persistFile returns, so a failed write leaves
                        // the totals unchanged.
                        transferred += targetObject.getSizePlainBytes();
                        restoreJob.incrementFileTransferredCount();
                        restoreJob.incrementTransferredLength (targetObject.getSizePlainBytes());
                        //We persisted this file so lets include it here.
                        restoreJob.incrementIFileProtectedCount();
                        //Get the bytes protected
                        restoreJob.incrementProtectedLength (targetObject.getSizePlainBytes());
                    }
                } else {
                    //ok check make sure we get a valid list object.
                    EFSObjectContainer localContainer = null;
                    EFSObject directory = null;
                    //The efs object list didnt return anything, maybe this is a directory.
                    //Lets make sure though that we dont assume this is a directory, dont want to make more mistakes.
                    localContainer = trunkExplorer.listObjectInfoExtended (targetObject.getObjectUUID().getGuid(), null);
                    // The object must appear in its own GUID listing as a non-file before it is
                    // persisted as a directory. Anything else is logged as an error and the run
                    // continues.
                    if (localContainer != null) {
                        directory = localContainer.findEFSObject (targetObject.getObjectUUID().getGuid());
                    }
                    if (localContainer != null && directory != null && !directory.isFile()) {
                        //If the list is populated and this is a folder, we should be ok to do Util.persistFile below.
                        Util.debug ("Getting Directory .." + targetObject.getObjectName());
                        Util.persistFile (targetObject, validateFileName (targetFile));
                    } else {
                        taskError = true;
                        trunkInterface.addErrorrLog (targetFile.getAbsolutePath(), "GetObjectInfo Error");
                    }
                }
            } else {
                //Directories are simply persisted locally
                Util.debug ("Getting Directory .." + targetObject.getObjectName());
                Util.persistFile (targetObject, validateFileName (targetFile));
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Scans the directory paths of the restore job into the given parent.
     * @param parent
     * @return always true.
     */
    private boolean index (File parent) {
        // The try wraps the loop, so an exception on one path abandons the rest. Top-level files
        // are skipped; only directories are scanned into parent.
        try {
            EFSObject startObject = null;
            String downloadPaths[] = restoreJob.getPathArray();
            boolean result = true;
            for (int i = 0; i < downloadPaths.length; i++) {
                startObject = trunkInterface.getEFSObjectForPath (downloadPaths[i]);
                if (startObject != null) {
                    startObject.setObjectPath (downloadPaths[i]);
                    if (!startObject.isFile()) {
                        scanIterative (startObject, parent);
                    }
                }
            }
        } catch (Exception e) {
            RenlaRen.WebDav.Util.Util.debug ("Indexing:index: " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Non recursive method for retrieving all files and subdirectories of a given
     * start object.  This scans a folder and restores everything below it
     * to the local parent directory.
     * @param startObject
     * @param parent
     * @return true on success, false if an exception occurred.
     */
    public boolean scanIterative (EFSObject startObject, File parent) {
        // Every local path is built from the parent's local path and sanitized before any
        // existence check, so those checks see the name that will actually be written.
        try {
            Stack dirStack = new Stack();

            // mkdir creates only one level, so the parent's own parent must already exist.
            parent = validateFileName (parent);
            if (!parent.exists()) {
                parent.mkdir();
            }
            // Seeds the local path that every child's path is built from.
            startObject.setLocalObjectPath (parent.getAbsolutePath());
            dirStack.push (startObject);
            ArrayList children = trunkInterface.getChildren (startObject);
            EFSObject iterateObject = null, sampleObject;
            File localFile;
            while (!dirStack.empty()) {
                iterateObject = (EFSObject) dirStack.pop();
                children = trunkInterface.getChildren (iterateObject);
                //Walk each file in the directory and determine what to do next, even traversal.
                if (children != null) {
                    for (int i = 0; i < children.size(); i++) {
                        sampleObject = (EFSObject) children.get (i);
                        sampleObject.setObjectPath (iterateObject == startObject ? iterateObject.getObjectPath() : iterateObject.getObjectPath() + "/" + iterateObject.getObjectName());
                        // For example, a child named "x:y" under "/r" first becomes "/r/x:y".
                        // validateFileName then turns it into "/r/x_y" or "/r/x-drivey", depending
                        // on hostType.
                        sampleObject.setLocalObjectPath (iterateObject.getLocalObjectPath() + File.separator + localName (sampleObject.getObjectName()));
                        localFile = new File (sampleObject.getLocalObjectPath());
                        localFile = validateFileName (localFile);
                        sampleObject.setLocalObjectPath (localFile.getAbsolutePath());
                        // The listing holds older versions too; only the current one is restored.
                        if (sampleObject.getObjectState() == ThreadXData.OBJECT_STATE_VERSION) continue;
                        // Deleted objects are skipped after their local path is computed, but
                        // before anything is created or counted.
                        if (!restoreArchived) {
                            if (sampleObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
                                //Locally deleted objects are skipped unless archived objects are restored.
                                continue;
                            }
                        }
                        if (sampleObject.isFile()) {
                            //Does this file satisfy the includes/excludes of the job??
                            if (restoreJob != null && restoreJob.fileSatisfiesRule (sampleObject, false)) {
                                //This file does not exist yet, lets persist data to file !!
                                if (!localFile.exists()) {
                                    // A new zero-byte file is created here without touching any
                                    // counters.
                                    if (sampleObject.getSizePlainBytes() == 0) {
                                        //This is zero bytes, we write it to disk without retrieving payload.
                                        localFile.createNewFile();
                                    } else {
                                        getEFSObject (sampleObject, localFile);
                                    }
                                } else {
                                    // An existing file is replaced only for OverwriteAlways or
                                    // OverwriteOnce. Any other directive keeps the local copy but
                                    // still counts it as transferred and protected, so the job
                                    // totals stay complete.
                                    TrunxStub.OverwriteDirectives overWriteDirective = restoreJob.getRuleSet().getOverwriteDirective();
                                    if (overWriteDirective == TrunxStub.OverwriteDirectives.OverwriteAlways ||
                                            overWriteDirective == TrunxStub.OverwriteDirectives.OverwriteOnce) {
                                        //We need to download this file and write data to disk (overwriting what was there)
                                        getEFSObject (sampleObject, localFile);
                                    } else {
                                        //Not overwriting: increment file count and length since this file is already on local drive.
                                        restoreJob.incrementFileTransferredCount();
                                        restoreJob.incrementTransferredLength (sampleObject.getSizePlainBytes());
                                        //We are restoring this file and its already there locally, lets include it here.
                                        restoreJob.incrementIFileProtectedCount();
                                        //Get the bytes protected
                                        restoreJob.incrementProtectedLength (sampleObject.getSizePlainBytes());
                                    }
                                }
                            } else {
                                System.out.println ("Excluded = " + sampleObject.getObjectPath() + "/" + sampleObject.getObjectName());
                            }
                        } else {
                            if (restoreJob != null && restoreJob.fileSatisfiesRule (sampleObject, false)) {
                                //create the local directory
                                if (!localFile.exists()) {
                                    // The directory is created before it is pushed, so its
                                    // children have a parent to be written into.
                                    localFile.mkdir();
                                }
                                dirStack.push (sampleObject);
                            } else {
                                System.out.println ("Excluded = " + sampleObject.getObjectPath() + "/" + sampleObject.getObjectName());
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception, including one from getEFSObject, aborts the whole walk and reports
            // failure to run().
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The total size to restore (bytes)
     * @return long size (bytes)
     */
    public long getTotalSize () {
        // Reports what the indexer has counted so far; the value keeps growing while the indexer
        // is still running.
        if (trunxIndexer != null) {
            return trunxIndexer.getSize();
        } else {
            return 0;
        }
    }

    /**
     * The bytes transferred.
     * @return long transferred (bytes)
     */
    public long getTransferred () {
        return transferred;
    }

    /**
     * Turns a remote object name into a single local path component.
     * @param objectName
     * @return name without separators or directory references.
     */
    private String localName (String objectName) {
        // String.valueOf turns a null name into "null". For example, "a/b\c" becomes "a_b_c".
        String name = String.valueOf (objectName).replace ("/", "_").replace ("\\", "_");
        // Only the exact names "." and ".." are changed, to "_" and "__"; a name like "..." stays
        // as is.
        if (name.equals (".") || name.equals ("..")) {
            name = name.replace (".", "_");
        }
        return name;
    }

    /**
     * Prepares the file name, based on the current platform this demon is running on.
     * <p>The characters / \ : * ? &quot; &lt; &gt; | are invalid on some platforms.
     * These are replaced to rectify this issue.</p>
     * @param origFile
     * @return output file.
     */
    private File validateFileName (File origFile) {
        // Only the last name component is rewritten; the parent path is kept as is. For example,
        // "a:b?.txt" becomes "a-driveb_.txt" when hostType is below 2000, and "a_b_.txt"
        // otherwise.
        try {
            File parentFile = origFile.getParentFile();
            String origName = origFile.getName();
            String fileName = origFile.getName();

            if (fileName.indexOf ("/") != -1) {
                fileName = fileName.replace ("/", "_");
            }
            if (fileName.indexOf ("\\") != -1) {
                fileName = fileName.replace ("\\", "_");
            }
            if (fileName.indexOf (":") != -1) {
                if (MetaTrunxInterface.hostType < 2000) {
                    fileName = fileName.replaceAll (":", "-drive");
                } else {
                    fileName = fileName.replace (":", "_");
                }
            }
            if (fileName.indexOf ("*") != -1) {
                fileName = fileName.replace ("*", "_");
            }
            if (fileName.indexOf ("?") != -1) {
                fileName = fileName.replace ("?", "_");
            }
            if (fileName.indexOf ("\"") != -1) {
                fileName = fileName.replace ("\"", "_");
            }
            if (fileName.indexOf ("<") != -1) {
                fileName = fileName.replace ("<", "_");
            }
            if (fileName.indexOf (">") != -1) {
                fileName = fileName.replace (">", "_");
            }
            if (fileName.indexOf ("|") != -1) {
                fileName = fileName.replace ("|", "_");
            }

            //Lets create the proper fileName, incase it has somehow been makeed invalid
            if (origName.equals (fileName)) {
                // An unchanged name returns the very same File instance.
                return origFile;
            } else {
                return new File (parentFile.getAbsolutePath() + File.separator + fileName);
            }
        } catch (Exception e) {
            // A changed name with no parent (getParentFile() returns null) ends up here, and the
            // original file is returned unchanged.
            e.printStackTrace();
            return origFile;
        }
    }

}
