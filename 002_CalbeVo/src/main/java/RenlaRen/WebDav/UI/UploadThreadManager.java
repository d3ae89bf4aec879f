package RenlaRen.WebDav.UI;

import RenlaRen.Core.Util;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Impl.EFSInterface;
import RenlaRen.WebDav.Impl.TrunkOverlayThread;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

// =================================================================================================================================================
/**
 * Schedules submitted objects for upload and runs a limited number of upload threads at a time.
*/

/**
 * The Class UploadThreadManager.
 */
public class UploadThreadManager extends Thread {      
	
//=================================================================================================================================================
	
	/** The efs interface. */
	private EFSInterface efsInterface;
    
	/** The scheduled tasks. */
	ConcurrentHashMap scheduledTasks = new ConcurrentHashMap();
    
    /** The running tasks. */
    ConcurrentHashMap runningTasks = new ConcurrentHashMap();
    
    /** The maximum threads. */
    private int maximumThreads = 10;
    	
//=================================================================================================================================================
    
    /**
     * Instantiates a new upload thread manager.
     *
     * @param efsIntf the efs interface
     */
    public UploadThreadManager (EFSInterface efsIntf) {
      	// Nothing is started here. The caller starts this thread, which then loops forever.
      	this.efsInterface = efsIntf;
    }

//=================================================================================================================================================
    
    public void run() {    	
           	    	
    	// Every pass starts scheduled uploads up to the limit, drops finished threads, then sleeps
    	// three seconds.
    	while (true) {
    		// is there something in the stack=
    		if (!scheduledTasks.isEmpty()) {
    			// check if there is running threads already
    			if (runningTasks.size() < maximumThreads) {
    				// we have capacity to recursively upload the file
    				
    				// start a new thread    				
    				Enumeration e = this.scheduledTasks.keys();

    				// iterate through actions
    				while (e.hasMoreElements()) {
    					// Keys of a ConcurrentHashMap can be enumerated while entries are removed
    					// in the same loop.
    					String objID = (String)e.nextElement();
    					EFSObject sourceObject = (EFSObject)scheduledTasks.get(objID);
    					
    					Util.debug("Scheduling UploadThread for " + sourceObject.getObjectName());
    					
    					// Checked again for each object, so at most maximumThreads (10) uploads
    					// run. The rest stay scheduled for a later pass.
    					// A failed thread is never finished, so only a live one holds its object back.
    					UploadThread running = (UploadThread)runningTasks.get(sourceObject.getObjectUUID().getGuid());
    					if (runningTasks.size() < maximumThreads && (running == null || !running.isAlive())) {    						
			 		    	UploadThread uploadThread = new UploadThread(this.efsInterface, sourceObject);
			 		    	// Running threads are keyed by the object's GUID, the same key used
			 		    	// for scheduling.
			 		    	this.runningTasks.put(sourceObject.getObjectUUID().getGuid(), uploadThread);
			 		    	uploadThread.setPriority(MIN_PRIORITY);
		 		    		uploadThread.start();
		 		    		
		 		    		// add this object to the transfer list to make the icons work
		 		    		this.efsInterface.addTransferList(sourceObject.getObjectPath(), TrunkOverlayThread.ICON_STATE_UPLOADING);
		 		    	
			 		    	// clean up
			 		    	scheduledTasks.remove(objID);    						
    					}    					
					}   			
    			}      			
    		}
    	
    		try {
    			checkFinished();
				this.sleep(3000);
	    		
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}	
    }
    
    /**
     * Drops threads that set their finished flag. Returns true if at least one was removed.
     */
    private boolean checkFinished() {
    	
    	boolean result = false;
    	
    	// remove finished threads from the list    	
    	if (!runningTasks.isEmpty()) {
    			Enumeration e = this.runningTasks.keys();
    		
    			// iterate through actions
    			while (e.hasMoreElements()) {
    				String objID = (String)e.nextElement();
    				UploadThread uploadThread = (UploadThread)this.runningTasks.get(objID);
    				
    				Util.debug("Finishing UploadThread ");
    				
			 		if (uploadThread.isFinished()) {
			 				this.runningTasks.remove(objID);
			 				result = true;
			 		}
    		}
    	}

    	return result;
    }
    
    public boolean submit(EFSObject sourceObject) {    	
    	// Keyed by the object's GUID, so submitting the same object again before it is scheduled
    	// replaces the earlier entry. Always returns true.
    	this.scheduledTasks.put(sourceObject.getObjectUUID().getGuid(), sourceObject);    	
    	return true;
    }
}
