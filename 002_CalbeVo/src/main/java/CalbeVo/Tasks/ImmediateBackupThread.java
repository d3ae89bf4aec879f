/*
 * Uploads a list of local paths to the EFS on a background thread, counting the results on a
 * BackupSet. run registers the thread in SharedData.totalJobsRunning and hands each path through
 * putEFSObject to putEFSTreeIterative. That method walks the path one component at a time from its
 * root below the machine object, reusing folders the trunk interface already maps and creating
 * missing folders and the final file through the Explorer, uploading data when creation asks for
 * it. Each path is held in the trunk interface's current-transfer list during its walk, and
 * failures are logged there and set taskError instead of stopping the thread.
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

import CalbeVo.OverlayThread;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.TrunkInterface;

import com.renlaren.svc.ese.TrunxStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class ImmediateBackupThread extends Thread{
    private BackupSet backupSet;
    private TrunkInterface trunkInterface;
    private long uploadSize = 0; 
    private String[] excludedDirs = {BackupSet.trashDir,BackupSet.libraryCacheDir};
    private boolean taskError=false;
    private int filesScanned = 0;
    /**
     * Static, so every instance shares it and each constructor overwrites it.
     */
    private static int sleepFrequency = 1000;
    private Explorer trunkExplorer;
    private TaskManager taskManager;
    private EFSObjectContainer efsObjectContainer;
    private ArrayList startPaths;
    /**
     * Constructor
     * @param theTaskManager - The task manager
     * @param theDataSet - The DataSet object
     * @param trunkInterface - The trunk interface
     * @param paths - The local paths to back up
     */
    public ImmediateBackupThread(TaskManager theTaskManager,BackupSet theDataSet,TrunkInterface trunkInterface,ArrayList paths){
        try{    
            backupSet = theDataSet;
            this.trunkInterface = trunkInterface;
            startPaths=paths;
            int currentJobsRunning = SharedData.totalJobsRunning;
            if(currentJobsRunning == 0) {
                currentJobsRunning = 1;
            }
            // A one-second budget split over the running jobs: with 4 jobs it becomes 250, and
            // zero running jobs count as one, so there is no division by zero.
            sleepFrequency = 1000 / currentJobsRunning;
            taskManager=theTaskManager;
            trunkExplorer=taskManager.getTrunkExplorer();
            efsObjectContainer=taskManager.getEFSObjectContainer();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
        
    
     /**
     * Uploads each of the start paths.
     */
    public void run(){
        File startFileLocation=null;
        try{
            // Every backup thread changes this counter, hence the class lock; the decrement sits
            // after the catch so the count drops even when a path throws.
            synchronized(SharedData.class){
                SharedData.totalJobsRunning++;
            }
            SimpleIndexerThread indexer = new SimpleIndexerThread(startPaths,backupSet);
            for(int i=0;i<startPaths.size();i++){
               // An exception here stops the remaining paths, and the catch logs it against the
               // path being processed.
               startFileLocation=new File((String)startPaths.get(i));
               putEFSObject(startFileLocation);
            }

        }
        catch(Exception e){
            taskError=true;
            if(startFileLocation!=null)
                trunkInterface.addErrorrLog(startFileLocation.getAbsolutePath(),e.getMessage());
            e.printStackTrace();
        }
        synchronized(SharedData.class){
            SharedData.totalJobsRunning--;
        }
    }

     /**
      * Builds the local description of one path: a fresh random GUID, the given parent GUID and
      * path, the file length, its last-modified time, the current time as create and last-accessed
      * time, and the directory type unless the path is a regular file; exceptions are printed and
      * the partly filled object is still returned.
      */
     private EFSObject initializeEFSObject(File sourceFile,String parentID,String parentPath){
        EFSObject sourceObject=new EFSObject(trunkExplorer,efsObjectContainer);
        try{

            String name = sourceFile.getName();
            
            // A drive root such as C:\ has an empty getName(), so the first two characters of the
            // absolute path, here "C:", become the name; an empty name without ':' stays empty.
            if(name.equals("")){
                if(sourceFile.getAbsolutePath().indexOf(":") != -1) {
                    name = sourceFile.getAbsolutePath().substring(0,2);
                }
            }

            sourceObject.setObjectName(name);
            sourceObject.setLocalObjectPath(sourceFile.getAbsolutePath());
            sourceObject.setObjectPath(parentPath);
            String randomUUID=Util.getRandomGuid();
            sourceObject.setObjectUUID(randomUUID);
            sourceObject.setParentUUID(parentID);
            sourceObject.setSizePlainBytes(sourceFile.length());
             
            Calendar dtCreateDate=Calendar.getInstance();
            sourceObject.setCreateDate(dtCreateDate);
            Calendar dtLastModified=Calendar.getInstance();
            dtLastModified.setTimeInMillis(sourceFile.lastModified());
            sourceObject.setLastModifiedDate(dtLastModified);
            sourceObject.setLastAccessedDate(dtCreateDate);
            if (sourceFile.isFile()) {
                sourceObject.setObjectType(trunkExplorer.getObjectTypeForCurrentSettings());
            }
            else{
                sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return sourceObject;
    }



    /**
     * Returns null in every case; results show only in the backup set counters, the transfer lists
     * and the error log.
     */
    public EFSObject putEFSTreeIterative(File uploadThisFile)throws Exception {
        EFSObject trunkObject=null;
        EFSObject sourceObject=null;
        boolean pathAccepted=false;
        try {
            if(uploadThisFile==null)
                return null;
            
            if(trunkInterface.differentiate(uploadThisFile)==0)
                return null;
            // Once the path is accepted here, the exits below release it with
            // accessCurrentTransferList(path, deleteCurrentTransferList, 0).
            boolean fileInCurrentTransfer=trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.insertCurrentTransferList,OverlayThread.ICON_STATE_UPLOADING);
            pathAccepted=fileInCurrentTransfer;
            // A refused insert skips the path without an error, and since pathAccepted stays false
            // the outer catch removes no entry this call did not add.
            if(fileInCurrentTransfer){
                String machinePath =
                    "/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost;
                EFSObject machineObject=trunkInterface.getMachineObject();
                if(machineObject==null){
                    Util.debug("Cannot find target machine "+machinePath);
                    trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), "Cannot find target machine " + machinePath);
                    trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
                    return null;
                }
                String filePath=uploadThisFile.getAbsolutePath();
                String seperator=File.separator;
                // Example on Windows: C:\Users\a\f.txt gives the tokens C:, Users, a and f.txt,
                // and currentPath grows as C:, C:\Users, C:\Users\a, C:\Users\a\f.txt; a UNC path
                // \\srv\share\f starts as \\srv. With hostType 2000 or above, currentPath starts
                // from "/".
                StringTokenizer st = new StringTokenizer(filePath,seperator);
                String parentGuid=machineObject.getObjectUUID().getGuid();
                EFSObject foundChild=null;
                String currentPath="";
                String parentPath="";
                boolean newCreate=false;
                if(MetaTrunxInterface.hostType>=2000)
                    currentPath="/";
                while (st.hasMoreElements()) {
                    String token=st.nextToken();
                    parentPath=currentPath;
                    if(currentPath.equals("")){
                        if(!filePath.startsWith("\\"))
                            currentPath=token;
                        else
                            currentPath="\\\\"+token;
                    }
                    else
                        currentPath=currentPath+seperator+token;
                    File currentFile=new File(currentPath);
                    // A folder known to getDirMap is not created again; its GUID becomes the
                    // parent of the next component. Regular files, and folders the map lacks, are
                    // always created.
                    if(!currentFile.isFile()){
                        String dir=currentPath;
                        String newParentGuid=trunkInterface.getDirMap(currentPath);
                        if(newParentGuid!=null){
                            parentGuid=newParentGuid;
                            continue;
                        }
                    }
                    // Now EFS Create
                    newCreate=true;
                    sourceObject=initializeEFSObject(currentFile, parentGuid, "");
                    if (foundChild != null) {
                        sourceObject.setOlderVersionObject(foundChild);
                    }
                    //new Create
                    try {
                        // A throwing create logs, releases the path and returns; a null result is
                        // handled below, where a file over Explorer.MAX_FILE_SIZE is reported as
                        // too large and anything else as a failed create.
                        sourceObject = trunkExplorer.CreateObject(sourceObject, backupSet);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sourceObject.cleanTempFiles();
                        sourceObject=null;
                        taskError=true;
                        trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed. " + e.getMessage());
                        trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
                        return null;
                    }
                    if(backupSet!=null&&backupSet.isStopTransfer()){
                        if(sourceObject!=null)
                            sourceObject.cleanTempFiles();
                        trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
                        return null;
                    }
                    if (sourceObject==null) {
                        try{
                            long upFileLength=currentFile.length();
                            if(upFileLength>Explorer.MAX_FILE_SIZE){
                                taskError=true;
                                trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "Larger than the maximum allowable size");
                            }
                            else{
                                taskError=true;
                                trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed");
                            }
                        }
                        catch(Exception e){
                            taskError=true;
                            trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed"+e.getMessage());
                            e.printStackTrace();
                        }
                        trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
                        return null;
                    }
                    // Only _CreateDirect and _CreateService lead to a data upload; other statuses
                    // go straight to the checks below.
                    if(sourceObject!=null&&(sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDirect)||sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateService))){
                        sourceObject = trunkExplorer.uploadFile(sourceObject, backupSet);
                    }
                    sourceObject.cleanTempFiles();
                    if(backupSet!=null&&backupSet.isStopTransfer()){
                        trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
                        return null;
                    }
                    // A file ends the walk whatever its status; only FINISHED, _CreateDup and
                    // _CreateRef are counted, and other statuses are neither counted nor logged.
                    if(sourceObject.isFile()){
                        if(sourceObject.getStatus().equals(EFSObjectStatus.FINISHED)
                            ||sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup)
                            ||sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef)){
                            trunkInterface.accessTransferList(0,sourceObject);
                            if(backupSet!=null)
                                backupSet.incrementFileTransferredCount();
                            // _CreateDup and _CreateRef add the whole local length as transferred;
                            // FINISHED with length 1000 and zip size 300 adds 700, and nothing
                            // when the zip size is 0.
                            if(sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup)
                                ||sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef)){
                                if(backupSet!=null)
                                    backupSet.incrementTransferredLength(uploadThisFile.length());
                            }
                            else{
                                if(sourceObject.getSizeZipBytes()!=0&&backupSet!=null)
                                    backupSet.incrementTransferredLength(uploadThisFile.length()-sourceObject.getSizeZipBytes());
                                //creating thumbnail
                                if((currentFile.isFile())&&Explorer.bCreateThumnails){
                                    ThumbNailGenerator thumbNailGenerator=new ThumbNailGenerator();
                                    thumbNailGenerator.createThumbnail(currentFile.getAbsolutePath(),sourceObject.getThumbNailFile().getAbsolutePath(),256);
                                    trunkExplorer.uploadThumbToS3(sourceObject, backupSet);
                                    //cleaning thumbnail
                                    (sourceObject.getThumbNailFile()).delete();
                                }
                            }
                            // Each counted file adds its full local length to the protected
                            // totals.
                            if(backupSet!=null){
                                backupSet.incrementIFileProtectedCount();
                                backupSet.incrementProtectedLength(uploadThisFile.length());
                            }
                        }
                        
                        trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
                        return null;
                    }
                    // A created folder becomes the parent of the next component.
                    parentGuid=sourceObject.getObjectUUID().getGuid();
                    if(!sourceObject.isFile()){
                        trunkInterface.accessTransferList(0,sourceObject);
                    }
                } //end of     while (st.hasMoreElements()) {
                // Reached only when every component was a folder; the folder's contents are not
                // walked here.
                trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
               
            } else {
                return null;
            }
            return trunkObject;
        } catch(Exception e) {
            e.printStackTrace();
            taskError=true;
            trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), "EFS Upload failed. " + e.getMessage());
            if(sourceObject!=null)
                sourceObject.cleanTempFiles();
            if(pathAccepted)
                trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
        }
        return null;
        
    }


       public EFSObject putEFSObject(File uploadFile)throws Exception {
        try {
          // uploadSize grows by the file length even when the upload was skipped or failed inside,
          // since putEFSTreeIterative catches its own exceptions.
          putEFSTreeIterative(uploadFile);
          uploadSize+=uploadFile.length();
        } catch (Exception e) {
            taskError=true;
            String fileName=uploadFile.getAbsolutePath();
            if(fileName==null)
                fileName = "---------";
            String message=e.getMessage();
            e.printStackTrace();
            // Only the text between the first '(' and the first ')' is logged, so "open failed
            // (Access is denied)" becomes "Access is denied".
            if((message.indexOf('(')!=-1)&&(message.indexOf(')')!=-1))
                    message=message.substring(message.indexOf('(')+1,message.indexOf(')'));
            taskError=true;
            trunkInterface.addErrorrLog(fileName,message);
        }
        return null;
    }


}
