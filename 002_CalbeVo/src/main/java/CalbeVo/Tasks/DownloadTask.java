/*
 * Downloads remote EFS objects, given by ID, to a local file or folder on a background thread, and
 * records the outcome on an ad hoc BackupSet. run first builds a size indexer for the requested
 * objects, then calls getEFSObject(String) for each ID. That method resolves the object through
 * the shared EFSObjectContainer, refreshing the container from the Explorer when the ID is absent,
 * and picks the local destination. Files go through getEFSObject(EFSObject, File), which fetches
 * the payload into a temp file and persists it; folders go through getEFSTree, which writes the
 * folder and then walks its children with recursiveDownload. Failures set taskError and go to the
 * trunk interface's error log instead of stopping the thread.
 */
package CalbeVo.Tasks;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.TrunkInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JOptionPane;

public class DownloadTask extends Thread {
    /**
     * Switched to download direction in the constructor; it receives the current file name, the
     * per-file counters and the final completed(taskError) call.
     */
    private BackupSet adHocDownload;
    /**
     * Replaced for each requested ID that resolves, so after run's first loop it holds the indexer
     * of the last such object, and getTotalSize returns 0 until one exists.
     */
    TrunxIndexerThread trunxIndexer;
    /**
     * Bytes counted as downloaded, including the lengths of existing local files kept when the
     * user chose to skip them.
     */
    private long transferred=0;
    /**
     * Stays -1 until the folder-exists dialog is answered, then keeps its value for every later ID
     * in this run; closing the dialog also gives -1 (CLOSED_OPTION), which, like NO, makes
     * recursiveDownload download over existing entries.
     */
    private int skipExistingChoice=-1;
    private TrunkInterface trunkInterface;
    /**
     * Also set by failures inside the per-file and recursive steps, which do not change
     * getEFSObject(String)'s return value.
     */
    private boolean taskError=false;
    TaskManager taskManager = null;
    Explorer trunkExplorer = null;
    /**
     * Replaced by a fresh listing whenever an ID is not found, so later lookups search the newest
     * listing; it can become null, which both lookups check.
     */
    EFSObjectContainer efsObjectContainer = null;
    EFSObject currentEFSObject=null;
    File targetFileLocation=null;
    String[] currentObjectID;


    public DownloadTask(TaskManager theTaskManager,String[] theObjectID, File targetFile, BackupSet adHocSet,TrunkInterface trunkInterface) {
        adHocDownload = adHocSet;
        adHocDownload.setIDirection(BackupSet.directionDownload);
        this.trunkInterface = trunkInterface;
        taskManager = theTaskManager;
        trunkExplorer = taskManager.getTrunkExplorer();
        efsObjectContainer = taskManager.getEFSObjectContainer();
        if(theObjectID!=null){
            currentObjectID = theObjectID;
        }
        targetFileLocation=targetFile;
    }

    /**
     * Downloads every requested object to the target location.
     */
    public void run() {
        try {
            boolean result=true;
            // Only sizes the job: IDs are resolved, refreshing the container when missing, so
            // trunxIndexer exists before the downloads start; unresolved IDs are left for the
            // second loop to report.
            for(int i=0; i<currentObjectID.length; i++) {
                if(efsObjectContainer!=null) {
                    EFSObject indexObject = efsObjectContainer.findEFSObject(currentObjectID[i]);
                    if(indexObject==null) {
                        /*fetch the object's info into efsObjectContainer */
                        efsObjectContainer=trunkExplorer.listObjectInfoExtended(currentObjectID[i],null);
                        if(efsObjectContainer!=null) {
                            indexObject = efsObjectContainer.findEFSObject(currentObjectID[i]);
                        }
                    }
                    if(indexObject!=null) {
                        trunxIndexer = new TrunxIndexerThread(indexObject,adHocDownload,trunkInterface);
                    }
                }
            }
            // Every ID is attempted even after a failure; result turns false only when an object
            // cannot be found or its name would leave the target folder.
            for(int i=0; i<currentObjectID.length; i++) {
                boolean downloadResult=getEFSObject(currentObjectID[i]);
                result = result && downloadResult;
            }
             // A true result posts the finished message even if a per-file step set taskError, and
             // posts nothing when there is no target location.
             if(!result){
                taskError=true;
                trunkInterface.addErrorrLog(targetFileLocation!=null?targetFileLocation.getAbsolutePath():"","Downloaded failed");
            } else if(targetFileLocation!=null) {
                SharedData.setAdHocTransferMessage("Finished downloading "+targetFileLocation.getName());
                SharedData.setTransferStatusMessage("Finished downloading "+targetFileLocation.getName());
            }
            adHocDownload.completed(taskError);
        } catch(Exception e) {
            Util.debug("\nDownload failed: " + currentObjectID + " " + e);
            taskError=true;
            trunkInterface.addErrorrLog(currentObjectID!=null&&currentObjectID.length>0?currentObjectID[0]:"","Download Failed");
            e.printStackTrace();
            adHocDownload.completed(taskError);
        }
    }

    /**
     * Gets an object from the EFS.
     * @return boolean
     * @param objectID  The ID of the object to download
     * @throws Exception
     */
    public boolean getEFSObject(String objectID)
        throws Exception {
        int iRetries=0;
        EFSObject targetObject=null;
        // Polls once a second, at most 9 times, for a non-empty session ID; the lookups then go
        // ahead whether or not a session exists.
        while(trunkExplorer.getGSessionID().equals("")&&iRetries<9){
                iRetries++;
                Thread.sleep(1000);
        }  
        if(efsObjectContainer!=null){
            targetObject=efsObjectContainer.findEFSObject(objectID);
        }
        if(targetObject==null){
            efsObjectContainer=trunkExplorer.listObjectInfoExtended(objectID,null);
            if(efsObjectContainer!=null){
                targetObject=efsObjectContainer.findEFSObject(objectID);
            }
            if(targetObject==null)
                return false;
        }
        // With no target location the object is only resolved, nothing is written, and the call
        // counts as a success.
        if(targetFileLocation==null)
            return true;

        File downloadTargetFile=targetFileLocation;
           
            
        if(targetFileLocation.exists()){
            downloadTargetFile = new File(targetFileLocation.getAbsolutePath()+File.separator+targetObject.getObjectName());
            // The name comes from the remote object, so a name such as ../x, which resolves
            // outside the target, is rejected before anything is written.
            if(!isInsideFolder(targetFileLocation, downloadTargetFile)){
                trunkInterface.addErrorrLog(downloadTargetFile.getAbsolutePath(), "Invalid object name");
                return false;
            }
        }
        if(targetObject.isFile()){
           getEFSObject(targetObject, downloadTargetFile);
        }
        else{
            // skipExistingChoice becomes JOptionPane.YES_OPTION (0) when the user chooses to skip.
            // recursiveDownload checks for YES_OPTION when it meets an existing entry.
            if(downloadTargetFile.exists()){
                String message  = "The target folder: "+downloadTargetFile.getName()+" already exists. Skip files that have already been downloaded?";
                String title = "Target folder exists!";
                skipExistingChoice = JOptionPane.showConfirmDialog(null, message,
                            title, JOptionPane.YES_NO_OPTION);
            }
            getEFSTree(targetObject, downloadTargetFile);
        }
        return true;
    }


    /**
     * Gets an object tree from the EFS.
     * @param targetObject  The root object to download
     * @param targetFileLocation   The local file the root will be written to
     * @throws Exception
     */
    public void getEFSTree(EFSObject targetObject, File targetFileLocation)
            throws Exception {
        // The folder goes through getEFSObject first because recursiveDownload builds each child's
        // path from targetObject.getLocalFile().
        getEFSObject(targetObject, targetFileLocation);
        recursiveDownload(targetObject,targetFileLocation);
        
    }
    
    public void getEFSObject(EFSObject targetObject, File targetFileLocation)
    throws Exception {

            TrunxStub.ResultObject objResult=null;
            adHocDownload.setStrCurrentFileName(validateFileName(targetFileLocation).getAbsolutePath());
            try{
                if (targetObject!=null&&targetObject.isFile()) {
                    try{
                        //Failures here are suppressed so that we can continue as usual
                        if(targetObject.getSizePlainBytes()==0){
                            validateFileName(targetFileLocation).createNewFile();
                            return;
                        }
                        else
                            objResult = trunkExplorer.getObjectInfo(targetObject);
                    }
                    catch(Exception e){
                        objResult=null;
                    }
                    // Missing object info may mean the object is really a folder, so it is listed
                    // again by GUID and, if the listing reports a folder, persisted as one instead
                    // of logged as an error.
                    if (objResult == null) {
                        EFSObject directory=null;
                        EFSObjectContainer localContainer=trunkExplorer.listObjectInfoExtended(targetObject.getObjectUUID().getGuid(),null);
                        if(localContainer!=null)
                            directory=localContainer.findEFSObject(targetObject.getObjectUUID().getGuid());
                        if(localContainer!=null&&directory!=null&&!directory.isFile()){
                            Util.debug("Getting Directory .." + targetObject.getObjectName());
                            Util.persistFile(targetObject,validateFileName(targetFileLocation));
                            return;
                        }
                        taskError=true;
                        trunkInterface.addErrorrLog(targetFileLocation.getAbsolutePath(), "GetObjectInfo Error");
                        return;
                    }
                    adHocDownload.setCurrentEFSObject(targetObject);
                    // The payload lands in the object's temp file; a false result, a stop request
                    // on the set, or a missing temp file each log an error and delete the temp
                    // files before returning.
                    boolean downloadResult=trunkExplorer.getObjectPayload(targetObject, objResult,adHocDownload);
                    if(downloadResult==false){
                        taskError=true;
                        trunkInterface.addErrorrLog(targetFileLocation.getAbsolutePath(), "Download failed");
                        targetObject.cleanTempFiles();
                        return;
                    }
                    else if(targetObject.isFile()){
                        boolean stoppedTransfer=false;
                        stoppedTransfer=adHocDownload.isStopTransfer();
                        if(stoppedTransfer){
                            taskError=true;
                            trunkInterface.addErrorrLog(targetFileLocation.getAbsolutePath(), "Download stopped");
                            targetObject.cleanTempFiles();
                            return;
                        }
                        else if(!targetObject.getTempFile().exists()){
                            taskError=true;
                            trunkInterface.addErrorrLog(targetFileLocation.getAbsolutePath(), "Download failed");
                            targetObject.cleanTempFiles();
                            return;
                        }
                    }
                    // The file's plain size is then added to transferred and to the protected
                    // length, and the transferred and protected file counts each grow by one.
                    Util.persistFile(targetObject,validateFileName(targetFileLocation));
                    if(targetObject.isFile()){
                        transferred += targetObject.getSizePlainBytes();
                        adHocDownload.incrementFileTransferredCount();
                        adHocDownload.incrementIFileProtectedCount();
                        adHocDownload.incrementProtectedLength(targetObject.getSizePlainBytes());
                    }
                    targetObject.cleanTempFiles();
                } else {
                    Util.debug("Getting Directory .." + targetObject.getObjectName());
                    Util.persistFile(targetObject,validateFileName(targetFileLocation));
                }
            } catch (Exception e) {
                // Exceptions reach run's catch through getEFSObject(String), or
                // recursiveDownload's catch for entries inside a folder.
                throw e;
            }
            return;

    }
    public void recursiveDownload(EFSObject targetObject, File parent)
            throws Exception {

        EFSObjectContainer children = trunkExplorer.pListExtended(targetObject);
        try {

            // The catch sits outside the loop, so an exception ends the walk of this folder's
            // remaining children, including a null listing failing at elements(); a nested
            // folder's failure is caught by the nested call, so its parent continues with the next
            // child. The log entry names the task's target path, not the child.
            for (Enumeration e = children.elements(); e.hasMoreElements();) {
                EFSObject nextObject = (EFSObject) e.nextElement();
                Util.debug("Now downloading file = " + nextObject.getObjectName() +
                                "" + " to directory" +
                                parent);
                // The parent parameter only appears in the debug text; the path comes from the
                // parent object's local file.
                File nextFile=new File(targetObject.getLocalFile().getCanonicalPath()+"/"+nextObject.getObjectName());
                if(!isInsideFolder(targetObject.getLocalFile(), nextFile)){
                    taskError=true;
                    trunkInterface.addErrorrLog(nextFile.getAbsolutePath(), "Invalid object name");
                    continue;
                }
                // Skip mode applies only after a YES answer: an existing non-empty file is counted
                // by its local length without downloading, an empty one is fetched again, and an
                // existing folder adopts nextFile as its local file so its children resolve under
                // it.
                if(nextFile.exists()){
                    if(skipExistingChoice == JOptionPane.YES_OPTION){
                        if(nextFile.isFile()){
                            if(nextFile.length()==0)
                                getEFSObject(nextObject, nextFile);
                            else{
                                transferred+=nextFile.length();
                                adHocDownload.incrementFileTransferredCount();
                                adHocDownload.incrementTransferredLength(nextFile.length());
                            }                            
                        }
                        else
                            nextObject.setLocalFile(nextFile);
                    }
                    else
                        getEFSObject(nextObject, nextFile);
                }
                else
                    getEFSObject(nextObject, nextFile);
                if (!nextObject.isFile()) {
                    recursiveDownload(nextObject, nextObject.getLocalFile());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            taskError=true;
            trunkInterface.addErrorrLog(targetFileLocation.getAbsolutePath(), "Exception"+e.getMessage());
        }
    }

    /** This method is for monitoring perspective only. **/
    public long getTotalSize() {
        if(trunxIndexer != null) {
            return trunxIndexer.getSize();
        }
        return 0;
    }

    /** This method is for monitoring perspective only. **/

    public long getTransferred() {
        return transferred;
    }

    /**
     * Canonical paths resolve "." and ".." and symbolic links. The appended separator stops
     * /tmp/out from matching /tmp/outside/x; for /tmp/out and /tmp/out/../x the candidate becomes
     * /tmp/x, so the result is false, and the folder itself never counts as inside.
     */
    private boolean isInsideFolder(File folder, File candidate) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if(!folderPath.endsWith(File.separator))
            folderPath = folderPath + File.separator;
        return candidate.getCanonicalPath().startsWith(folderPath);
    }
      /**
       * Only the last name component changes: each of / \ : * ? " < > | becomes "_", except that
       * ':' becomes "-drive" when hostType is below 2000, so "C:" turns into "C-drive" there and
       * "C_" otherwise. An unchanged name returns the same File object; an exception, such as a
       * changed name with no parent, is printed and the input File returned.
       */
      private File validateFileName(File targetFile){
         try{
             File parentFile=targetFile.getParentFile();
             String origName=targetFile.getName();
             String fileName=targetFile.getName();
             if(fileName.indexOf("/")!=-1){
                 fileName = fileName.replace("/","_");
             }

            if(fileName.indexOf("\\")!=-1){
                 fileName = fileName.replace("\\","_");
             }
            if(fileName.indexOf(":")!=-1){
                if(MetaTrunxInterface.hostType<2000){
                    fileName = fileName.replaceAll(":","-drive");
                }
                else
                    fileName = fileName.replace(":","_");
             }
            if(fileName.indexOf("*")!=-1){
                 fileName = fileName.replace("*","_");
             }
            if(fileName.indexOf("?")!=-1){
                 fileName = fileName.replace("?","_");
             }
            if(fileName.indexOf("\"")!=-1){
                 fileName = fileName.replace("\"","_");
             }
            if(fileName.indexOf("<")!=-1){
                 fileName = fileName.replace("<","_");
             }
            if(fileName.indexOf(">")!=-1){
                 fileName = fileName.replace(">","_");
             }
            if(fileName.indexOf("|")!=-1){
                 fileName = fileName.replace("|","_");
             }
             if(origName.equals(fileName))
                 return targetFile;
             else
                 targetFile = new File(parentFile.getAbsolutePath()+File.separator+fileName);

         }
         catch(Exception e){
            e.printStackTrace();
         }
         return targetFile;
    }
}
