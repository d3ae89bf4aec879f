/*
 * Uploads local files and folder trees into a remote parent object on its own thread, while a
 * SimpleIndexerThread totals the same targets in parallel. run() checks upload permission, starts
 * the indexer, then hands each target either to the single-object upload or to putEFSTree, which
 * creates the folder and walks its contents. The task's error flag, the shared BackupSet (pause,
 * stop, progress counters) and the object container, keyed by GUID, carry state across all these
 * methods. At the end run() reports the set as stopped or completed and logs a failure entry when
 * anything went wrong.
 */
package CalbeVo.Tasks;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.ThumbNails.ThumbNailGenerator;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.TrunkInterface;

import com.renlaren.svc.ese.TrunxStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.axis2.AxisFault;

public class UploadTask extends Thread {
		
	private TrunkInterface trunkInterface;
	private SimpleIndexerThread simpleIndexer = null;
	private BackupSet adHocUpload;
	private long transferred = 0;
	/**
	 * Set by any failed step and never reset, so one failed file makes the whole task report an
	 * error.
	 */
	private boolean taskError = false;
	
	Explorer trunkExplorer = null;
	EFSObjectContainer efsObjectContainer = null;
	EFSObject currentEFSObject = null;
	
	File[] targetFileLocation = null;
	/**
	 * GUID of the remote parent the targets are uploaded into; it stays null when no parentID is
	 * given.
	 */
	String currentObjectID;
	TaskManager taskManager;
	
	public UploadTask(SharedData data, String parentID, File[] targetFileLocation, BackupSet adHocSet) {
		this.trunkInterface = data.getTrunkInterface();
		adHocUpload = adHocSet;
		// Marks the shared set as an upload before any counters are touched.
		adHocUpload.setIDirection(BackupSet.directionUpload);
		taskManager = data.getTaskmanager();
		trunkExplorer = taskManager.getTrunkExplorer();
		efsObjectContainer = taskManager.getEFSObjectContainer();
		
		if(parentID != null){
			currentObjectID = new String(parentID);
		}
		this.targetFileLocation = targetFileLocation;	
	}

	public void run() {
		try{
			
			// Without permission the task returns at once, and the set is never reported as
			// stopped or completed.
			if(!trunkExplorer.canUpload(currentObjectID)) {
				return;
			}
					
			
			ArrayList indexLocations = new ArrayList();
			for(int i = 0; i < targetFileLocation.length;i++){
				indexLocations.add(targetFileLocation[i]);
			}
			// The indexer runs concurrently with the upload, so file and byte totals may still be
			// rising while transfers proceed.
			simpleIndexer = new SimpleIndexerThread(indexLocations, adHocUpload);			
			
			boolean result = putEFSObject(currentObjectID);
		
			// A stop request takes precedence, so a stopped task is never reported as completed.
			if(adHocUpload.isStopTransfer()){
				adHocUpload.stopped();
			}else{
				adHocUpload.completed(this.taskError);
			}
			
			if(result && !taskError){
				SharedData.setAdHocTransferMessage("Finished uploading " + targetFileLocation[0].getName());			
				SharedData.setTransferStatusMessage("Finished uploading " + targetFileLocation[0].getName());
			}else{		
				trunkInterface.addErrorrLog(targetFileLocation[0].getAbsolutePath(), "Failed");
			}
		}catch (AxisFault e){	
			e.printStackTrace();		
			Util.debug("\nUpload failed - Connection problems: " +this.currentObjectID +" " +e);
			taskError = true;
			if(adHocUpload.isStopTransfer()){
				adHocUpload.stopped();
			}else{
				adHocUpload.completed(this.taskError);
			}
			trunkInterface.addErrorrLog(targetFileLocation[0].getAbsolutePath(), "Connection problems");
		}catch(Exception e){
			e.printStackTrace();
			Util.debug("Upload failed: " +this.currentObjectID);
			taskError = true;
			if(adHocUpload.isStopTransfer()){
				adHocUpload.stopped();
			}else{
				adHocUpload.completed(this.taskError);
			}
			trunkInterface.addErrorrLog(targetFileLocation[0].getAbsolutePath(), e.getMessage());
		}
	}
	
	/**
	 * Tries every target even after one fails; the result is false if any file upload returns
	 * null, any tree upload fails, or a stop is seen after an item.
	 */
	public boolean putEFSObject(String objectID) throws Exception{
		boolean result = true;
		boolean folderUpload;
		EFSObject sourceObject = new EFSObject(trunkExplorer, efsObjectContainer);

		if(targetFileLocation == null) {
			Util.debug("Upload cancelled");
			return true;
		}
        for(int i = 0; i < targetFileLocation.length; i++){
        	Util.debug("Uploading files = " +this.targetFileLocation[i].getName());
			sourceObject = this.initializeEFSObject(targetFileLocation[i], objectID);
			if(targetFileLocation[i].isFile()) {
				sourceObject = this.putEFSObject(sourceObject, targetFileLocation[i]);
				if(sourceObject == null)
					result = false;
			}else{
				folderUpload = this.putEFSTree(sourceObject, targetFileLocation[i]);
				result = (result && folderUpload);
			}
			if(this.adHocUpload.isStopTransfer()){
				result = false;
			}
		}
		return result;		
	}
	/**
	 * Builds the local descriptor for one file or folder under a fresh random GUID, which serves
	 * as a temporary container key until the create call assigns the real one. Create and
	 * last-accessed dates are now, and last-modified comes from the file. Errors are only printed,
	 * so a partly filled object can be returned.
	 */
	private EFSObject initializeEFSObject(File targetFileLocation, String parentID) {
		String randomUUID;
		EFSObject sourceObject = new EFSObject(trunkExplorer, efsObjectContainer);
		try{
			sourceObject.setObjectName(targetFileLocation.getName());
			sourceObject.setLocalObjectPath(targetFileLocation.getCanonicalPath());
			randomUUID = Util.getRandomGuid();
			sourceObject.setObjectUUID(randomUUID);
	        sourceObject.setParentUUID(parentID);
	        
			sourceObject.setSizePlainBytes(targetFileLocation.length());
								
			Calendar dtCreateDate = Calendar.getInstance();
			sourceObject.setCreateDate(dtCreateDate);	
			
			Calendar dtLastModified = Calendar.getInstance( ); 
			dtLastModified.setTimeInMillis(targetFileLocation.lastModified());
			sourceObject.setLastModifiedDate(dtLastModified);
			
			sourceObject.setLastAccessedDate(dtCreateDate);
			if(targetFileLocation.isFile()){
				sourceObject.setObjectType(trunkExplorer.getObjectTypeForCurrentSettings());
			}
			
			// A path that is neither a file nor a directory gets no object type here.
			if(targetFileLocation.isDirectory()) {
				sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return sourceObject;		
	}
	
	/**
	 * The folder is created first so that its GUID after creation becomes the parent of everything
	 * beneath it; if creation fails, nothing below it is attempted.
	 */
	public boolean putEFSTree(EFSObject sourceObject, File uploadDirectory) throws Exception{
		Util.debug("TODO: Upload directory tree");
		
		boolean result = true;
		sourceObject = this.putEFSObject(sourceObject, uploadDirectory);
		if(sourceObject == null)
			return false;
		
		result = iterativeUpload(sourceObject, uploadDirectory, sourceObject.getObjectUUID().getGuid());
		return result;
	}

	/**
	 * Uploads one file or creates one folder: wait out pauses, register under the temporary GUID,
	 * create the remote object, send content when the create status asks for it, then re-key the
	 * container and update progress. Every failure path marks the task as errored and returns
	 * null.
	 */
	public EFSObject putEFSObject(EFSObject sourceObject, File uploadFile) throws Exception {
				
		try{
			// Polls in one-second steps until both the global and the per-set pause flags are
			// clear.
			while(SharedData.pauseAllTransfers || adHocUpload.isPauseTransfer()){
				try{Thread.sleep(1000);}catch(Exception e){e.printStackTrace();}
			}
						
			String upFile = sourceObject.getLocalObjectPath();
			this.adHocUpload.setStrCurrentFileName(upFile);
			efsObjectContainer.addEFSObject(sourceObject);
			
			String oldRandomGuid = sourceObject.getObjectUUID().getGuid();
			
			adHocUpload.setCurrentEFSObject(sourceObject);
			try{
				sourceObject = trunkExplorer.CreateObject(sourceObject, adHocUpload);
			}catch(Exception e){
				e.printStackTrace();
				sourceObject.cleanTempFiles();
				sourceObject = null;
				this.taskError = true;
				this.trunkInterface.addErrorrLog(upFile, "EFS Create failed. " +e.getMessage());			
				return null;
			}
			if(adHocUpload.isStopTransfer()){
				return null;
			}
			if(null == sourceObject) {
				// A null create result is reported as a size-limit error when the file exceeds
				// Explorer.MAX_FILE_SIZE, and as a general create failure otherwise.
				if(uploadFile.length() > Explorer.MAX_FILE_SIZE) {
					this.taskError = true;
					this.trunkInterface.addErrorrLog(uploadFile.getAbsolutePath(), "Larger than the maximum allowable size");				
				}else{
					this.taskError = true;
					this.trunkInterface.addErrorrLog(uploadFile.getAbsolutePath(), "EFS Create failed");	
				}
				efsObjectContainer.removeKey(oldRandomGuid);	
				return null;
			}			
			
			// Only these two create statuses lead to the content being sent; a duplicate or
			// reference status skips the upload call.
			if(null != sourceObject &&
				(sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDirect) ||
					sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateService))){
				sourceObject = trunkExplorer.uploadFile(sourceObject, adHocUpload);
			}
			
			sourceObject.cleanTempFiles();
			
			if(this.adHocUpload.isStopTransfer()){
				return null;
			}
			
			if(sourceObject.isFile()){
				// Files are re-registered under the GUID the create call gave them, as folders are below.
				efsObjectContainer.removeKey(oldRandomGuid);
				efsObjectContainer.addEFSObject(sourceObject);
				if(sourceObject.getStatus().equals(EFSObjectStatus.FINISHED) 
						|| sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup)
						|| sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef)){
					adHocUpload.incrementFileTransferredCount();
					if(sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup)
						|| sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef)){
						// Duplicate and reference results credit the whole local file length as
						// transferred.
						adHocUpload.incrementTransferredLength(uploadFile.length());
					}else{				
						if(sourceObject.getSizeZipBytes() != 0L)
							adHocUpload.incrementTransferredLength((uploadFile.length() - sourceObject.getSizeZipBytes()));
						// Thumbnails are made only for content that was actually uploaded, and
						// only when the global thumbnail flag is on.
						if(sourceObject.isFile() && Explorer.bCreateThumnails) {
							ThumbNailGenerator thumbNailGenerator = new ThumbNailGenerator();
			    			boolean bCreateThumnail = thumbNailGenerator.createThumbnail(uploadFile.getAbsolutePath(), sourceObject.getThumbNailFile().getAbsolutePath(), 256);
			    			trunkExplorer.uploadThumbToS3(sourceObject,adHocUpload);
			    			sourceObject.getThumbNailFile().delete();  // remove the local thumbnail once uploaded
			    		}
					}
					// Reached for FINISHED, duplicate and reference results; any other status
					// returns the object without touching the protected counters.
					adHocUpload.incrementIFileProtectedCount();
					adHocUpload.incrementProtectedLength(uploadFile.length());
					return sourceObject;
				}else{
					return sourceObject;
				}				
				
			}else{
				// Folders are re-keyed under their created GUID and flagged as manual upload
				// folders.
				efsObjectContainer.removeKey(oldRandomGuid);
				sourceObject.setManualUploadFolder(true);
				efsObjectContainer.addEFSObject(sourceObject);	
				return sourceObject;
			}
		}catch(Exception e){
			e.printStackTrace();
			if(sourceObject != null && !uploadFile.isDirectory()){
				this.taskError = true;
				efsObjectContainer.removeKey(sourceObject.getObjectUUID().getGuid());
				this.trunkInterface.addErrorrLog(uploadFile.getAbsolutePath(), e.getMessage());				
				
			}else{
				this.taskError = true;
				this.trunkInterface.addErrorrLog(uploadFile.getAbsolutePath(), e.getMessage());
				efsObjectContainer.removeKey(sourceObject.getObjectUUID().getGuid());
			}
		}
		return null;
		
	}
	/**
	 * Walks a local tree with a stack, creating each item remotely under its parent's remote GUID.
	 * dirHashTable maps a local absolute path to the remote GUID created for it, and each child
	 * looks up its parent by getParentFile. A folder is mapped before it is pushed, so its entry
	 * always exists when its children are read. For /a with /a/b/c.txt: /a maps to parentID; b is
	 * created as G1 and /a/b maps to G1; c.txt then finds G1.
	 */
	public boolean iterativeUpload(EFSObject sourceObject, File uploadDirectory, String parentID) throws Exception{
		
		java.util.Stack dirStack = new java.util.Stack();
		java.util.Hashtable dirHashTable = new java.util.Hashtable();
		EFSObject nextObject = null;
		dirHashTable.put(uploadDirectory.getAbsolutePath(), parentID); //map the parent uploaded folder in the upload directory
		Util.debug("Created starting folder = "+ uploadDirectory.getName() +" at " +parentID);
		
		dirStack.push(uploadDirectory);
		File[] filesAndDirs = uploadDirectory.listFiles();
		File iterateFile = null;		
		int filesScanned = 0;
		int dirsScanned = 0;
		
		while(!dirStack.empty()){
			
			// Pause and stop are checked once per popped folder, not per file.
			while(SharedData.pauseAllTransfers || adHocUpload.isPauseTransfer()){
				try{Thread.sleep(1000);}catch(Exception e){e.printStackTrace();}
			}
			if(this.adHocUpload.isStopTransfer()){
				return false;
			}
						
			iterateFile = (File) dirStack.pop();	
				
			filesAndDirs = Util.cleanListFiles(iterateFile);
			
					
			if(filesAndDirs != null){					
				for(int i = 0; i < filesAndDirs.length; i++){	
					
					File sampleFile = filesAndDirs[i];
					String thisParentID = (String) dirHashTable.get(sampleFile.getParentFile().getAbsolutePath());
					
					if(sampleFile.isFile()){
						filesScanned++;
						Util.debug("Now adding File = " + sampleFile.getName() +" to directory " +thisParentID);
						
						
						nextObject = new EFSObject(trunkExplorer, efsObjectContainer);
						nextObject = initializeEFSObject(sampleFile, thisParentID);
						
						// A failed file does not end the walk; only a failed folder does, since
						// its children would have no parent GUID.
						nextObject = this.putEFSObject(nextObject, sampleFile);
						if(nextObject == null || filesScanned != this.adHocUpload.getIFileCount()){}
					}else {
						dirsScanned++;
						nextObject = initializeEFSObject(sampleFile, thisParentID);
						
						nextObject = this.putEFSObject(nextObject, sampleFile);
						if(nextObject == null)
							return false;
						
						//map this folder's ID as the parent of its children
						dirHashTable.put(sampleFile.getAbsolutePath(), nextObject.getObjectUUID().getGuid());
						Util.debug("Created  folder = "+ sampleFile.getName() +" at " +nextObject.getObjectUUID().getGuid());
						dirStack.push(sampleFile);
						
						
					}	
				}
			}
		}  
		dirHashTable.clear();
		return true;
	}
	/**
	 * Returns 0 until run() has started the indexer, then the indexer's running byte total, which
	 * may still be growing.
	 */
	public long getTotalSize() {
		if(this.simpleIndexer != null)
			return simpleIndexer.getSize();
		else
			return 0;
	}
	public long getTransferred() {
		return transferred;
	}
}
