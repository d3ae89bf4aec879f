/*
 * Backs up a single local file as a thread. run counts itself in the shared job counter and calls
 * putEFSObject, which wraps putEFSTreeIterative and turns any failure into an error-log entry and
 * the taskError flag. putEFSTreeIterative places the file in the current transfer list and walks
 * its absolute path from the root. It reuses folders already known through getDirMap and creates
 * the other parts under the machine object through the explorer. When it reaches the file part it
 * uploads it and records the transfer. Every exit path removes the file from the transfer list
 * again.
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
import java.util.Calendar;
import java.util.StringTokenizer;

public class BackupSingleFileThread extends Thread {

	private	BackupSet backupSet = null;
	private	TrunkInterface trunkInterface = null;
	private File startFileLocation = null;
	/**
	 * Running total of bytes, grown by the file's length after each putEFSObject call that does
	 * not throw.
	 */
	private	long	uploadSize = 0;
	private	String[] excludedDirs =  {BackupSet.trashDir, BackupSet.libraryCacheDir};
	private	boolean	taskError = false;
	private int filesScanned = 0;
	private static int sleepFrequency = 1000;
	private Explorer trunkExplorer = null;
	private TaskManager taskManager = null;
	private EFSObjectContainer efsObjectContainer = null;
	
	public BackupSingleFileThread(TaskManager manager, File fileLocation, BackupSet backupSet, TrunkInterface trunk) {
		try	{
			this.backupSet = backupSet;
			this.trunkInterface = trunk;
			startFileLocation = fileLocation;
			
			// sleepFrequency is static and shared by all instances. A zero job count counts as one.
			sleepFrequency =  1000 / Math.max(1, SharedData.totalJobsRunning);
			
			this.taskManager = manager;
			this.trunkExplorer = taskManager.getTrunkExplorer();
			this.efsObjectContainer = taskManager.getEFSObjectContainer();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void run() {
	
		try {
			// The counter is decremented after the try block, so a failing upload also gives up
			// its slot.
			SharedData.totalJobsRunning++; 
			
			putEFSObject(startFileLocation);
		} catch (Exception ex) {
			this.taskError = true;
			trunkInterface.addErrorrLog(startFileLocation.getAbsolutePath(), ex.getMessage());
			ex.printStackTrace();
		}
		SharedData.totalJobsRunning--; 
		
		// Clamped so the shared counter never drops below zero.
		if(SharedData.totalJobsRunning < 0) 
			SharedData.totalJobsRunning = 0;
		
		if(SharedData.totalJobsRunning != 0) {
			sleepFrequency = 1000;
		}else{
			try { 
				sleepFrequency =  1000 / SharedData.totalJobsRunning;
			} catch (Exception ex) { }
		}
	}
	
	/**
	 * Builds an unsent object with a fresh random GUID, the given parent GUID and the file's local
	 * path. Creation and last-accessed dates are set to now, and last-modified is taken from the
	 * file. If an exception occurs, the partly filled object is still returned.
	 */
	private EFSObject initializeEFSObject(File sourceFile, String parentID, String parentPath) {
		
		EFSObject sourceObject = new EFSObject(trunkExplorer, efsObjectContainer);
		
		try	{
			String name = sourceFile.getName();
			
			// A drive root such as C:\ has an empty name, so its first two characters, "C:", are
			// used instead.
			if(name.equals("") && sourceFile.getAbsolutePath().indexOf(":") != -1){
				name = sourceFile.getAbsolutePath().substring(0,2);
			}
			
			sourceObject.setObjectName(name); 
			
			sourceObject.setLocalObjectPath(sourceFile.getAbsolutePath());
			sourceObject.setObjectPath(parentPath);
			String randomUUID = Util.getRandomGuid();
			sourceObject.setObjectUUID(randomUUID);
			sourceObject.setParentUUID(parentID);
			sourceObject.setSizePlainBytes(sourceFile.length());
			
			Calendar	dtCreateDate = Calendar.getInstance();
			sourceObject.setCreateDate(dtCreateDate);
			
			Calendar dtLastModified = Calendar.getInstance();
			dtLastModified.setTimeInMillis(sourceFile.lastModified());
			sourceObject.setLastModifiedDate(dtLastModified);
			sourceObject.setLastAccessedDate(dtCreateDate);
			
			// Files get the explorer's object type for the current settings, and everything else
			// is typed as a folder.
			if(sourceFile.isFile()) {
				sourceObject.setObjectType(trunkExplorer.getObjectTypeForCurrentSettings());
			}else{
				sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);
			}
		} catch (Exception ex)	{
			ex.printStackTrace();
		}
		return sourceObject;
	}
	
	public EFSObject putEFSTreeIterative(File uploadThisFile) throws Exception {
	
		EFSObject trunkObject = null;
		EFSObject sourceObject = null;
		boolean listed = false;
		
		try {
			if(uploadThisFile != null) {
				
				// When differentiate returns 0, the file is skipped before it enters the transfer
				// list, so there is nothing to remove.
				if(trunkInterface.differentiate(uploadThisFile) == 0) {
					return null;
				}
				
				// Each return below repeats this call with (deleteCurrentTransferList, 0).
				if(!trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.insertCurrentTransferList,OverlayThread.ICON_STATE_UPLOADING)) {
					return null;
				}
				// Tells the catch block at the end that the transfer-list entry exists and must be
				// removed.
				listed = true;
				
				// Used only in the error messages below.
				String machinePath = "/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost;
				
				EFSObject machineObject = trunkInterface.getMachineObject();
				
				if(machineObject == null) {
					Util.debug("Cannot find target machine " + machinePath);
					trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), "Cannot find target machine " + machinePath);
					trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
					return null;
				}
				
				String filePath = uploadThisFile.getAbsolutePath();
				String seperator = File.separator;
				// StringTokenizer drops empty tokens, so leading and doubled separators disappear
				// and have to be rebuilt in currentPath below.
				StringTokenizer st = new StringTokenizer(filePath,seperator);
				
				String parentGuid = machineObject.getObjectUUID().getGuid();
				
				EFSObject foundChild = null;
				
				String currentPath = "";
				String parentPath = "";
				boolean newCreate = false;
				
				// With a hostType of 2000 or more, the path is built under a leading "/", so the
				// first token is appended to it instead of starting the path.
				if(MetaTrunxInterface.hostType >= 2000) {
					currentPath = "/";
				}
				
				/*Walk the path from its root, creating every part that is not mapped yet*/
				while(st.hasMoreElements()) {
					
					String token = st.nextToken();
					
					parentPath = currentPath;
					
					if(!currentPath.equals("")) {
						currentPath = currentPath + seperator + token;
					}else{
						// C:\docs\a.txt builds C:, then C:\docs, then C:\docs\a.txt. A network
						// path such as \\srv\share\a.txt gets its two leading backslashes back,
						// giving \\srv, then \\srv\share.
						if(!filePath.startsWith("\\")) {
							currentPath = token;
						}else{
							currentPath = "\\\\" + token;
						}
					}
					
					File currentFile = new File(currentPath);
					
					// Only non-file parts are looked up in the directory map. A mapped folder just
					// becomes the parent for the next part. An unmapped folder, like the file
					// itself, falls through and is created.
					if(!currentFile.isFile()){
						
						String dir = currentPath;
						
						String newParentGuid = trunkInterface.getDirMap(currentPath);
						
						if(newParentGuid != null)
						{
							parentGuid = newParentGuid;
							continue;
						}
					}
					
					newCreate = true;
					
					sourceObject = initializeEFSObject(currentFile, parentGuid, "");
					if(foundChild != null){
						
						sourceObject.setOlderVersionObject(foundChild);
					}
					
					try {
						// CreateObject returns the object to use from here on, and its status
						// decides whether content is uploaded.
						sourceObject = trunkExplorer.CreateObject(sourceObject,backupSet);
					} catch (Exception ex)	{
						ex.printStackTrace();
						sourceObject.cleanTempFiles();
						sourceObject = null;
						taskError = true;
						trunkInterface.addErrorrLog(currentFile.getAbsolutePath(),"EFS Create failed. " + ex.getMessage());
						trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
						return null;
					}
					
					// A stop request is honoured right after each create. The temp files are
					// removed and the walk is abandoned without uploading.
					if(backupSet != null && backupSet.isStopTransfer())
					{
						sourceObject.cleanTempFiles();
						trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
						return null;
					}
					
					if(sourceObject == null)
					{
						try {
							
							long upFileLength = currentFile.length();
							
							if(upFileLength > Explorer.MAX_FILE_SIZE){
								taskError = true;
								trunkInterface.addErrorrLog(currentFile.getAbsolutePath(),"Larger than the maximum allowable size");
							}else{
								taskError = true;
								trunkInterface.addErrorrLog(currentFile.getAbsolutePath(),"EFS Create failed");
							}
						} catch (Exception ex)	{
							taskError = true;
							trunkInterface.addErrorrLog(currentFile.getAbsolutePath(),"EFS Create failed" + ex.getMessage());
							ex.printStackTrace();
						}
						
						trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
						sourceObject.cleanTempFiles();
						return null;
					}
					
					// Content is uploaded only for the direct and service create statuses. Other
					// statuses, such as duplicate or reference, skip the upload.
					if(sourceObject != null && (sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDirect) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateService))) {
						sourceObject = trunkExplorer.uploadFile(sourceObject,backupSet);
					}
					
					/*Delete any thumbnail image/temp file*/
					sourceObject.cleanTempFiles();
					
					if(backupSet != null && backupSet.isStopTransfer())
					{
						trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
						return null;
					}
					
					// The file part is the end of the walk, so this branch always returns. The
					// transfer is recorded only for a finished, duplicate or reference status.
					if(sourceObject.isFile()) {
						
						if(sourceObject.getStatus().equals(EFSObjectStatus.FINISHED) ||
								sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup) ||
								sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef))
						{
							trunkInterface.accessTransferList(0,sourceObject);
							backupSet.markFileList(uploadThisFile, false);
							
							// A thumbnail up to 256 pixels is made only for content that was
							// actually uploaded and only when thumbnails are enabled. It is sent
							// with uploadThumbToS3, and the local copy is then deleted.
							if(!sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup) && !sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef)) {
								
								if(currentFile.isFile() && Explorer.bCreateThumnails){
									ThumbNailGenerator thumbNailGenerator = new ThumbNailGenerator();
									/*Create a thumbnail for the file*/
									thumbNailGenerator.createThumbnail(currentFile.getAbsolutePath(), 
											sourceObject.getThumbNailFile().getAbsolutePath(), 256);
									
									trunkExplorer.uploadThumbToS3(sourceObject,backupSet);
									
									/*Delete the actual thumb*/
									sourceObject.getThumbNailFile().delete();
								}
							}
						}
						trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
						return null;
					}
					// The new folder's GUID becomes the parent of the next path part.
					parentGuid = sourceObject.getObjectUUID().getGuid();
					
					if(!sourceObject.isFile()) {
						trunkInterface.accessTransferList(0,sourceObject);
					}
				}
				// Reached when the path is a folder, so the loop ran out of parts without hitting
				// a file.
				trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
			}else{
				return null;
			}
			
		} catch (Exception ex) {
			// The temp files are removed and the file leaves the transfer list, then the error
			// goes to putEFSObject, which logs it and flags the task.
			if(sourceObject != null)
				sourceObject.cleanTempFiles();
			if(listed)
				trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(),TrunkInterface.deleteCurrentTransferList,0);
			throw ex;
		}
		return trunkObject;
	}
	
	public EFSObject putEFSObject(File uploadFile) throws Exception {
	
		try {
				putEFSTreeIterative(uploadFile);
				
				// Added whenever the walk does not throw, including when it returned early.
				uploadSize	+= uploadFile.length();
			
		}catch(Exception ex){
			this.taskError = true;
			String fileName = uploadFile.getAbsolutePath();
			
			if(fileName == null)
				fileName = "---------";
			
			String message = ex.getMessage();
			
			ex.printStackTrace();

			// Only the text inside the first pair of parentheses is logged. For example, "Upload
			// failed (timeout) retry" is logged as "timeout".
			if(message.indexOf('(') != -1 && message.indexOf(')') != -1) {
				message = message.substring(message.indexOf('(') + 1, message.indexOf(')'));
			}
			
			taskError = true;
			trunkInterface.addErrorrLog(fileName, message);
		}

		return null;
	}
}
