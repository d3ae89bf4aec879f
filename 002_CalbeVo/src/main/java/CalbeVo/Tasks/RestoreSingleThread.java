package CalbeVo.Tasks;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.TrunkInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;

/**
 * This class restores a single file object in its own thread.
 */
public class RestoreSingleThread extends Thread {

    private long transferred = 0;
    //Whether to overwrite local files
    private boolean overWriteFiles = false;
    //Object / variable to get file objects and perform remote file operations like ListObjectInfoExtended, GetFileObjectInfo,
    //GetObjectPayload etc etc.
    private TrunkInterface trunkInterface;
    //Has an error happened (use to notify about this type of occurance)
    private boolean taskError = false;
    //Target download location, we will restore to here (like on the desktop/harddrive ..etc etc)
    private File targetFileLocation = null;
    //Object / variable to get file objects and perform remote file operations like ListObjectInfoExtended, GetFileObjectInfo,
    //GetObjectPayload etc etc.
    private Explorer trunkExplorer;
    private EFSObject targetObject;
    //The task manager that collects and manages various job types running
    private TaskManager taskManager;
    //Object that represents a collection of files/folders that need to be downloaded
    private DeviceSet restoreJob;

    /**
     * Threaded download task constructor. We are given the object to restore and where to restore it.
     * @param manager
     * @param targetObj
     * @param targetFileLocation
     * @param adHocSet
     */
    public RestoreSingleThread (TaskManager manager, EFSObject targetObj, File targetFileLocation, DeviceSet adHocSet) {
        // The constructor does not start the thread; the caller must call start().
        this.targetFileLocation = targetFileLocation;
        restoreJob = adHocSet;
        //Let the application know which diretion this transfer is happening
        restoreJob.setIDirection (DeviceSet.directionDownload);
        taskManager = manager;
        //Get important references needed for doing the download.
        trunkInterface = taskManager.getTrunkInterface();
        trunkExplorer = taskManager.getTrunkExplorer();
        targetObject = targetObj;
    }

    /**
     * Called when thread is called to run. Downloads/restores the assigned
     * object of the restore job.
     */
    public void run () {
        try {
            // This is the shared count of running jobs. RestoreThread reads it to derive its sleep
            // frequency and its limit for handing off single files.
            synchronized (SharedData.class) {
                SharedData.totalJobsRunning++;
            }
            try {
                getEFSObject (targetObject, targetFileLocation);
            } finally {
                synchronized (SharedData.class) {
                    SharedData.totalJobsRunning--;
                }
            }
        } catch (Exception e) {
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
        // Restores one object to targetFile. A zero-byte file is created without a server call, and
        // a file with object info is downloaded. A file without object info is accepted only if a
        // listing shows it is a directory; otherwise an error is logged. Exceptions from the
        // download or persist step reach the caller.
        TrunxStub.ResultObject objResult = null;
        EFSObjectContainer localContainer = null;

        //Set the file we are dealing with.
        restoreJob.setStrCurrentFileName (validateFileName (targetFile).getAbsolutePath());
        try {
            if (targetObject != null && targetObject.isFile()) {
                try {
                    // createNewFile leaves an existing file untouched, so a zero-byte restore
                    // never truncates local data. No transfer counters are incremented for it.
                    if (targetObject.getSizePlainBytes() == 0) {
                        //This is zero bytes, we write it to disk without retrieving payload.
                        validateFileName (targetFile).createNewFile();
                        return;
                    }
                    // A failure here is not fatal: objResult stays null and the directory check
                    // below decides what happens.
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
                    // The sanitized name is recomputed here. validateFileName yields the same
                    // result for the same input, so it matches the name reported above.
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
                    EFSObject directory = null;
                    //The efs object list didnt return anything, maybe this is a directory.
                    //Lets make sure though that we dont assume this is a directory, dont want to make more mistakes.
                    localContainer = trunkExplorer.listObjectInfoExtended (targetObject.getObjectUUID().getGuid(), null);
                    // The listing is keyed by the object's GUID. The object itself must appear in
                    // it as a non-file before it is persisted as a directory.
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
     * The bytes transferred.
     * @return long transferred (bytes)
     */
    public long getTransferred () {
        return transferred;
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
