package RenlaRen.WebDav.UI;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.WebDav.Impl.EFSInterface;

import com.renlaren.svc.ese.TrunxStub;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.axis2.AxisFault;

// =================================================================================================================================================
/**
 * UploadThread is a worker class which executes the upload of a new object to the server in the background.
 */
public class UploadThread extends Thread {
	
	/** The source object is the object which is uploaded to the server. */
	private EFSObject sourceObject = null;
	
	/** The source file - extracted from the source object as it is used very often. */
	private File sourceFile = null;
	
	/** The efs interface. */
	private EFSInterface efsInterface =  null;
	
	/** The finished. */
	private boolean finished = false;
	
	/** The trunk explorer. */
	private Explorer trunkExplorer = null;
	
	/** The efs object container. */
	private EFSObjectContainer efsObjectContainer = null;
	
	/**
     * Instantiates a new upload thread.
     *
     * @param efsIntf the efs interface
     * @param efsObject the efs object
     */
    public UploadThread(EFSInterface efsIntf, EFSObject efsObject) {
    	efsInterface = efsIntf;
    	sourceObject = efsObject;
    	// The file comes from the object's temp file. A null file means nothing to upload and
    	// counts as success.
    	sourceFile = sourceObject.getTempFile();
    	trunkExplorer = efsInterface.getTrunkExplorer();
    	efsObjectContainer = efsInterface.getEfsObjectContainer();
    }

    @Override
    public void run() { 
    	try {
    		// Waits six seconds before the upload starts.
    		this.sleep(6000);
    		
    		// The parent GUID is passed along, but the object and file to upload come from the
    		// fields.
    		boolean result = putEFSObject(this.sourceObject.getParentUUID().getGuid());
    		
    		// Only success sets finished. The manager removes only finished threads from its
    		// running set.
    		if (result == false) {
    			Util.debug("Error uploading object " + this.sourceObject.getObjectName() + " to " + this.sourceObject.getParentUUID().getGuid());
    			//TODO: notify users that the upload has failed
    		} else {
    			this.efsInterface.finishUpload(sourceObject);
    			this.setFinished(true);
    		}
    	
		} catch (AxisFault e) {
			Util.debug("Error uploading object " + this.sourceObject.getObjectName() + " to " + this.sourceObject.getParentUUID().getGuid());
			e.printStackTrace();
		} catch (Exception e) {
			Util.debug("Error uploading object " + this.sourceObject.getObjectName() + " to " + this.sourceObject.getParentUUID().getGuid());
			e.printStackTrace();
		}
    }

    /**
     * Puts a local file/folder to the Elephant Drive servers. The file is added to the tree at the specified position.
     *
     * @param objectID the objectID
     * @return true, if successful
     * @throws Exception the exception
     */
    public boolean putEFSObject(String objectID) throws Exception {

    	boolean result = false;
    	
    	if (sourceFile == null) {
    		Util.debug("Upload cancelled");
    		// A missing temp file counts as success, so run still calls finishUpload and marks the
    		// thread finished.
    		return true;
    	}
    	
    	Util.debug("Uploading file = " + sourceFile.getName());
    	
    	if (sourceFile.isFile()) {
    		// The field is replaced by the object the server returned, unless creating the
    		// object failed.
    		EFSObject createdObject = this.putEFSObject(sourceObject, sourceFile);
    		
    		if (createdObject != null) {
    			sourceObject = createdObject;
    			result = true;
    		}  		
    	} else {
    		result = this.putEFSTree(sourceObject, sourceFile);
    	}

    	return result;
    }
   
    /**
     * New object
     */
    private EFSObject initializeEFSObject(File targetFileLocation, String parentID) {
    	
    	EFSObject sourceObject = new EFSObject(this.trunkExplorer, this.efsObjectContainer);
    	
    	try {
    		sourceObject.setObjectName(targetFileLocation.getName());
    		sourceObject.setLocalObjectPath(targetFileLocation.getCanonicalPath());
    		sourceObject.setParentUUID(parentID);
    		sourceObject.setSizePlainBytes(targetFileLocation.length());
    	
    		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");    	
    		// The create date is the formatter's calendar object itself; the pattern is never
    		// applied to it.
    		Calendar dtCreateDate = dateFormat.getCalendar();
    		sourceObject.setCreateDate(dtCreateDate);
    	
    		// The type is set only for an existing file or directory. Otherwise it keeps the value
    		// the new EFSObject starts with.
    		if (targetFileLocation.isFile())
    			sourceObject.setObjectType(ThreadXData.OBJTYPE_FILE);
    	
    		if (targetFileLocation.isDirectory())
    			sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);
    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return sourceObject;
    }

    /**
     * Creates the object on the Elephant Drive servers and uploads the file content if the server asks for a direct upload
     * and the object is not empty. This method is used to recursively upload the entire content of folders to the servers.
     *
     * @param sourceObject the object to create
     * @param uploadFile the local file
     * @return the created object, or null if creating it failed
     */
    public EFSObject putEFSObject(EFSObject sourceObject, File uploadFile) throws Exception {    	
    
    	// The server-created object replaces the argument. A null result means creation failed.
    	sourceObject = this.trunkExplorer.CreateObject(sourceObject, null);
    	
    	if (sourceObject == null)
    		return null;
    	    	
    	// Content is sent only when the server answers _CreateDirect and the size is not zero.
    	// Empty files and folders are only created. For children, the size comes from File.length
    	// in initializeEFSObject.
    	if (sourceObject != null && 
    			sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDirect)
    				&& sourceObject.getSizePlainBytes() != 0) {
    		// if everything until now is ok, we can upload the file.
    		sourceObject = this.trunkExplorer.uploadFile(sourceObject,
    								  null);
    	} 
        
        return sourceObject;
    }

    /**
     * Creates the folder on the server and recursively uploads its content.
     *
     * @param sourceObject the folder object
     * @param uploadDirectory the upload directory
     * @return true, if successful
     * @throws Exception the exception
     */
    public boolean putEFSTree(EFSObject sourceObject, File uploadDirectory) throws Exception {
    	
    	sourceObject = putEFSObject(sourceObject, uploadDirectory);
    	
    	if (sourceObject == null) {
    		return false;
    	}
    	    	
    	// The GUID the server assigned to the folder becomes the parent ID of its children.
    	ArrayList result = recursiveUpload(sourceObject, uploadDirectory, sourceObject.getObjectUUID().getGuid());
    	
    	if (result == null) {
    		return false;
    	}
    	
    	return true;
    }

    /**
     * Goes through the complete tree below the given folder and creates/puts the new objects in EFS.
     *
     * @param sourceObject the folder object
     * @param uploadDirectory the upload directory
     * @param parentID the parent ID
     * @return a sorted ArrayList of the files which were processed, or null if an upload failed
     * @throws Exception the exception
     */
    public ArrayList recursiveUpload(EFSObject sourceObject, File uploadDirectory, String parentID) throws Exception {
    	
    	ArrayList result = new ArrayList();  	
    	File filesAndDirs[] = uploadDirectory.listFiles();    	
    	if (filesAndDirs == null) {
    		return null;
    	}
    	List filesDirs = Arrays.asList(filesAndDirs);
    	
    	Iterator filesIter = filesDirs.iterator();
    	File file = null;
    	   	
    	while(filesIter.hasNext()) {
    		file = (File)filesIter.next();    		
    		
    		// The file is recorded before its upload, but any failure makes the whole walk return
    		// null instead of a partial list.
    		result.add(file);
    		
    		EFSObject nextObject = new EFSObject(this.trunkExplorer, this.efsObjectContainer);
    		nextObject = initializeEFSObject(file, parentID);
    		
    		// The first failed child ends the walk. Siblings uploaded before it stay on the
    		// server.
    		nextObject = this.putEFSObject(nextObject, file);
    		
    		if (nextObject == null) {
    			return null;
    		}
    		
    		// Anything that is not a plain file is walked as a folder, with its new server GUID as
    		// the parent.
    		if ( !file.isFile() ) {    	
    			ArrayList deeperList = recursiveUpload(nextObject, file, nextObject.getObjectUUID().getGuid());
    			if (deeperList == null) {
    				return null;
    			}
    			result.addAll(deeperList);
    		}    		
    	}
    	
    	// Sorted in File's natural order, by path name, across all levels of the tree.
    	Collections.sort(result);
    	return result;
    }

    /**
     * Checks if is finished.
     *
     * @return true, if is finished
     */
    public boolean isFinished() {
        // Read by UploadThreadManager to decide when this thread can leave its running set.
        return finished;
    }

    /**
     * Sets the finished.
     *
     * @param finished the new finished
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
  
}
