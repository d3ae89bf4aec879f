package RenlaRen.WebDav.Impl;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.WebDav.Caching.EFSCache;
import RenlaRen.WebDav.Caching.EFSCachePersist;
import RenlaRen.WebDav.Components.UploadTaskConfig;
import RenlaRen.WebDav.UI.UploadTask;
import RenlaRen.WebDav.UI.UploadThreadManager;
import RenlaRen.WebDav.UI.WorkerManager;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebDavService;

import CalbeVo.CalbeVo_2;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/*
 * This class is the main EFS Interface internal class.  
 * From here all of the low level WebDav protocol interactions
 * with the back end EFS system are handled.
 */


public class EFSInterface {

    private Explorer	trunkExplorer = null;
    private EFSObjectContainer  efsObjectContainer = null;
    private String sessionID =  null;
	private EFSRepository		_repository = null;
	
    
    private EFSCache efsCachingHandler = null;
    private boolean background = true;
    private boolean backgroundDownload = false;
    private WorkerManager	workerManager = null;
    private UploadThreadManager uploadManager = null;
    
    private String driveName = "T:";
    private Hashtable transferList = new Hashtable();


    public EFSInterface()
    {
        try {
            if(trunkExplorer == null) {
            	
            	//Create a new Explorer Object  and initialize it. 
                trunkExplorer = new Explorer();
                
                //Enable asynchronous transfers.
                trunkExplorer.setAsyncTransfersEnabled(true);
                trunkExplorer.setProductString(CalbeVo_2.productID);

                // Read the Proxy information from File if it has already been set by the user.  Else use Auto Detect.  
	            if(EFSCachePersist.readProxyConfigFile())
	            {                      	            	
	            	// If you have a proxy name then set ...
	            	if(EFSCachePersist.getProxyName() != null && !EFSCachePersist.getProxyName().equals(""))
	            	{
	            		trunkExplorer.setProxy(EFSCachePersist.getProxyName(), EFSCachePersist.getProxyPort(), EFSCachePersist.getProxyUser(), EFSCachePersist.getProxyPassword());
	            	}
	            }
	            else {
	            	// if you cant find proxy name then check if you have a proxy enabled .. 
	    			if(hasProxy())
	    			{
	    			   trunkExplorer.setProxy(getProxyHostName(), getProxyPort(), "", "");
	    			}
	            }

            }
        }
        catch(Exception e)
        {

            e.printStackTrace();

        }
    }


    /**
     * @param userName	user name used for authentication to trunk.
     * @param password  password used for authentication to trunk.
     * @param repository WebDav repository object.
     *
     * <p>Retries the authentication, sleeping 2 seconds between attempts, and stops after 150 failed attempts.
     * Returns false only when the user is not found or the password is incorrect.</p>
     */
    public boolean initialize(String userName, String password, EFSRepository repository)
    {
        try
        {
            
        	// Stop on a wrong username or password, otherwise retry until a sessionID comes back.
            int retries = 0;
            while(retries <= 150) {
                try {

                    sessionID = trunkExplorer.AuthUserViaWS("test", userName, password, false);
                } catch(Exception e) {
                    // Web Service Error occurred
                    e.printStackTrace();
                    retries ++;
                    Thread.sleep(2000L);
                    continue;
                }

                if(sessionID != null)
                    break;
                
                String authResult = trunkExplorer.getAuthResult();
                if(authResult.equals("AuthEmailOrUserNotFound") ||
                   authResult.equals("AuthIncorrectPassword")){
                    return false;
                }
                
                retries ++;

                Util.debug("EFSRepository.authorize failed (" + retries + ").  Trying again...");

                try {
                    Thread.sleep(2000L);
                } catch(InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }

        _repository = repository;
    	workerManager = _repository.getWebDav().getWorkerManager();
    	efsCachingHandler = new EFSCache(this);
        return true; 
    }
    
    
    /**
     * 
     * @return true in case of successful logout.
     */
    public boolean logout() {
    	return trunkExplorer.logout();
    }
    
    /**
     * @param resource
     * @return one type of function to get the EFSObject.
     */
    public EFSObject findEFSObject(EFSUrlName resource)
    {
    	return findEFSObjectByPath(resource);
    }

    /**
     * Returns the EFSObject whose path matches the path of the resource.
     * @param resource
     * @return EFSObject if resource path matches EFSObject path or null if resource path doesnt match.
     */
    public EFSObject findEFSObjectByPath(EFSUrlName resource)
    {
            String uri = resource.getPath();
            if(efsObjectContainer == null) {
                // No files have been loaded yet
                return null;
            }

            return efsObjectContainer.findEFSObjectByPath(uri);
    }

    /**
     * @param path
     * @return Returns EFSObject based on path passed in
     */
    public EFSObject findEFSObjectByPath(String path)
    {
            String uri = path;
            if(efsObjectContainer == null) {
                // No files have been loaded yet
                return null;
            }

            return efsObjectContainer.findEFSObjectByPath(uri);
    }

    /**
     * Returns the first efs object with a file name matching
     * the provided name
     * 
     * @param name
     * @return
     */
    public EFSObject findEFSObjectByCacheFile(String name)
    {
        if(efsObjectContainer == null) {
            // No files have been loaded yet
            return null;
        }

        for(Enumeration e = efsObjectContainer.elements(); e.hasMoreElements(); ) {
            EFSObject efsObject = (EFSObject) e.nextElement();
            if(efsObject.getTempFile().getName().equals(name))
                return efsObject;
        }
    
        return null;
    }

    /**
     * @param resource
     * @return true if resource exists and if its a EFSObject else return false.
     */
    public boolean objectExists(EFSUrlName resource)
    {
            EFSObject efsObject = null;
            efsObject = findEFSObjectByPath(resource);
            if(efsObject != null)
                    return true;
            else
                    return false;
    }

    /**
     * Find out if the object is an efs folder or file
     * 
     * @param resource
     * @return
     */
    public boolean isFolder(EFSUrlName resource)
    {
            EFSObject efsObject = null;
            boolean result = false;
            efsObject = findEFSObjectByPath(resource);
            if(efsObject != null){
                result = !efsObject.isFile();
            }
            return result;
    }

    /**
     * @param folder New Folder of type EFSUrlName which is created by EFS interface.
     * @return true if createFolder is successful else return false.
     */    
    public boolean createFolder(EFSUrlName folder)
    {
            //Create file on disk in the staging directory
	        File targetFileLocation = new File(RenlaRen.Core.Util.getStagingDirectory()+ RenlaRen.Core.Util.getSeperator() + folder.getPureName());
            targetFileLocation.mkdir();

            String parent = folder.getParentStr();
            
            //Retrieve the EFSObject for current path from object list
            EFSObject parentObject = findEFSObjectByPath(parent);
            
            //Initialize EFSObject for new directory
            EFSObject sourceObject = initializeEFSObject(UUID.randomUUID().toString(), targetFileLocation, parentObject);

            
            //Create request to create a new EFSObject
            try {
                    sourceObject = trunkExplorer.CreateObject(sourceObject, null);
                    if(sourceObject == null) {
                            // Directory Create failed
                            return false;
                    }
            } catch(Exception ex) {
                    ex.printStackTrace();
                    return false;
            }
            
            try {
                    targetFileLocation.delete();
            } catch(Exception ex) {
                    ex.printStackTrace();
            }

            finishUpload(sourceObject);
            return true;
    }

    /**
     * Called as part of WebDav put operation as well as copy operation to start the upload.
     * @param randomUUID  Unique ID given to the uploaded object.
     * @param targetFileLocation Local file which holds the content being uploaded.
     * @param parent Name of Parent folder where upload is being tried.
     * @param writeConfigFile Should we write the config file for handling RHP interruptions.
     * @return EFSObject uploaded which is null if upload fails.
     */
    public EFSObject uploadEFSObject(String randomUUID, File targetFileLocation, String parent, boolean writeConfigFile)
    {
    	
    	 EFSObject parentObject = findEFSObjectByPath(parent);
         EFSObject sourceObject = initializeEFSObject(randomUUID, targetFileLocation, parentObject);
         addTransferList(sourceObject.getObjectPath(), TrunkOverlayThread.ICON_STATE_UPLOADING);
          
        if(background && sourceObject.getSizePlainBytes() != 0L)
        {
    	    if(targetFileLocation.exists() )
    	    {
                sourceObject.setUploadConfigFile();
                

                if(writeConfigFile)
                    UploadTaskConfig.write(sourceObject);
                else {
                    // No config file is written, so the object only
                    // needs to be added to the container.
                    efsObjectContainer.addEFSObject(sourceObject);
                }                   
                UploadTask<Object> worker = new UploadTask<Object>(this, sourceObject, targetFileLocation);
                workerManager.submit(worker);
                return sourceObject;
    	    }
            else
            {
        		Util.debug("TempFile" + targetFileLocation.getName() + " does not exist !!!!!");
        		return null;
            }
	            
        }
        else
        {
            finishUpload(sourceObject);
        	return sourceObject;
        }
       
    }

    /**
     * Called as part of WebDav put operation as well as copy operation to finish the upload after the RHP upload is completed.
     * @param sourceObject The object which has been uploaded to trunk
     * This is called once the RHP upload is completed.
     */
    public void finishUpload(EFSObject sourceObject) {
            EFSObject origObject = null;
            
            Util.debug("Finished uploading == "+ sourceObject.getObjectName(), true);
            
            if(sourceObject.getObjectUUID() != null) {

                File tempFile = sourceObject.getTempFileLocation();
                File localFile = new File(sourceObject.getLocalObjectPath());
                boolean result = localFile.renameTo(tempFile);
                
                if(!result && sourceObject.isFile())
                {
                    Util.debug("Rename failed !!!");
                    try {
                            Util.copy(localFile, tempFile);
                            sourceObject.setTempFile();
                            localFile.delete();
                    } catch(Exception ex) {
                            ex.printStackTrace();
                    }
                }
                else
                    sourceObject.setTempFile(); // Update the tempfile that it was created correctly.                
  
                // Now that its been successfully uploaded, the config file should be removed.
                UploadTaskConfig.delete(sourceObject);
            }

            efsObjectContainer.addEFSObject(sourceObject);
            removeTransferList(sourceObject.getObjectPath());

            
    }
    
    public void finishDownload(EFSObject efsObject) {
    	
    	Util.debug("Finished Download !!!!!", true);     
    	efsObject.setSizePlainBytes(efsObject.getTempFile().length());  	
    	removeTransferList(efsObject.getObjectPath());
    	
    }


    /**
     * @param resource  EFSObject which needs to be downloaded.
     * @return The downloaded file as inputstream, or null while it is still downloading or on error.
     *
     * Downloads the file into the local cache if it is not cached yet, otherwise uses the cached copy.
     */
    public InputStream getEFSObject(EFSUrlName resource)
    {
            InputStream	objectStream = null;
            TrunxStub.ResultObject objResult = null;

            
            EFSObject efsObject = findEFSObject(resource);

            // If the efs object has no file on the disk, download it to the local cache
            
            try {
            	
            	if(!efsObject.getTempFile().exists() && !backgroundDownload) {
            		
            		String status = efsObject.getStatus();

            		if(!status.equals(EFSObjectStatus.DOWNLOADING)) {
            			
            			efsObject.setStatus(EFSObjectStatus.DOWNLOADING);
            			addTransferList(efsObject.getObjectPath(), TrunkOverlayThread.ICON_STATE_DOWNLOADING);
        	    		try {
        	    			objResult = trunkExplorer.getObjectInfo(efsObject);
        	    		
            		
        	    			objectStream = trunkExplorer.getObjectStream(efsObject, objResult);
        	    		} catch(Exception ex) {
        	    			efsObject.setStatus(status);
        	    			removeTransferList(efsObject.getObjectPath());
        	    			throw ex;
        	    		}
                    	
                    	if(efsObject.getTempFile().exists())
                    	{
                            finishDownload(efsObject);
                            if(objectStream != null)
                                objectStream.close();
                            objectStream = new FileInputStream(efsObject.getTempFile());
                    	}
                    	return objectStream;

            		}
            		else {
                    	if(status.equals(EFSObjectStatus.DOWNLOADING))
                    		return null;
                    	else {
                        	if(efsObject.getTempFile().exists())
                        	{
                                finishDownload(efsObject);
                                objectStream = new FileInputStream(efsObject.getTempFile());
                        	}

                        	return objectStream;
                    	}
            		}
            	}
            	else {

            		if(efsObject.getTempFile().exists())
            		{
            			
            			String status = efsObject.getStatus();
            			if(efsObject.getTempFile().exists() && !status.equals(EFSObjectStatus.DOWNLOADING)) {
                			Util.debug("Using cached version >>>>>> " , true);
            				objectStream = new FileInputStream(efsObject.getTempFile());
            				return objectStream;
            			}
            			else {
                			return null;
            			}
            		}
            	}
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            return null;
    }

    /**
     * The EFSObject is moved from one target to another.
     * @param sourceGObject Old location
     * @param targetGObject New location
     */
    public void moveEFSObject(EFSGenericObject sourceGObject, EFSGenericObject targetGObject) throws IOException
    {
        
            String targetName = targetGObject.getUrl().getPath();
            String target = Util.parseUriForParent(targetName);

            EFSObject targetParent = findEFSObjectByPath(target);
            
            EFSObject sourceObject = findEFSObject(sourceGObject.getUrl());
            
            EFSObject currParent = efsObjectContainer.findEFSObject(sourceObject.getParentUUID().getGuid());

            try
            {
                    // Same parent: the move is a rename

                    if(sourceObject.getParentUUID().getGuid().equals(targetParent.getObjectUUID().getGuid()))
                    {
                            if(!trunkExplorer.rename(sourceObject, targetGObject.getUrl().getPureName()))
                                throw new IOException("Rename failed");

                            // Update sourceObject
                            sourceObject.setObjectName(targetGObject.getUrl().getPureName());
                            sourceObject.setObjectPath(targetGObject.getUrl().getName());

                            // Since the tree stays the same, update the list recursively
                            targetParent.updateChildren(sourceObject);

                            if(!sourceObject.isFile())
                            {
                                // Now Update Paths recursively
                                sourceObject.updateChildrenPaths();
                            }
                    }
                    else
                    {
                            if(!trunkExplorer.move(sourceObject, targetParent))
                                throw new IOException("Move failed");
                            if(!sourceObject.getObjectName().equals(targetGObject.getUrl().getPureName()) &&
                                !trunkExplorer.rename(sourceObject, targetGObject.getUrl().getPureName()))
                                throw new IOException("Rename failed");

                            // Update sourceObject
                            sourceObject.setObjectName(targetGObject.getUrl().getPureName());
                            sourceObject.setObjectPath(targetGObject.getUrl().getName());

                            // Since the tree has changed, remove it from the current container
                            currParent.removeChild(sourceObject);

                            // Add it to the recursive container for now
                            targetParent.updateChildren(sourceObject);

                            if(!sourceObject.isFile())
                            {
                                // Now Update Paths recursively
                                sourceObject.updateChildrenPaths();
                            }
                    }
            }
            catch(Exception e)
            {
                    // A move or rename the service refused, or a missing object, reaches the
                    // request as a failure, with the local tree left as it was
                    e.printStackTrace();
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
    }

    /**
     * @param resource
     */
    public void deleteEFSObject(EFSUrlName resource)
    {
            EFSObject efsObject = findEFSObject(resource);

            try
            {
                    // Delete on trunk
                    trunkExplorer.delete(efsObject);

                    // Now remove it from the current container
                    EFSObject currParent = efsObjectContainer.findEFSObject(efsObject.getParentUUID().getGuid());
                    currParent.removeChild(efsObject);

                    // Now remove it from the list
                    efsObjectContainer.removeEFSObjectRecursively(efsObject);
            }
            catch(Exception e)
            {
                    e.printStackTrace();
            }

    }

    /** Takes an object that deleteEFSObject sent to the trash back into its folder. */
    public void undeleteEFSObject(EFSObject efsObject)
    {
            try
            {
                    trunkExplorer.undelete(efsObject);
                    efsObjectContainer.addEFSObject(efsObject);
            }
            catch(Exception e)
            {
                    e.printStackTrace();
            }
    }

    public void updateEFSObjectContainerTree(EFSObject efsObject)
    {
            efsObjectContainer.updateTree(efsObject);
    }

    public EFSObjectContainer getEfsObjectContainer() {
            return efsObjectContainer;
    }

    /**
     * @param folder Folder which needs to be listed
     * @return ArrayList of the EFSObjects contained in the trunk Folder.
     */
    public ArrayList list(EFSUrlName folder)
    {
            EFSObjectContainer	efsContainer = null;
            ArrayList			children = null;
            System.out.println("Populating folder: " + folder.getName());
            try
            {
                EFSObject efsObject = findEFSObjectByPath(folder);
                if(folder.isRoot() && efsObject == null)
                {
                    efsContainer = trunkExplorer.pListExtended(null);
                }
                else
                {
                    if(efsObject.getChildren() == null)
                    {
                        efsContainer = trunkExplorer.pListExtended(efsObject);
                    }
                    else if(EFSCache.getSyncFrequency() > 0 &&
                            (System.currentTimeMillis()-efsObject.getLastList())/1000L > EFSCache.getSyncFrequency())
                    {
                        ArrayList oldChildren = efsObject.getChildren();
                        efsContainer = trunkExplorer.pListExtended(efsObject);
                        Enumeration e = efsContainer.elements();
                        children = efsObject.getChildren();
                        setEfsObjectContainer(efsContainer);

                        for(int i=0; i<oldChildren.size(); i++) {
                            EFSObject oldChild = (EFSObject) oldChildren.get(i);
                            boolean stillExists = false;
                            for(int j=0; j<children.size(); j++) {
                                EFSObject newChild = (EFSObject) children.get(j);
                                if(oldChild.getObjectUUID().getGuid().equals(newChild.getObjectUUID().getGuid())) {
                                    stillExists = true;
                                    break;
                                }
                            }

                            if(!stillExists) {
                                // Not deleted yet, only logged
                                String message = "Should delete" + efsObject.getObjectPath()
                                + " = " + efsObject.getObjectUUID();
                                Util.debug(message, true);
                            }
                        }

                        return children;
                    }
                    else
                        children = efsObject.getChildren();
                }

                if(efsContainer != null)
                    children = Collections.list(efsContainer.elements());
            }catch(Exception ex){
                ex.printStackTrace();

            }
            
            if(efsContainer != null)
                setEfsObjectContainer(efsContainer);

            return children;
    }


    /**
     * @param folder Folder which needs to be listed
     * @return ArrayList of the EFSObjects in the trunk folder, relisted when the cached list is older than 10 minutes.
     */
    public ArrayList refreshList(EFSUrlName folder)
    {
            EFSObjectContainer	efsContainer = null;
            ArrayList			children = null;
    
            try
            {
                EFSObject efsObject = findEFSObjectByPath(folder);
                if(folder.isRoot() && efsObject == null)
                {
                    efsContainer = trunkExplorer.pListExtended(null);
                }
                else
                {
                    if(efsObject.getChildren() == null)
                    {
                        efsContainer = trunkExplorer.pListExtended(efsObject);
                        efsObject.setLastList(System.currentTimeMillis());
                    }
                    else
                    {
                        // 600000 ms = 10 minutes
                        if((System.currentTimeMillis()-efsObject.getLastList()) < 600000L)
                            children = efsObject.getChildren();
                        else
                        {
                            efsContainer = trunkExplorer.pListExtended(efsObject);
                            efsObject.setLastList(System.currentTimeMillis());
                        }
                    }
                }
                if(efsContainer != null)
                    children = Collections.list(efsContainer.elements());
            }catch(Exception ex){
                ex.printStackTrace();

            }
            
            if(efsContainer != null)
                setEfsObjectContainer(efsContainer);

            return children;
    }

    /*
     * Sets the container the first time, afterwards merges into the existing one.
     */
    public void setEfsObjectContainer(EFSObjectContainer container)
    {
        if(efsObjectContainer == null) {
            efsObjectContainer = container;
        }
        else {
            efsObjectContainer.addEFSObject(container);
        }            
    }

    public Explorer getTrunkExplorer() {
            return trunkExplorer;
    }

    public void setTrunkExplorer(Explorer trunkExplorer) {
            this.trunkExplorer = trunkExplorer;
    }

    public String getSessionID() {
            return sessionID;
    }

    public void setSessionID(String sessionID) {
            this.sessionID = sessionID;
    }
	
    private EFSObject initializeEFSObject(String randomUUID, File targetFileLocation, EFSObject parentObject)
    {

            EFSObject	sourceObject = null;

            String parentID = parentObject.getObjectUUID().getGuid();
            String objectPath = "";
            String parentPath = parentObject.getObjectPath();
            if(parentPath.equals("/"))
                objectPath = parentPath + targetFileLocation.getName();
            else
                objectPath = parentPath + "/" + targetFileLocation.getName();

            int index = 0;
            if((index = objectPath.indexOf(EFSObject.getCacheUploadExtension())) != -1)
                objectPath = objectPath.substring(0, index);
            
            Util.debug("Parent object path = " + objectPath + " for  objectPath = " + objectPath);

            if((sourceObject = efsObjectContainer.findEFSObjectByPath(objectPath)) == null)
            {
                sourceObject = new EFSObject(trunkExplorer, efsObjectContainer);
            }

            try
            {

                String fileName = targetFileLocation.getName();
                if((index = fileName.indexOf(EFSObject.getCacheUploadExtension())) != -1)
                    fileName = fileName.substring(0, index);
                    
                sourceObject.setObjectName(fileName);
                sourceObject.setObjectUUID(randomUUID);
                sourceObject.setObjectPath(objectPath);
                sourceObject.setTempFile(targetFileLocation);
                sourceObject.setLocalObjectPath(targetFileLocation.getCanonicalPath());
                sourceObject.setParentUUID(parentID);
                sourceObject.setSizePlainBytes(targetFileLocation.length());

                DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                //Now set the date, time stamps
                Calendar dtCreateDate = df.getCalendar();
                sourceObject.setCreateDate(dtCreateDate);
                sourceObject.setLastAccessedDate(dtCreateDate);
                Calendar dtLastModified = Calendar.getInstance();
                dtLastModified.setTimeInMillis(targetFileLocation.lastModified());
                sourceObject.setLastModifiedDate(dtLastModified);
                
                parentObject.setLastAccessedDate(dtCreateDate);
                parentObject.setLastModifiedDate(dtCreateDate);
                
                if(targetFileLocation.isFile())
                    sourceObject.setObjectType(ThreadXData.OBJTYPE_FILE);
                if(targetFileLocation.isDirectory())
                    sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);

            }
            catch(Exception e)
            {
                    e.printStackTrace();
            }
            return sourceObject;
    }

    public EFSRepository get_repository() {
            return _repository;
    }

    public void set_repository(EFSRepository _repository) {
            this._repository = _repository;
    }

    public WebDavService getWebDav() {
            return get_repository().getWebDav();
    }

    public void clearCache() {
            efsCachingHandler.clearCache();
    }

    /** 
     * @param proxyName
     * @param proxyPort
     * @param userName
     * @param password
     * Sets the proxy settings on the explorer.
     */
    public void setProxySettings(String proxyName, int proxyPort, String userName, String password)
    {
        trunkExplorer.setProxy(proxyName, proxyPort, userName, password);
    }    


    public boolean hasProxy() {
        try {

            System.setProperty("java.net.useSystemProxies", "true");

            List<Proxy> l = ProxySelector.getDefault().select(new URI("http://www.google.com/"));

            for (Iterator<Proxy> iter = l.iterator(); iter.hasNext(); ) {
                Proxy proxy = iter.next();	         
                Util.debug("proxy hostname : " + proxy.type(), true);
                InetSocketAddress addr = (InetSocketAddress) proxy.address();
                if(addr == null) {               
                    Util.debug("No Proxy", true);                	
                    return false;
                }
                Util.debug("proxy hostname : " +addr.getHostName(), true);
                Util.debug("proxy port : " + addr.getPort(), true);                
                return true;
            }

        }
        catch (Exception e) {
            e.printStackTrace();       
        }

        return false;     

    }
    
    /*
     * Uses the ProxySelector API to check if a proxy hostname is set. Else returns "DIRECT". 
     */
    public String getProxyHostName() {
        try {

            System.setProperty("java.net.useSystemProxies", "true");

            List<Proxy> l = ProxySelector.getDefault().select(new URI("http://www.google.com/"));

            for (Iterator<Proxy> iter = l.iterator(); iter.hasNext(); ) {
                    
                    Proxy proxy = iter.next();	            
                    InetSocketAddress addr = (InetSocketAddress) proxy.address();
                    
                    if(addr == null) {   
                        return "DIRECT";
                    }
                    Util.debug("proxy hostname : " +addr.getHostName(), true);
                    return addr.getHostName();
            }

        }
        catch (Exception e) {
                e.printStackTrace();      
                
        }

        return "DIRECT";     

    	
    }

    public int getProxyPort() {
        try {

            System.setProperty("java.net.useSystemProxies", "true");

            List<Proxy> l = ProxySelector.getDefault().select(new URI("http://www.google.com/"));

            for (Iterator<Proxy> iter = l.iterator(); iter.hasNext(); ) {
                    
                    Proxy proxy = iter.next();	            
                    InetSocketAddress addr = (InetSocketAddress) proxy.address();
                    
                    if(addr == null) {             	
                    	Util.debug("No Proxy", true);
                        return 80;
                    }
                    Util.debug("proxy hostname : " + addr.getHostName(), true);
                    Util.debug("proxy port : " + addr.getPort(), true);
                    return addr.getPort();

            }

        }
        catch (Exception e) {
                e.printStackTrace();      
        }

        return 80;     

    }
    
    private void startOverlayServer() {
    	try {
    		TrunkMainOverlayThread mainOverlayThread = new TrunkMainOverlayThread(this, 56550, 0,driveName);
    		mainOverlayThread.start();
    		
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void setDriveName(String driveName)
    {
    	this.driveName = driveName;
    }
    
    /*
     * Returns the transfer mode if the file is being transferred, else
     * 0 for error or folder, 3 for not cached and 1 for cached.
     */
    public int getOverlayStatus(String fileName) {
    	
    	fileName = fileName.toLowerCase();
    	
    	try {
    		Integer mode = (Integer) transferList.get(fileName);
    		System.out.println("From transferList = " + fileName + " mode = " + mode);
    		if(mode != null)
    		{
    			return mode.intValue();
    		}
    		fileName = fileName.substring(3);
    		fileName = "/"+fileName.replace('\\', '/');

			EFSObject efsObject = efsObjectContainer.findEFSObjectByPath(fileName);
			System.out.println("Looking up = " + fileName);
			if(efsObject == null || (efsObject != null && !(efsObject.isFile()))) {
				return 0;
			}
			else {	
		    	
		    	if(!efsObject.getTempFile().exists())
		    	{
		    		return 3;
		    	}
		    	else
		    		return 1;

			}
    		
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    		return 0;
    	}
    }
    
    public void addTransferList(String uploadPath, int mode) {
    	try {
    		uploadPath = driveName+uploadPath;
    		uploadPath = uploadPath.replace('/', '\\');
    		uploadPath = uploadPath.toLowerCase();
        	transferList.put(uploadPath, new Integer(mode));
        	System.out.println("Adding to transferList = " + uploadPath + " mode = " + mode);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    public void removeTransferList(String uploadPath) {
    	try {
    		uploadPath = driveName+uploadPath;
    		uploadPath = uploadPath.replace('/', '\\');
    		uploadPath = uploadPath.toLowerCase();
        	transferList.remove(uploadPath);   
        	System.out.println("Removing from transferList = " + uploadPath);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    }


}
