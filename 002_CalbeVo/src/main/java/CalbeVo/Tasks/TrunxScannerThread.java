/*
 * Counts the files beneath a remote object on its own thread, started by the constructor. Folders
 * are walked with a stack, and each one is listed through backupListAll using that folder's GUID.
 * No sizes are kept and no BackupSet is touched; callers can only see whether the walk has
 * finished.
 */
package CalbeVo.Tasks;

import RenlaRen.DataSet.EFSObject;

import CalbeVo.TrunkInterface;

import java.util.ArrayList;

public class TrunxScannerThread extends Thread {
	private volatile boolean finished = false;
	private EFSObject startObject;
	private int filesScanned = 0;
	private TrunkInterface trunkInterface = null;

	public TrunxScannerThread(EFSObject indexObject, TrunkInterface trunkInt) {
		String userHome = System.getProperty("user.home");
		startObject = indexObject;
		trunkInterface = trunkInt;
		start();
	}

	public void run(){
		try{			
			finished = false;
			scanIterative(startObject);
			finished = true;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void scanIterative(EFSObject startObject) throws Exception{
		
		java.util.Stack dirStack = new java.util.Stack();
		dirStack.push(startObject);
		startObject.setChildren(null);
		ArrayList children = this.trunkInterface.backupListAll(startObject.getObjectUUID().getGuid());
		
		EFSObject iterateObject = null;
		
		while(!dirStack.empty()){
			iterateObject = (EFSObject) dirStack.pop();	
			// Each popped folder is listed by its own GUID, so every folder in the tree costs one
			// listing call.
			children = this.trunkInterface.backupListAll(iterateObject.getObjectUUID().getGuid());
			
			if(children != null){					
				for(int i = 0; i < children.size(); i++){	

					EFSObject sampleObject = (EFSObject) children.get(i);
					if(sampleObject.isFile()){
						filesScanned++;
						// Every 500th file pauses the walk for 200 ms.
						if(this.filesScanned % 500 == 0){
							try{Thread.sleep(200);}catch(Exception e){e.printStackTrace();}
						}
					}else {
						dirStack.push(sampleObject);					
					}
				}
			}
		}  
	}
		
	  
	public boolean isFinished() {
		return finished;
	}
}
