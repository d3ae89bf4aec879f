/*
 * Runs background tasks in a polling loop until asked to stop. Each pass asks trunkInterface for a
 * task in the initialized state. For an update-children task it walks the folder tree under the
 * task's object and gives every folder the start object's own state through changeObjectState. It
 * then stores the task as finished with updateTask. Other threads stop the loop with
 * setStopBackgroundTasks, and once the loop has ended isFinished reports true.
 */
package CalbeVo.Tasks;

import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;

import CalbeVo.Database.BackgroundTasks.BackgroundTasksQueries;
import CalbeVo.Database.FileMetaDataRecord;
import CalbeVo.TrunkInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Polls for a task every 10 seconds and runs only update-children tasks. A task of any other type
 * is marked finished without being run.
 */
public class BackgroundTaskThread extends Thread {
	
	private boolean		finished = false;
	private TrunkInterface	trunkInterface = null;
	/**
	 * Volatile so that a stop request made from another thread is seen by the polling loop.
	 */
	private volatile boolean	stopBackgroundTasks = false;
	
	public BackgroundTaskThread(TrunkInterface trunkInt) {
		
		System.getProperty("user.home");
		trunkInterface = trunkInt;
	}

	public void run() {
		
		try {
			
			FileMetaDataRecord fileMetaDataRecord = null;
			
			finished = false;
			
			while(true) {
				
				// The sleep comes before the first poll, so even the first task waits at least 10
				// seconds. An interrupt is only printed, so interrupting the thread does not end
				// it; only the stop flag does.
				try { Thread.sleep(10000); } catch (Exception ex) { ex.printStackTrace(); }
				
				fileMetaDataRecord = trunkInterface.getTask(BackgroundTasksQueries.TASK_INITIALIZED);
				
				if(null == fileMetaDataRecord) {
					// A poll that finds no task goes back to sleep unless a stop was requested.
					if(isStopBackgroundTasks()) {
						finished = true;
						return;
					}
					continue;
				}
				
				fileMetaDataRecord.setITaskStatus(BackgroundTasksQueries.TASK_RUNNING);
				
				if(fileMetaDataRecord.getITaskType() == BackgroundTasksQueries.TASK_TYPE_UPDATE_CHILDREN) {
					
					EFSObject startObject = fileMetaDataRecord.getEfsObject();

					File localFile = new File(startObject.getLocalObjectPath());
					
					if(localFile.exists()) {
						// The skip needs both conditions. If the local file no longer exists, a
						// deleted-state object is still walked and its state spread to its
						// folders.
						if(startObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED || startObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED){
							// An object marked locally deleted whose file still exists is skipped,
							// and its task is marked finished.
							fileMetaDataRecord.setITaskStatus(BackgroundTasksQueries.TASK_FINISHED);
							trunkInterface.updateTask(fileMetaDataRecord);
							continue;
						}
					}
					
					// The new state comes from startObject itself, so the walk copies the start
					// folder's current state down the tree.
					updateChildren(startObject);
					
					fileMetaDataRecord.setITaskStatus(BackgroundTasksQueries.TASK_FINISHED);
					trunkInterface.updateTask(fileMetaDataRecord);
				} else {
					fileMetaDataRecord.setITaskStatus(BackgroundTasksQueries.TASK_FINISHED);
					trunkInterface.updateTask(fileMetaDataRecord);
				}

				// The flag is read only after a task completes, so a task in progress always
				// finishes before the thread stops.
				if(isStopBackgroundTasks()) {
					finished = true;
					return;
				}
			}
		} catch (Exception ex)  {
			// An exception ends the thread without setting finished, so isFinished keeps returning
			// false.
			ex.printStackTrace();
		}
	}

	/*Walks the folder tree with a stack; a folder and its finished parents are updated once it has no subfolders left to visit*/
	public void updateChildren(EFSObject startObject) throws Exception {

		// Every folder popped below receives this one value.
		int		iNewObjectState = startObject.getObjectState();		
		Stack<EFSObject>	dirStack = new Stack<EFSObject>();
		ArrayList	children = null;
		
		dirStack.push(startObject);
		
		children = trunkInterface.backupListAll(startObject.getObjectUUID().getGuid());
		
		EFSObject iterateObject = null;
		
		// Each pass peeks at the top folder and pushes all of its subfolders. A folder is popped
		// only in a pass where it pushed none. Then any parents that reach the top with a matching
		// GUID are popped too. Example: start P with subfolders A and B gives stack [P, A, B]. B
		// is popped and A blocks the chain. Next A is popped, and since A's parent GUID equals P's
		// GUID, P is popped as well and the walk ends.
		while(!dirStack.empty()) {
			
			iterateObject = dirStack.peek();
			
			children = trunkInterface.getChildren(iterateObject);
			
			boolean subFoldersExist = false;
			
			if(null != children) {
 				for(int i=0; i<children.size(); i++) {
					
					EFSObject sampleObject = (EFSObject)children.get(i);
					
					if(!sampleObject.isFile()) {
						dirStack.push(sampleObject);
						subFoldersExist = true;
					}
				}
			}
			
			if(subFoldersExist) {
				continue;
			}else{
				
				EFSObject popObject = null;
				
				if(!dirStack.empty()) {
					popObject = dirStack.pop();
					changeObjectState(popObject,iNewObjectState);
				}else{
					continue;
				}
				
				String		popStr = popObject.getParentUUID().getGuid();
				EFSObject	peek = null;
				String		peekStr = "";
				
				if(!dirStack.empty()) {
					peek = dirStack.peek();
					peekStr = peek.getObjectUUID().getGuid();
				}
				
				// The chain stops at the first stacked folder that is not the popped object's
				// parent, which is a sibling still waiting to be walked.
				while(!dirStack.empty() && popStr.equals(peekStr)) {
					popObject = dirStack.pop();
					changeObjectState(popObject,iNewObjectState);

					popStr = popObject.getParentUUID().getGuid();

					if(!dirStack.empty()) {
						peek = dirStack.peek();
						peekStr = peek.getObjectUUID().getGuid();
					}else{
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when a folder's children were changed by the explorer. A file, an object
	 * with an empty GUID, or an exception leaves the database and the object untouched.
	 * updateChildren ignores the result.
	 */
	private boolean changeObjectState(EFSObject efsObject, int iNewObjectState) {
		
		boolean trunkUpdate = false;
		
		try {
			
			String objectID = efsObject.getObjectUUID().getGuid();
			String parentID = efsObject.getParentUUID().getGuid();
			
			System.out.println("Updating object = "+efsObject.getObjectName() +"(file = "+efsObject.isFile()+")"+" path = "+efsObject.getObjectPath()+" objID = "+objectID + " parID = "+ parentID + " new state = "+iNewObjectState);
			
			if(objectID.equals("") || parentID.equals("")) {
				return false;
			}
			
			// Files never reach the explorer call, so trunkUpdate stays false for them and nothing
			// below runs.
			if(!efsObject.isFile()) {
				trunkUpdate = trunkInterface.getTrunkExplorer().changeChildrenObjectState(efsObject, iNewObjectState);
			}
			
			if(trunkUpdate) {
				
				/*Update DB*/
				trunkInterface.updateEFSDataObjState(efsObject.getObjectUUID().getGuid(), iNewObjectState, efsObject.isFile());
				
				// The object's own record is updated first, then its children's records, then the
				// in-memory object along with the status text derived from the new state.
				trunkInterface.updateChildrenRecordObjectState(efsObject.getObjectUUID().getGuid(), iNewObjectState);
				
				/*Update this object*/
                efsObject.setObjectState(iNewObjectState);
				                            
				efsObject.setStatus(efsObject.getObjectStateStr());
			}
			
		} catch (Exception ex)  {
			ex.printStackTrace();
		}
		
		return trunkUpdate;
	}
	
	public boolean isFinished() {
		return finished;
	}
	public boolean isStopBackgroundTasks() {
		return stopBackgroundTasks;
	}
	public void setStopBackgroundTasks(boolean stopBackgroundTasks) {
		this.stopBackgroundTasks = stopBackgroundTasks;
	}
	
}
