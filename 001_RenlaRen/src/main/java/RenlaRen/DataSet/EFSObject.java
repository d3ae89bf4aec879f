/*
 * Holds the metadata for one stored file or folder node: its GUID, name, path, state, type, sizes,
 * dates and share and transfer flags. It also holds the staging-directory files used while the
 * node's data is encrypted, compressed or cached. The static parseXML builds these objects row by
 * row from a DataSet XML document and puts each into an EFSObjectContainer under its GUID string.
 * Parent and child links live in the children list, and updateChildren and updateChildrenPaths
 * rewrite child paths from this node's own path. Status text and transfer progress go to an
 * EFSObjectStatus created in both constructors. Staging file names join the object name, with
 * slashes replaced, to a random UUID or the object's GUID, and the static clean methods delete
 * files by extension.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;

import com.renlaren.meta.ese.TrunxStub;
import com.renlaren.svc.ese.RealTrunxCallbackHandler;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;

import org.w3c.dom.Document;

public class EFSObject {
	int diffGramID = 0;
	int rowOrder = 0;
	/**
	 * equals and hashCode read this GUID's string, so it must be set before the object goes into
	 * any list or hashed container.
	 */
	TrunxStub.Guid objectUUID = null;
	String objectName = "";
	String objectPath = "";
	int objectType = 0;
	int iconType = 0;
	long lastList = 0;
	TrunxStub.Guid parentUUID = null;
	TrunxStub.Guid undeleteParentUUID = null;
	/**
	 * Raw list of child EFSObjects; it stays null until updateChildren adds the first child or
	 * setChildren assigns one.
	 */
	ArrayList children = null;
	int hierarchyPosition = 0;
	private long sizeEncBytes = 0;
	private long sizePlainBytes = 0;
	private long sizeZipBytes = 0;
	private long tokenSize = Explorer.TokenX500K;
	int objectState = 0;
    String fileType = "";
	String strCreateDate = null;
	Calendar createDate = null;
	Calendar lastModifiedDate = null;
	Calendar lastAccessedDate = null;
	Calendar localCreateDate = null;
	Calendar localLastModifiedDate = null;
	String win32FileAttributes = "00000000";
	boolean locked = false;
	private EFSObject olderVersionObject = null;
	File cryptoFile = null;
	File tempFile = null;
	File localFile = null;
	File zipFile = null;
	File thumbFile = null;
	private File uploadConfigFile = null;
	String localObjectPath = "";
    /**
     * These extension strings are matched as substrings anywhere in a file name by cleanTempDir
     * and cleanAllCryptoFiles, so the files they name can be swept up in bulk.
     */
    private static String cacheExtension = ".efsCache";
    private static String cacheUploadExtension = ".efsUpCache.";
    private static String uploadConfigExtension = ".efsUpCache.config";
    private static String cryptoExtension = ".crypto";
    private static String compressionExtension = ".7zip";
    /**
     * Shared by all instances. While it is null, getDiffCacheFileLocation returns null and
     * resetDiffCacheFileLocation does nothing.
     */
    private static String diffCacheLocation = null;
    private File diffCacheFileLocation = null;
    public byte[] encBytes = null;
    public byte[] bCurSig;
    public byte[] bCurEncSig;
    public byte[] bCurEncMD5Sig;
    byte[] bS3Key = null;
    private String oldCreateMessage = "";
    private String createMessage = "";
    private String errorMessage = "";
    private EFSObjectStatus efsObjectStatus;
    public TrunxStub.WorkingObject wo;
    private RealTrunxCallbackHandler trunxCallback = null;
    private boolean shared = false;
    private String shareID = null;
    private boolean pauseTransfer = false;
    private boolean stopTransfer = false;
    private boolean manualUploadFolder = false;
    private boolean syncShareObject = false;
    private TrunxStub.ListForSyncShareItem syncShareItem = null;
    private boolean sharerSyncObject = false;
    private int syncShareState = 0;
    private String strSharerEmail = "";
    private String strShareMessage = "";
    
	public EFSObject(){
    	efsObjectStatus = new EFSObjectStatus();
	}

    public EFSObject(Explorer explorer, EFSObjectContainer efsObjectContainer){
    	efsObjectStatus = new EFSObjectStatus();
    }

	public int getDiffGramID(){
		return diffGramID;
	}
	
	public void setDiffGramID(int diffGramID){
		this.diffGramID = diffGramID;
	}

	public String getFileType(){
		return fileType;
	}
	
	public void setFileType(String fileType){
		this.fileType = fileType;
	}

	public int getHierarchyPosition(){
		return hierarchyPosition;
	}
	
	public void setHierarchyPosition(int hierarchyPosition){
		this.hierarchyPosition = hierarchyPosition;
	}
	
	public TrunxStub.Guid getObjectUUID() {
		return objectUUID;
	}
	/**
	 * Wraps the string in a new Guid. Changing it on an object already held in a hashed container
	 * changes its hash, so that container can no longer find the object by equality.
	 */
	public void setObjectUUID(String sObjectID) {
		this.objectUUID = new TrunxStub.Guid();
		objectUUID.setGuid(sObjectID);
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	//The object name as a single file name component for local cache files
	private String getLocalFileName() {
		String name = getObjectName();
		// A null name is passed back unchanged; when callers join it into a path, string
		// concatenation turns it into the text "null".
		if (name == null) {
			return name;
		}
		return name.replace('/', '_').replace('\\', '_');
	}
	
	public String getLocalObjectPath() {
		return localObjectPath;
	}
	public void setLocalObjectPath(String objectPath) {
		this.localObjectPath = objectPath;
	}	

	public int getObjectState() {
		return objectState;
	}
	public boolean isActiveState(){
		// Relies on the numeric order of the state constants: any state at or below
		// OBJECT_STATE_ALL_COMPLETE counts as active.
		if (objectState <= ThreadXData.OBJECT_STATE_ALL_COMPLETE) {
			return true;
		} else {
			return false;
		}
	}
	public String getObjectStateStr() {
		// COMPLETE and SUPER_COMPLETE both read "Backed up". BACKFILE and any state not listed
		// here give an empty string.
		if (objectState == ThreadXData.OBJECT_STATE_INCOMPLETE) {
			return "Not Backed up";
		} else if (objectState == ThreadXData.OBJECT_STATE_COMPLETE) {
			return "Backed up";
		} else if (objectState == ThreadXData.OBJECT_STATE_SUPER_COMPLETE) {
			return "Backed up";
		} else if (objectState == ThreadXData.OBJECT_STATE_SYNC) {
			return "Synced";
		} else if (objectState == ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
			return "Deleted Locally";
		} else if (objectState == ThreadXData.OBJECT_STATE_BACKFILE) {
			return "";
		} else if (objectState == ThreadXData.OBJECT_STATE_VERSION) {
			return "Versioned";
		} else if (objectState == ThreadXData.OBJECT_STATE_TRASH) {
			return "Deleted";
		} else { 
			return "";
		}
	}
	
	public void setObjectState(int objectState) {
		this.objectState = objectState;
	}
	public int getObjectType() {
		return objectType;
	}
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	public TrunxStub.Guid getParentUUID() {
		return parentUUID;
	}
	public void setParentUUID(String parentID) {
		this.parentUUID = new TrunxStub.Guid();
		parentUUID.setGuid(parentID);
	}
	
	//Adds a new child entry to this object's children.  
	//After that, also updates the child entry with the current objects objectID as a parentID.
	public void updateChildren(EFSObject child){
		if(children == null){
			children = new ArrayList(20);
		} 
			// contains uses the GUID-based equals, so a second object with the same GUID is
			// neither added nor given a new path.
			if (!children.contains(child)) {
				//Make sure the paths are setup correctly
				if(getObjectPath().equals("/")){
					if(!child.getObjectPath().equals("/")){
						child.setObjectPath(getObjectPath()+child.getObjectName());
					}
				} else if(getObjectPath().endsWith("/")){
					child.setObjectPath(getObjectPath()+child.getObjectName());
				} else if (!getObjectPath().equals(""))  {
					child.setObjectPath(getObjectPath()+"/"+child.getObjectName());					
				}						
				// Needs this object's UUID to be set, since its GUID string becomes the child's
				// parent id.
				child.setParentUUID(getObjectUUID().getGuid());				
				children.add(child);
		}
	}
	
	/**
	 * Rewrites the paths of the whole subtree, depth first, from this node's current path, so it
	 * should be run after this node is renamed or moved. Unlike updateChildren, it also rewrites a
	 * child whose path is "/" when the parent is "/".
	 */
	public void updateChildrenPaths() {
		if (children == null)
			return ;
		//Make sure the children entry has the correct path
		Iterator<EFSObject> childrenIterator = children.iterator();
		EFSObject child = null;
		while (childrenIterator.hasNext()) {
			child = childrenIterator.next();
			if(getObjectPath().equals("/")){
				child.setObjectPath(getObjectPath()+child.getObjectName());										
			} else if(getObjectPath().endsWith("/")){
				child.setObjectPath(getObjectPath()+child.getObjectName());				
			} else if (!getObjectPath().equals(""))  {					
				child.setObjectPath(getObjectPath()+"/"+child.getObjectName());										
			}
			child.updateChildrenPaths();
		}
	}
	
	public void removeChild(EFSObject child){
		if(children == null){
			return;
		}
		// Matches by GUID equality, so any object with the same GUID removes the stored entry.
		if (children.contains(child)) {			
			children.remove(child);
		}
	}
	
	
	
	/**
	 * Returns the live list itself, or null when no child has been added, so changes made by the
	 * caller alter this node's children.
	 */
	public ArrayList getChildren() throws Exception{		
		EFSObjectContainer listContainer = null;
		return children;		
	}

	
	public void setChildren(ArrayList children) throws Exception{		
		this.children = children;		
	}
	
	
	public int getRowOrder(){
		return rowOrder;
	}
	
	public void setRowOrder(int rowOrder){
		this.rowOrder = rowOrder;
	}
	public String getStrCreateDate(){
		return strCreateDate;
	}
	public void setStrCreateDate(String createDate) {
		strCreateDate = createDate;
	}
	public Calendar getCreateDate(){
		return createDate;
	}
	
	//The offset is the zone offset to GMT in milliseconds
	public long getCreateDateInMillis(){		
		// Adding the zone offset moves epoch time to wall-clock time in the calendar's zone. For a
		// zone one hour ahead of GMT the offset is 3600000, so the result is one hour later than
		// getTimeInMillis. The method needs createDate to be non-null.
		long offset = createDate.get(Calendar.ZONE_OFFSET);
		return createDate.getTimeInMillis() + offset;
	}
	
	public void setCreateDate(Calendar createDate){
		this.createDate = createDate;
	}
	
	public void setCryptoFile() {
		// A new random UUID on each call gives a fresh path of the form staging/name-uuid.crypto,
		// and the old path is dropped.
		UUID tempRandomUUID = UUID.randomUUID();
		this.cryptoFile = new File (Util.getStagingDirectory()
				              + Util.getSeperator() + getLocalFileName() + "-"
		                      +  tempRandomUUID.toString()
		                      +  cryptoExtension);		
	}
	public void setCryptoFile(File cryptFile) {
		cryptoFile = cryptFile;
	}

	public File getCryptoFile() {
		// The name is chosen on first use only, so later calls return the same file until a setter
		// replaces it.
		if (cryptoFile == null) {
		  UUID tempRandomUUID = UUID.randomUUID();
		  cryptoFile = new File (Util.getStagingDirectory() 
				                 + Util.getSeperator() + getLocalFileName() + "-"
		                         + tempRandomUUID.toString()
      		                     +  cryptoExtension);
		}
		return cryptoFile;
	}
	
	/**
	 * Writes the whole array to a new, randomly named .crypto file and truncates it if present,
	 * then makes that file the current cryptoFile.
	 */
	public void createCryptoFile(byte[] fileData) {
		DataOutputStream downStream = null;
		File outFile = null;
        try {
        	UUID tempRandomUUID = UUID.randomUUID();
			outFile = new File (Util.getStagingDirectory()
			   		       + Util.getSeperator()
			   			   + getLocalFileName() + "-"
			   			   + tempRandomUUID.toString()
			  	   		   + cryptoExtension);
			downStream = new DataOutputStream
			    (new BufferedOutputStream (new FileOutputStream (
			   	 outFile, false), 2048));
		         downStream.write(fileData, 0, fileData.length);
		         downStream.flush();
		         downStream.close();
		} catch (Exception e) {			
			e.printStackTrace();
		}		   		
		// Runs after the try block, so cryptoFile points at the new path even when the write threw
		// and the file is partial or absent.
		setCryptoFile(outFile);
	}
	public void setTempFile() {		
		// The name uses the object GUID rather than a random UUID, so the same object always maps
		// to the same name.efsCache-guid cache file.
		if(tempFile == null){
	        tempFile = new File(Util.getStagingDirectory() + Util.getSeperator() 
	                + getLocalFileName() + EFSObject.getCacheExtension() + "-"
	                + getObjectUUID().getGuid());
		}   
	}
	
	public void setTempFile(File temp) {
		if (temp != null)
			tempFile = temp;   
	}
	
	/**
	 * The name is taken as relative to the staging directory and replaces any cache file already
	 * set.
	 */
	public void setTempFile(String name) {
        tempFile = new File(Util.getStagingDirectory() + Util.getSeperator() 
                + name);   
	}
    
	public File getTempFileLocation() {
		// Same lazy naming as getTempFile and setTempFile, so whichever runs first fixes the cache
		// file's path.
		if(tempFile == null) {
	      tempFile = new File(Util.getStagingDirectory() + Util.getSeperator() 
	  			            + getLocalFileName() + EFSObject.getCacheExtension()
	  			            + "-" + getObjectUUID().getGuid());
		}
		return tempFile;
	}
	
	public File getThumbNailFile() {
		if(this.thumbFile == null) {
		    // The thumbnail name is built from the GUID alone, so objects with the same GUID share
		    // one thumbnail file.
		    thumbFile = new File(Util.getStagingDirectory() + Util.getSeperator() 
	                              + getObjectUUID().getGuid() + ".JPG");
		}
		return thumbFile;
	}

	public File getTempFile() {
		if(tempFile == null) {
		      tempFile = new File(Util.getStagingDirectory() + Util.getSeperator() 
		  			            + getLocalFileName() + EFSObject.getCacheExtension()
		  			            + "-" + getObjectUUID().getGuid());
			}
		return tempFile;
	}

	public static File getTempDir() {
		return new File(Util.getStagingDirectory());
	}
	
	/**
	 * With append true the bytes go onto the end of the existing cache file. With false the file
	 * is truncated first.
	 */
	public void createTempFile(byte[] fileData, boolean append) {
		DataOutputStream downStream = null;
        try {			
			downStream = new DataOutputStream
			    (new BufferedOutputStream (new FileOutputStream (
			   	 new File (getTempFile().getAbsolutePath()), append), 2048));
		         downStream.write(fileData, 0, fileData.length);
		         downStream.flush();
		         downStream.close();
		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			// The finally block closes the stream on the failure path too; closing a stream that
			// was already closed has no effect.
			if (downStream != null) {
				try {
					downStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the first length bytes are written. A length larger than the array throws, and the
	 * catch below only prints the error.
	 */
	public void createTempFile(byte[] fileData, int length, boolean append) {
		DataOutputStream downStream = null;
        try {			
			downStream = new DataOutputStream
			    (new BufferedOutputStream (new FileOutputStream (
			   	 new File (getTempFile().getAbsolutePath()), append), 2048));
		         downStream.write(fileData, 0, length);
		         downStream.flush();
		         downStream.close();
		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			if (downStream != null) {
				try {
					downStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void createZipFile(byte[] fileData, int length, boolean append) {
		DataOutputStream downStream = null;
        // Here the zip name uses the object GUID, while getZipFile uses a random UUID, so
        // whichever method names zipFile first decides its path.
        if(zipFile == null){
		  zipFile = new File (Util.getStagingDirectory() 
                              + Util.getSeperator() + getLocalFileName() + "-"
		                      + getObjectUUID().getGuid()
		                      + EFSObject.getCompressionExtension());		
        }
		try {			
			downStream = new DataOutputStream
			    (new BufferedOutputStream (new FileOutputStream (
			    		zipFile, append), 2048));
		         downStream.write(fileData, 0, length);
		         downStream.flush();
		         downStream.close();
		} catch (Exception e) {			
			e.printStackTrace();
		}
		// After writing the zip data, also makes sure the cache file path is named.
		setTempFile();
	}
	
	public void setLocalFile(File file) {
		localFile = file;
	}

	public File getLocalFile() {
		return localFile;
	}

	@Override
	public boolean equals(Object obj) {
		// Two objects are equal when their GUID strings match. Both need a UUID set, and obj must
		// be an EFSObject for the cast to work.
		if(this.getObjectUUID().getGuid().equals(((EFSObject)obj).getObjectUUID().getGuid())){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Hashes the same GUID string that equals compares, which keeps the two consistent for
		// hashed containers.
		return this.getObjectUUID().getGuid().hashCode();
	}
	
	public boolean isFile() {
		// Object types 200 through 399 count as files; for example 250 gives true and 400 gives
		// false.
		if (getObjectType() >= 200 
		    && getObjectType() < 400) {
			return true;
		}
		return false;
	}
	
	@Override
	public String toString(){
		return " objectName = " + objectName + " (" + objectUUID.getGuid() + " )" + " obectPath = " + objectPath + " parentID = " + parentUUID;
	}
	

	public static EFSObjectContainer parseXML(Explorer explorer,
			                                  EFSObjectContainer efsObjectContainer,
			                                  Document xmlDataSet) {
		String xmlAttribute = null;
		// This overload without an index gives the row count, read from the gObjID attribute; each
		// row index is then read with the indexed overload.
		int length = Util.getAttribute(xmlDataSet, "gObjID");
		// With no container supplied, a new one is created with room for 100 entries.
		if (efsObjectContainer == null) {
			efsObjectContainer = new EFSObjectContainer(100);
		}

		for (int counter = 0; counter < length; counter++) {			
			EFSObject temp = new EFSObject(explorer, efsObjectContainer);
			xmlAttribute = null;
			temp.setObjectName(Util.getAttribute(xmlDataSet, "strObjName", counter));
			temp.setObjectUUID(Util.getAttribute(xmlDataSet, "gObjID", counter));
			// Every parsed object starts in the FINISHED status.
			temp.setStatus(EFSObjectStatus.FINISHED);
			xmlAttribute = Util.getAttribute(xmlDataSet, "iObjState", counter);			
			temp.setObjectState(Integer.parseInt(xmlAttribute));
			xmlAttribute = Util.getAttribute(xmlDataSet, "iObjType", counter);
			temp.setObjectType(Integer.parseInt(xmlAttribute));
			temp.setParentUUID(Util.getAttribute(xmlDataSet, "gParID", counter));
			xmlAttribute = Util.getAttribute(xmlDataSet, "strPath", counter);
			// A missing or empty path leaves the default "" in place, and updateTree below can
			// then fill in the path.
			if (xmlAttribute != null && !xmlAttribute.equals(""))
				temp.setObjectPath(xmlAttribute);
			// The trunk root is forced to name and path "/", so children joined to it get paths
			// like "/name".
			if (temp.getObjectType() == ThreadXData.OBJTYPE_TRUNK_ROOT) {
				temp.setObjectName("/");
				temp.setObjectPath("/");
			}
			//Update the objects path based on the configured tree
			efsObjectContainer.updateTree(temp);		
			
			// parseLong is not inside a try, so a missing or non-numeric size throws and ends the
			// whole parse.
			xmlAttribute = Util.getAttribute(xmlDataSet, "lSizeB", counter);			
			temp.setSizePlainBytes(Long.parseLong(xmlAttribute));
			String dateString =  Util.getAttribute(xmlDataSet, "dtCreated", counter);
			// Removes the last colon, which turns a zone suffix like "-07:00" into "-0700";
			// strCreateDate keeps that zone-bearing text.
			int dateIndex = dateString.lastIndexOf(':');
			dateString = new String(dateString.substring(0, dateIndex)
					                + dateString.substring(dateIndex+1));
			temp.setStrCreateDate(dateString);
			
			Calendar dtCreate = Calendar.getInstance();						
			try {
				// Cuts at the last "." to drop fractional seconds and zone, or failing that at the
				// last "-" to drop the zone. For example "10:20:30.123-0700" becomes "10:20:30".
				int index = dateString.lastIndexOf(".");
				if (index == -1) {
					index = dateString.lastIndexOf("-");
				}
				if (index != -1) {
					dateString = dateString.substring(0, index);
				}
				dtCreate = Util.toCalendar(dateString);
				temp.setCreateDate(dtCreate);
				temp.setLastAccessedDate(dtCreate);
				temp.setLastModifiedDate(dtCreate);
			}	catch (ParseException e) {
				e.printStackTrace();
				dtCreate = Calendar.getInstance();
				temp.setCreateDate(dtCreate);
				temp.setLastAccessedDate(dtCreate);
				temp.setLastModifiedDate(dtCreate);
			}
			String localModifiedString =  Util.getAttribute(xmlDataSet, "dtLastWriteTimeUtc", counter);
			// A UTC last-write time, when present, replaces lastModifiedDate and also replaces
			// strCreateDate with its colon-stripped text.
			if ( (localModifiedString != null) && !(localModifiedString.equals(""))) {								
				try {
					int localModifiedIndex = localModifiedString.lastIndexOf(':');
					localModifiedString = new String(localModifiedString.substring(0, localModifiedIndex)
							                + localModifiedString.substring(localModifiedIndex+1));
					temp.setStrCreateDate(localModifiedString);					
					int index = localModifiedString.lastIndexOf(".");
					if (index == -1) {
						index = localModifiedString.lastIndexOf("-");
					}
					if (index != -1) {
						localModifiedString = localModifiedString.substring(0, index);
					}
					Calendar dtLocalLastModified = Util.toCalendar(localModifiedString);
					temp.setLastModifiedDate(dtLocalLastModified);		
				}	catch (ParseException e) {
					e.printStackTrace();
					// localLastModifiedDate is set only on this fallback and in the else branch,
					// both times to the create date; a parsed write time goes to lastModifiedDate
					// instead.
					temp.setLocalLastModifiedDate(dtCreate);					
				}
			} else {
			  temp.setLocalLastModifiedDate(dtCreate);
			}
			// diffGramID counts from 1 and rowOrder from 0, so the third row gets 3 and 2.
			temp.setDiffGramID(counter + 1);
	    	temp.setRowOrder(counter);
		    efsObjectContainer.put(temp.getObjectUUID().getGuid(), temp);
		}
		return efsObjectContainer;
	}

	public String getObjectPath() {
		return objectPath;
	}

	public void setObjectPath(String objectPath) {
		this.objectPath = objectPath;
	}
	
	public String getDetailedStatus(){
		String status = getObjectName();
		// Duplicate and reference creates are shown as "Uploading" instead of the raw status text.
		if(getStatus().equals(com.renlaren.svc.ese.TrunxStub.MethodDetails._CreateDup) || 
		   getStatus().equals(com.renlaren.svc.ese.TrunxStub.MethodDetails._CreateRef)){
			status += " ( " + "Uploading";
		} else {
	        status += " ( " + efsObjectStatus.getStatus();
		}

        long currentProgress = getTransferred();
        long totalProgress = getSizePlainBytes();
		
		// The percentage is left out when nothing has been sent, the size is unknown, or the sent
		// count exceeds the size, giving "name ( status )".
		if(currentProgress == 0 || totalProgress == 0 ||
		   totalProgress < currentProgress){
			status +=" )";
			return status;
		}
		
		int percentageProgress = -1;
		
		try {
		 // Multiplying before dividing keeps integer precision; 512 bytes of 2048 gives 51200 /
		 // 2048 = 25, shown as "name ( Uploading 25% )".
		 percentageProgress = (int) ((currentProgress *100) / totalProgress);		
		} catch (Exception e) {
			//Ignore.  No need to waste time on a display problem.
		}

		if(percentageProgress < 0 || percentageProgress > 100){
			status +=" )";
			return status;			
		}
		
		status += " ";
		status += new Integer(percentageProgress).toString();
		status +="% )";
		return status;
	}

	public String getStatus() {
		return efsObjectStatus.getStatus();
	}

	public void setStatus(String status) {
		efsObjectStatus.setStatus(status);
	}
	
	public String getCreateMessage(){
		return createMessage;
	}

	public void setCreateMessage(String message){
		createMessage = message;
	}	
	
	
	public String getMessage() {
		return efsObjectStatus.getMessage();
	}

	public void setMessage(String message) {
		efsObjectStatus.setMessage(message);
	}

	public long getTransferred() {
		return efsObjectStatus.getTransferred();
	}

	public void setTransferred(long transferred) {
		// Caps progress at the plain size; with a size of 1000, setting 1200 stores 1000.
		if(transferred < sizePlainBytes){
			efsObjectStatus.setTransferred(transferred);
		} else {
			efsObjectStatus.setTransferred(sizePlainBytes);
		}
	}

	//Add a transferred value, capped at the plain size
	public void addTransferred(int transferred) {
		// With a size of 1000, a current value of 900 and 150 added, the sum 1050 is not below
		// 1000, so progress is set to exactly 1000.
		if(efsObjectStatus.getTransferred()+transferred < sizePlainBytes){
			efsObjectStatus.addTransferred(transferred);
		} else {
			efsObjectStatus.setTransferred(sizePlainBytes);
		}
	}
	
	public String getTokenMethod() {
		return efsObjectStatus.getTokenMethod();
	}
	
	public void setTokenMethod(String tokenMethod) {
		efsObjectStatus.setTokenMethod(tokenMethod);
	}
	
	public long getStartTransferTime() {
		return efsObjectStatus.getStartTransferTime();
	}
	
	public void setStartTransferTime() {
		// Stamps the start with the current wall-clock time in milliseconds.
		efsObjectStatus.setStartTransferTime(System.currentTimeMillis());
	}
	
	public long getEndTransferTime() {
		return efsObjectStatus.getEndTransferTime();
	}
	
	public void setEndTransferTime(long endTransferTime) {
		efsObjectStatus.setEndTransferTime(endTransferTime);
	}
	
	public Calendar getLastAccessedDate(){
		return lastAccessedDate;
	}

	public void setLastAccessedDate(Calendar lastAccessedDate){
		this.lastAccessedDate = lastAccessedDate;
	}
	
	public Calendar getLastModifiedDate(){
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Calendar lastModifiedDate){
		this.lastModifiedDate = lastModifiedDate;
	}
	
	public String getWin32FileAttributes(){
		return win32FileAttributes;
	}

	public void setWin32FileAttributes(String win32FileAttributes){
		this.win32FileAttributes = win32FileAttributes;
	}
	
	public boolean isLocked(){
		return locked;
	}

	public void setLocked(boolean locked){
		this.locked = locked;
	}

	public long getSizePlainBytes() {
		return sizePlainBytes;
	}

	public void setSizePlainBytes(long sizePlainBytes) {
		this.sizePlainBytes = sizePlainBytes;
	}

	public long getSizeEncBytes() {
		return sizeEncBytes;
	}

	public void setSizeEncBytes(long sizeEncBytes) {
		this.sizeEncBytes = sizeEncBytes;
	}

	public long getTokenSize() {
		return tokenSize;
	}

	public void setTokenSize(long tokenSize) {
		this.tokenSize = tokenSize;
	}

	public static String getCacheExtension() {
		return cacheExtension;
	}

	public static String getCacheUploadExtension() {
		return cacheUploadExtension;
	}
	
	public boolean differentiate(File uploadFile){
		// File.lastModified gives 0 for a missing file, so a missing file never counts as newer.
		// The comparison uses the raw create time, not the offset-shifted value from
		// getCreateDateInMillis.
		long modified = uploadFile.lastModified();
		long created = getCreateDate().getTimeInMillis();		
		if(modified > created){
			return true;
		} else {
			return false;
		}
	}	
	
	public File getUploadConfigFile(){
		// Named name.efsUpCache.config-guid. That name contains none of the substrings
		// cleanTempDir matches, so the bulk cleanup leaves it in place.
		if(uploadConfigFile == null){
	        uploadConfigFile = new File(Util.getStagingDirectory() 
	                                 + Util.getSeperator() + getLocalFileName() 
	                                 + EFSObject.getUploadConfigExtension() 
	                                 + "-" + getObjectUUID().getGuid());
		} 
        return uploadConfigFile;
	}	
    
	public void setUploadConfigFile(){
        uploadConfigFile = new File(Util.getStagingDirectory() 
                + Util.getSeperator() + getLocalFileName() 
                + EFSObject.getUploadConfigExtension() 
                + "-" + getObjectUUID().getGuid());
	}
	
	public static String getUploadConfigExtension() {
		return uploadConfigExtension;
	}

	public long getLastList(){
		return lastList;
	}
	
	public void setLastList(long lastListTime){
		this.lastList = lastListTime;
	}

	public TrunxStub.Guid getUndeleteParentUUID() {
		return undeleteParentUUID;
	}

	public void setUndeleteParentUUID(String UUID) {
		this.undeleteParentUUID = new TrunxStub.Guid();
		undeleteParentUUID.setGuid(UUID);
	}

	public File getZipFile() {
		// Named with a random UUID only when createZipFile or setZipFile has not already set a
		// path.
		if (zipFile == null) {
		  UUID tempRandomUUID = UUID.randomUUID();
		  zipFile = new File(Util.getStagingDirectory() + Util.getSeperator() 
			               + getLocalFileName() + "-"+ tempRandomUUID.toString()
			               + EFSObject.getCompressionExtension());
		}
		return zipFile;
	}

	public void setZipFile(File zipFile) {
		this.zipFile = zipFile;
	}
	
	public void setSizeZipBytes(long sizeZip) {
		this.sizeZipBytes = sizeZip;
	}
	
	public long getSizeZipBytes() {
		return sizeZipBytes;
	}
	
	public static String getCryptoExtension() {
		return cryptoExtension;
	}

	public static String getCompressionExtension() {
		return compressionExtension;
	}

	public RealTrunxCallbackHandler getTrunxCallback() {
		// Created on first use and kept, so each object has one handler unless setTrunxCallback
		// replaces it.
		if (trunxCallback == null) {
			trunxCallback = new RealTrunxCallbackHandler();
		}
		return trunxCallback;
	}

	public void setTrunxCallback(RealTrunxCallbackHandler trunxCallback) {
		this.trunxCallback = trunxCallback;
	}



	public File getDiffCacheFileLocation() {
		if(diffCacheLocation != null){
			// The first call picks a random name-uuid.dcache in the shared directory, and later
			// calls return that same file.
			if (diffCacheFileLocation == null) {
		  UUID tempRandomUUID = UUID.randomUUID();
		  diffCacheFileLocation = new File(diffCacheLocation 
				                            +  Util.getSeperator() + getLocalFileName() + "-"
						                    + tempRandomUUID.toString()
				                            + ".dcache");
					}
					return diffCacheFileLocation;
		} else {
			return null;

		}
	}

	public void resetDiffCacheFileLocation(TrunxStub.Guid newGuid) {
		// Replaces the diff cache path with one built from the given GUID instead of a random
		// UUID; changing the shared directory later does not move paths already set.
		if(diffCacheLocation != null){
  		  diffCacheFileLocation = new File(diffCacheLocation 
                                           +  Util.getSeperator() + getLocalFileName() + "-"
			                               + newGuid.getGuid()
                                           + ".dcache");
		} 
	}

	public static String getDiffCacheLocation() {
		return diffCacheLocation;
	}

	public static void setDiffCacheLocation(String diffCacheLocation) {
		EFSObject.diffCacheLocation = diffCacheLocation;
	}  
	
	public EFSObject getOlderVersionObject() {
		return olderVersionObject;
	}

	public void setOlderVersionObject(EFSObject olderVersionObject) {
		this.olderVersionObject = olderVersionObject;
	}

	public byte[] getBS3Key() {
		return bS3Key;
	}

	public void setBS3Key(byte[] key) {
		bS3Key = key;
	}
	
	public void cleanTempFiles(){
		try {
		// getCryptoFile and getZipFile name a file if none is set, so an object with no staging
		// files checks fresh random paths that do not exist. The cache, thumbnail and upload
		// config files are not touched here.
		if(getCryptoFile().exists()){
			getCryptoFile().delete();
		}
		if(getZipFile().exists()){
			getZipFile().delete();
		}
		// Drops the reference to the encrypted bytes so the array can be garbage collected.
		if (encBytes != null) {
			encBytes = null;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}	
}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public String getShareID() {
		return shareID;
	}

	public void setShareID(String shareID) {
		this.shareID = shareID;
	}

	public Calendar getLocalCreateDate() {
		return localCreateDate;
	}

	public void setLocalCreateDate(Calendar localCreateDate) {
		this.localCreateDate = localCreateDate;
	}

	public Calendar getLocalLastModifiedDate() {
		return localLastModifiedDate;
	}

	public void setLocalLastModifiedDate(Calendar localLastModifiedDate) {
		this.localLastModifiedDate = localLastModifiedDate;
	}
	
	public int getIconType() {
		return iconType;		
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}



	public boolean isPauseTransfer() {
		return pauseTransfer;
	}



	public void setPauseTransfer(boolean pauseTransfer) {
		this.pauseTransfer = pauseTransfer;
	}



	public boolean isStopTransfer() {
		return stopTransfer;
	}



	public void setStopTransfer(boolean stopTransfer) {
		this.stopTransfer = stopTransfer;
	}



	public String getErrorMessage() {
		return errorMessage;
	}



	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public static void cleanTempDir(){
		try {
			File dir = getTempDir();
			FilenameFilter filter = new FilenameFilter() {
		        public boolean accept(File dir, String name) {
		            // Matches names containing .crypto, .efsCache or .7zip anywhere. Thumbnails
		            // and upload config files do not match and are kept.
		            return name.indexOf(EFSObject.getCryptoExtension()) != -1
		                             || name.indexOf(EFSObject.getCacheExtension()) != -1
		                             || name.indexOf(EFSObject.getCompressionExtension()) != -1;
		        }
		    };
		    // listFiles returns null when the staging directory is missing; the loop then throws,
		    // and the catch only prints it.
		    File[] files = dir.listFiles(filter);
		    for (int i=0; i < files.length; i++) {
		    	files[i].delete();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void cleanAllCryptoFiles(){
		try {
			File dir = getTempDir();
			FilenameFilter filter = new FilenameFilter() {
		        public boolean accept(File dir, String name) {
		            // Narrower than cleanTempDir: only names containing .crypto are deleted, so
		            // cache and zip files stay.
		            return name.indexOf(EFSObject.getCryptoExtension()) != -1;
		        }
		    };
		    File[] files = dir.listFiles(filter);
		    for (int i=0; i < files.length; i++) {
		    	files[i].delete();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getOldCreateMessage() {
		return oldCreateMessage;
	}

	public void setOldCreateMessage(String oldCreateMessage) {
		this.oldCreateMessage = oldCreateMessage;
	}

	public boolean isManualUploadFolder() {
		return manualUploadFolder;
	}

	public void setManualUploadFolder(boolean manualUploadFolder) {
		this.manualUploadFolder = manualUploadFolder;
	}

	public boolean isSyncShareObject() {
		return syncShareObject;
	}

	public void setSyncShareObject(boolean syncShareObject) {
		this.syncShareObject = syncShareObject;
	}

	public TrunxStub.ListForSyncShareItem getSyncShareEntry() {
		return syncShareItem;
	}

	public void setSyncShareEntry(TrunxStub.ListForSyncShareItem syncShareEntry) {
		this.syncShareItem = syncShareEntry;
		// Any entry, even null, marks this as a sync-share object. A "Sharer" file type also sets
		// sharerSyncObject, which this method never clears.
		setSyncShareObject(true);
		if (syncShareEntry != null && syncShareEntry.getStrFileType() != null &&
			syncShareEntry.getStrFileType().equals("Sharer")) {
			setSharerSyncObject(true);
		}
	}

	public boolean isSharerSyncObject() {
		return sharerSyncObject;
	}

	public void setSharerSyncObject(boolean sharerSyncObject) {
		this.sharerSyncObject = sharerSyncObject;
	}

	public int getSyncShareState() {
		return syncShareState;
	}

	public void setSyncShareState(int syncShareState) {
		this.syncShareState = syncShareState;
	}

	public String getStrSharerEmail() {
		return strSharerEmail;
	}

	public void setStrSharerEmail(String sharerEmail) {
		this.strSharerEmail = sharerEmail;
	}

	public String getStrShareMessage() {
		return strShareMessage;
	}

	public void setStrShareMessage(String shareMessage) {
		this.strShareMessage = shareMessage;
	}
}
