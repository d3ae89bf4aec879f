package CalbeVo.Tasks;

import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.TrunkInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * This thread scans the remote objects of a restore job and counts the
 * files and their total size.
 */
public class RestoreIndexerThread extends Thread {

    /**
     * Set true only after index() returns. index() catches its own exceptions, so this also
     * becomes true when a scan stopped early on an error.
     */
    private volatile boolean finished = false;
    /**
     * The total size represented by the number of files
     */
    private volatile long size = 0;


    /**
     * The total files scanned.
     */
    private volatile int filesScanned = 0;
    //The total directories scanned
    private volatile int dirsScanned = 0;
    private String excludedDirs[] = {
        BackupSet.trashDir,
        BackupSet.libraryCacheDir
    };
    //JValue for the download job
    private DeviceSet restoreJob;
    //Object / variable to get file objects and perform remote file operations like ListObjectInfoExtended, GetFileObjectInfo,
    //GetObjectPayload etc etc.
    private TrunkInterface trunkInterface = null;
    private boolean restoreArchived = false;

    /**
     * Constructor, attaches this indexing thread to the restore job and starts it.
     * @param adHocSet
     * @param trunkInt
     */
    public RestoreIndexerThread (DeviceSet adHocSet, TrunkInterface trunkInt) {
        System.getProperty ("user.home");
        restoreJob = adHocSet;
        trunkInterface = trunkInt;
        //Whether locally deleted (archived) objects are restored as well
        restoreArchived = restoreJob.restoreArchived();
        // start() stays last so that run() sees restoreJob, trunkInterface and restoreArchived
        // already assigned. Callers must not start this thread again.
        start();
    }

    /**
     * Starts up the thread. Indexing starts here.
     */
    public void run () {
        try {
            finished = false;
            index();
            finished = true;
            if (restoreJob != null) {
                // The job is marked indexed even if some paths were skipped or the scan was cut
                // short, because index() never throws.
                restoreJob.setIndexed (true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Non recursive method for retrieving all files and subdirectories of a given
     * start object.
     * @param startObject
     * @throws java.lang.Exception
     */
    public void scanIterative (EFSObject startObject) throws Exception {
        Stack dirStack = new Stack();
        // Depth-first walk with an explicit stack, so a deep tree cannot overflow the call stack.
        dirStack.push (startObject);
        ArrayList children = trunkInterface.getChildren (startObject);
        EFSObject iterateObject = null, sampleObject;
        while (!dirStack.empty()) {
            iterateObject = (EFSObject) dirStack.pop();
            children = trunkInterface.getChildren (iterateObject);
            //Walk each file in the directory and determine what to do next, even traversal.
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    sampleObject = (EFSObject) children.get (i);
                    sampleObject.setObjectPath (iterateObject == startObject ? iterateObject.getObjectPath()
                            : iterateObject.getObjectPath() + "/" + iterateObject.getObjectName());
                    //Restore Archived??
                    if (!restoreArchived) {
                        // Deleted objects are skipped before any counting, so they add to neither
                        // the local totals nor the job's totals.
                        if (sampleObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
                            //Locally deleted objects are skipped unless archived objects are restored.
                            continue;
                        }
                    }
                    if (sampleObject.isFile()) {
                        // filesScanned and size count every file that is not deleted, including
                        // files the rules exclude. Only the job's own counters are limited to
                        // included files.
                        ++filesScanned;
                        //Does this file satisfy the includes/excludes of the job??
                        if (restoreJob != null && restoreJob.fileSatisfiesRule (sampleObject, false)) {
                            restoreJob.incrementIFileCount();
                            restoreJob.incrementLength (sampleObject.getSizePlainBytes());
                        } else {
                            System.out.println ("Excluded = " + sampleObject.getObjectPath() + "/" + sampleObject.getObjectName());
                        }
                        size += sampleObject.getSizePlainBytes();
                        //sleep every 500 files, to lessen usage
                        if (filesScanned % 500 == 0) {
                            // Pauses 200 ms after every 500th file. For example, 1500 files cost 3
                            // pauses, 0.6 s in all.
                            try {
                                Thread.sleep (200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        dirsScanned++;
                        // An excluded directory is not pushed, so nothing below it is scanned or
                        // counted.
                        if (restoreJob != null && restoreJob.fileSatisfiesRule (sampleObject, false)) {
                            dirStack.push (sampleObject);
                        } else {
                            System.out.println ("Excluded = " + sampleObject.getObjectPath() + "/" + sampleObject.getObjectName());
                        }
                    }
                }
            }
        }
        Util.debug ("TrunxIndexer Total files scanned = " + filesScanned + " Dirs = " + dirsScanned);
    }

    /**
     * Indexes the paths of the restore job, scanning directories iteratively.
     * @return always true.
     */
    private boolean index () {
        try {
            EFSObject startObject = null;
            // Each path has its own try, so an exception on one path does not abandon the
            // remaining paths.
            String downloadPaths[] = restoreJob.getPathArray();
            boolean result = true;
            for (int i = 0; i < downloadPaths.length; i++) {
                try {
                    startObject = trunkInterface.getEFSObjectForPath (downloadPaths[i]);
                    // Paths that do not resolve are skipped without notice.
                    if (startObject != null) {
                        startObject.setObjectPath (downloadPaths[i]);
                        if (startObject.isFile()) {
                            // A top-level file is counted without the job's rule check and without
                            // touching the job's counters.
                            ++filesScanned;
                            size += startObject.getSizePlainBytes();
                        } else {
                            scanIterative (startObject);
                        }
                    }
                } catch (Exception e) {
                    Util.debug ("Indexing:index: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Util.debug ("Indexing:index: " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Indicates if all files have been indexed
     * @return boolean
     */
    public boolean isFinished () {
        return finished;
    }

    /**
     * The total size indexed
     * @return long size
     */
    public long getSize () {
        return size;
    }

    /**
     * Total files indexed
     * @return int filesScanned
     */
    public int getFilesScanned () {
        return filesScanned;
    }

    /**
     * Determines if a file lies in one of the excluded directories.
     * @param checkFile
     * @return boolean excluded
     */
    private boolean isExcluded (File checkFile) {
        // Substring match on the absolute path, so any path that merely contains one of these
        // names counts as excluded.
        for (int i = 0; i < excludedDirs.length; i++) {
            if (checkFile.getAbsolutePath().indexOf (excludedDirs[i]) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The total directories scanned.
     * @return the dirsScanned
     */
    public int getDirsScanned () {
        return dirsScanned;
    }
}
