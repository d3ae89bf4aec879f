package CalbeVo;

import RenlaRen.Core.Crypto;
import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.WebDav.Caching.EFSCachePersist;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Database.DatabaseInterface;
import CalbeVo.Database.FileMetaDataRecord;
import CalbeVo.Resources.FileResources;
import CalbeVo.Tasks.CreateDirDialog;
import CalbeVo.Util.ErrorEntry;
import CalbeVo.Util.PersistEntry;
import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Util.UrlConstants;

import java.io.File;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.StringTokenizer;

import javax.swing.JFrame;

import org.apache.axis2.AxisFault;

/**
 * This is the Trunk interface to get and execute commands on the server side.
 * Acts as the interface between the views and the trunk explorer api. 
 */

public class TrunkInterface {
	
	private Explorer 			trunkExplorer 		= null;
	private EFSObjectContainer 	efsObjectContainer	= null;
	private String				sessionID			= null;

	//This preference is currently unused.
	private boolean				background 			= true;
	private boolean				backgroundDownload	= false;
	private boolean				isService			= false;  

	private String				strUserName			= "";
	private byte[]				passwordX;  // encrypted password
	
	private boolean 			trunkRootInitialized = false;
	
	/* Root objects */
	private EFSObject			myComputers 		= null;
	private EFSObject			cloudSyncTarget		= null;
	private EFSObject			machineObject		= null;
	private EFSObject			trashObject			= null;
	private EFSObject			rootObject			= null;

	private BackupSetContainer	backupSetContainer;
	private DeviceSetContainer	deviceSetContainer;

	private Hashtable			dirTable 			= new Hashtable();
	private Hashtable			dirStatusTable 		= new Hashtable();
	private Hashtable			transferLog			= new Hashtable();

	/**
	 * This map is static, so it is shared by all instances. Inserted paths map to 1.
	 */
	public static Hashtable macIconFiles = new Hashtable();
	private Queue<File> transferredQueue = new LinkedList();

	private Hashtable			errorLog			= new Hashtable();
	private boolean				errorLogChanged		= false;
	private boolean				errorsLogged		= false;
	
	private Hashtable			overlayExcludeDirs	= new Hashtable();

	DatabaseInterface			databaseInterface;

	private String		currentTransferLock 	= "currenTransferLock";
	private String		dirStatusLock			= "dirStatusLock";
	
	/**
	 * These mode values are passed through to the database transfer-list calls. 2 is also used
	 * directly by getOverlayStatus.
	 */
	public static final int		insertCurrentTransferList		= 0;
	public static final int		deleteCurrentTransferList		= 1;	
	public static final int		findCurrentTransferList			= 2;
	public static final int		searchCurrentTransferList		= 3;
	
	/**
	 * This holds the time of the last explorer refresh that actually ran and is used by the
	 * refreshExplorer throttle.
	 */
	private long				lastRefreshExplorerTime 		= 0L;
	private Hashtable 			refreshPaths 					= new Hashtable();
	
	private ArrayList			allHosts			 			= null;
	/**
	 * Default class constructor. Initialize the trunk explorer.
	 * 
	 */
	public TrunkInterface() {
		try {
			//Initialize the trunk explorer.
			if (this.trunkExplorer == null) {
				this.trunkExplorer = new Explorer();
				this.trunkExplorer.setAsyncTransfersEnabled(true);
				// The product string and version are set once, when the explorer is first created.
				this.trunkExplorer.setProductString(CalbeVo_2.productID);
				this.trunkExplorer.setProductVersion(CalbeVo_2.Version);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method is necessary to initialize data (always from views) that
	 * requires a trunksession to be available.
	 */
	public void initialize() {
		try {
			//First save the entire Root tree.
			this.getTrunkRoot();
			//Now save a list of all host objects along with the current user's 
			//host object in a class level variable.
			allHosts = this.list(myComputers);
			
			// Host names are matched case-insensitively against strHost. If no host matches,
			// machineObject keeps its previous value. If list returns null, the loop throws and
			// the exception is caught here.
			for (int i=0; i<allHosts.size(); i++) {
				EFSObject hostObject = (EFSObject) allHosts.get(i);
				if (hostObject.getObjectName().toUpperCase().equals(MetaTrunxInterface.strHost.toUpperCase())) {
					this.machineObject = hostObject;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/* Set up the trunk explorer (including the proxy settings) and log in to the trunk.
	 * On success the host is created and the default backup and device sets are loaded.
	 * Returns true if the login to the trunk completed. 
	 * Return false if not.
	 */
	public boolean login(String strUser, String strPassword, boolean serviceMode)
	{
		boolean result = false;
		try {

			// Check for and add the proxy settings to the trunk.
			if (EFSCachePersist.readProxyConfigFile()) {
				if (EFSCachePersist.getProxyName() != null
						&& !EFSCachePersist.getProxyName().equals("")) {
					this.trunkExplorer.setProxy(EFSCachePersist.getProxyName()
							, EFSCachePersist.getProxyPort()
							, EFSCachePersist.getProxyUser()
							, EFSCachePersist.getProxyPassword());
				}
			} else if (hasProxy()) {
				this.trunkExplorer.setProxy(getProxyHostName(), getProxyPort(),
						"", "");
			}
			
			isService = serviceMode;
			
			result = initialize(strUser, strPassword, isService);

			if(result){
				
				String strHostName = RegistryPreferences.get("RenlaRenHostName", "");
				
				// A stored host name overrides strHost before createHost runs. initialize() later
				// matches host objects against this same value.
				if(!strHostName.equals("")) MetaTrunxInterface.strHost = strHostName;

				//Create the host here. 
				this.trunkExplorer.createHost();
				
				//Load all default backup and device sets.
				backupSetContainer = new BackupSetContainer(this.trunkExplorer);
				// The backup and device set containers are created only after a successful login.
				// Until then they stay null, so updateBackupRules and isSyncShareFolder need a
				// logged-in instance.
				this.backupSetContainer.LoadDefaultBackupSets();

				this.deviceSetContainer = new DeviceSetContainer(
						this.trunkExplorer);
				this.deviceSetContainer.LoadDefaultDeviceSets();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Authenticate the user with the trunk and apply any server-side brand settings.
	 * Refer to calling method for further description.
	 * 
	 * @return boolean
	 *
	 */
	public boolean initialize(String userName,String password,boolean retryOnFailure)
	{
		int iteration = 0;
		int maxRetries = 1;
		boolean authResult = false;
		try
		{
			if(isService)
				maxRetries = 150;
			
			// The loop bound comes from the isService field, which login sets just before calling
			// this method, not from the retryOnFailure argument. Only an exception from
			// AuthUserViaWS waits 2000 ms and tries again. A null session or a forced upgrade ends
			// the loop with false.
			while(iteration < maxRetries)
			{
				try
				{
					sessionID = trunkExplorer.AuthUserViaWS("test", userName, password, false);
				} catch (Exception e) {
					e.printStackTrace();
					//we failed... give up for a while
					iteration++;
					Thread.sleep(2000);
					continue;
				}
				if(null==sessionID)
				{
					trunkExplorer.getAuthResult();
					
					authResult = false;
					break;
				}
				String strAuthResult = trunkExplorer.getAuthResult();

				// A session ID was returned, but a forced-upgrade result still counts as a failed
				// login.
				if(strAuthResult.equals("AuthUpgradeForce"))
				{
					authResult = false;
					break;
				}
				
				trunkExplorer.GetSubType();

				//set any server-side brand names or URLs
				if(!Explorer.applicationName.equals(""))
					CalbeVo_2.applicationName = Explorer.applicationName;
				if(!Explorer.applicationUrl.equals(""))
					CalbeVo_2.applicationUrl = Explorer.applicationUrl;
				if(!Explorer.applicationResourceUrl.equals(""))
					CalbeVo_2.applicationResourceUrl = Explorer.applicationResourceUrl;
				// The user name must be stored first because it is the second argument of
				// encryptPswdLocal. Only the encrypted form of the password is kept.
				strUserName = userName;
				passwordX = Crypto.encryptPswdLocal(password, strUserName);

				authResult = true;
				break;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return authResult;
	}
	
	/**
	 * Logout of this session.
	 * @return the result of the trunk logout
	 */
	public boolean logout() {
		//Call into the Trunk Api to perform logout.
		return trunkExplorer.logout();
	}
	
	/**
	 * Find the cached EFSObject for the given path.
	 * 
	 * @param path
	 * @return EFSObject, or null if no container is available
	 */
	public EFSObject findEFSObjectByPath(String path) {
		
		if(this.efsObjectContainer != null) {
			return this.efsObjectContainer.findEFSObjectByPath(path);
		}
		return null;
		
	}

	/**
	 * Find the EFSObject corresponding to the uuid.
	 * 
	 * @param guid
	 * @return EFSObject
	 */
	public EFSObject findEFSObject(String guid) {
		
		return this.efsObjectContainer.findEFSObject(guid);
	}
	
	/**
	 * Retrieve the root Trunk object and the first few levels of children. 
	 * 
	 * @return EFSObject trunkRoot
	 * 
	 */
	public EFSObject getTrunkRoot() {
		
		// The root tree is fetched only once. After the first success, later calls return the
		// cached rootObject without contacting the server.
		if(trunkRootInitialized) {
			return this.rootObject;
		}

		EFSObject efsObject = null;
		
		try {
			
			//Call the list function to get the root object.
			EFSObjectContainer efsContainer = this.trunkExplorer.pListExtended(null);
			Enumeration e = efsContainer.elements();
			while (e.hasMoreElements()) {
				efsObject = (EFSObject) e.nextElement();
				// The order of these tests matters. The schedule root is checked first, and any
				// object in OBJECT_STATE_SYNC is taken as the sync target before the trash and
				// trunk root type tests are made.
				if (efsObject.getObjectType() == ThreadXData.OBJTYPE_SCHED_ROOT) {
					// This sets a static field shared by every BackupSet.
					BackupSet.backupDir = efsObject.getObjectName();
					this.myComputers = efsObject;
				} else if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_SYNC) {
					this.cloudSyncTarget = efsObject;
				} else if (efsObject.getObjectType() == ThreadXData.OBJTYPE_TRASH_ROOT) {
					this.trashObject = efsObject;
				} else if (efsObject.getObjectType() == ThreadXData.OBJTYPE_TRUNK_ROOT) {
					this.rootObject = efsObject;
				}
			}
			
			//Start a table identified by guid to cache entries.
			if (efsObject != null) {
				if (this.efsObjectContainer == null) {
					efsObjectContainer = new EFSObjectContainer(100);
				}

				// The root is added to the cache on its own, and then the whole listing is merged
				// through setEfsObjectContainer.
				this.efsObjectContainer.addEFSObject(rootObject);
				if (efsContainer != null)
					this.setEfsObjectContainer(efsContainer);
					
			}
		} catch (Exception e) {
			Util.debug("EFSInterface.getTrunkRoot: " + e.toString());
			e.printStackTrace();
			// A failure before the root was found returns null and leaves the initialized flag
			// unset, so the next call retries. A failure after that still marks the root as
			// initialized.
			if (this.rootObject == null) {
				return null;
			}
		}
		trunkRootInitialized = true;
		return rootObject;
	}
	
	public EFSObject getCloudSyncTarget() {
		return this.cloudSyncTarget;
	}
	
	/**
	 * For the given EFSObject, return the list of all its children.
	 * 
	 * @param efsObject
	 * @return ArrayList children
	 */
	public ArrayList getChildren(EFSObject efsObject) {
		ArrayList children = null; 
		
		try {
			children = list(efsObject);
			// A listing of "/" can contain "/" itself, and that entry is dropped from the returned
			// children.
			if (efsObject.getObjectName().equals("/")) {
				//skip the root node. 
				for (int i=0; i<children.size(); i++) {
					EFSObject child = (EFSObject) children.get(i);
					if (child.getObjectName().equals("/"))
						children.remove(i);
				}
			}
			
		} catch (Exception e) {
			Util.debug("Exception getting children names" + e.toString());
			return null;
		}		
		
		return children;
	}
	
	/**
	 * This method simply lists any objects under the given efs object. It also persists the list of children for the hierarchical lookup. 
	 *  
	 * @param efsObject
	 * @return ArrayList children 
	 */
	public ArrayList list(EFSObject efsObject) {
		EFSObjectContainer efsContainer = null;
		ArrayList children = null;
		
		try {
    
			if (efsObject == null) {
				// List root directory at end of list
				efsContainer = this.trunkExplorer.pListAllExtended(null);
			} else if (efsObject.getObjectType() == ThreadXData.OBJTYPE_TRASH_ROOT) {
				efsContainer = this.trunkExplorer.listTrash(efsObject);
				// Fix the null parentUUID for the contents of the trash container
				if (efsContainer != null) {
					// Collections.list copies only the references, so the parent UUIDs set here
					// stay on the same objects when the list is rebuilt below.
					children = Collections.list(efsContainer.elements());
					for(int i=0; i<children.size(); i++)
					{
						EFSObject trashChild = (EFSObject) children.get(i);
						trashChild.setParentUUID(efsObject.getObjectUUID().getGuid());
					}
				}
			} else if (efsObject.getChildren() == null) {
				// List root directory at end of list
				efsContainer = this.trunkExplorer.pListAllExtended(efsObject);
				efsObject.setLastList(System.currentTimeMillis());
			} else if (System.currentTimeMillis() - efsObject.getLastList() < 30 * 1000L ) {
				// if last listed time was in last 30 seconds, don't refresh the children
				children = efsObject.getChildren();
				efsContainer = null;
			} else {
				efsContainer = this.trunkExplorer.pListAllExtended(efsObject);
				efsObject.setLastList(System.currentTimeMillis());
			}
			
			if (efsContainer != null)
				children = Collections.list(efsContainer.elements());
			
			if (efsContainer != null) {
				efsObject.setChildren(children);
			} else {
				efsObject.setChildren(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return children;
	}

	/**
	 * This method simply lists any objects under the given efs object and returns the results for a UI display.
	 * Listed objects are also added to the object container.
	 *  
	 * @param efsObject
	 * @return ArrayList children 
	 */
	public ArrayList listForDisplay(EFSObject efsObject) {
		EFSObjectContainer efsContainer = null;
		ArrayList children = null;
		
		try {
    
			if (efsObject == null) {
				// A null argument uses pListExtended here, whereas list() uses pListAllExtended.
				efsContainer = this.trunkExplorer.pListExtended(null);
			} else if (efsObject.getObjectType() == ThreadXData.OBJTYPE_TRASH_ROOT) {
				efsContainer = this.trunkExplorer.listTrash(efsObject);
				// Fix the null parentUUID for the contents of the trash container
				if (efsContainer != null) {
					children = Collections.list(efsContainer.elements());
					for(int i=0; i<children.size(); i++)
					{
						EFSObject trashChild = (EFSObject) children.get(i);
						trashChild.setParentUUID(efsObject.getObjectUUID().getGuid());
					}
				}
			} else if (efsObject.getChildren() == null) {
				// List root directory at end of list
				efsContainer = this.trunkExplorer.pListAllExtended(efsObject);
				efsObject.setLastList(System.currentTimeMillis());
			} else if (System.currentTimeMillis() - efsObject.getLastList() < 30 * 1000L ) {
				// if last listed time was in last 30 seconds, don't refresh the children
				children = efsObject.getChildren();
				efsContainer = null;
			} else {
				efsContainer = this.trunkExplorer.pListExtended(efsObject);
				efsObject.setLastList(System.currentTimeMillis());
			}
			
			if (efsContainer != null)
			{
				children = Collections.list(efsContainer.elements());
				
				//Mark all children as deleted if parent is marked deleted 
				
				for(int i=0; i<children.size(); i++)
				{
					EFSObject child = (EFSObject) children.get(i);					

					// A child listed under a parent in OBJECT_STATE_LOCAL_DELETED is given the
					// same state, so that deleted folders show deleted contents.
					if(efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED)
						child.setObjectState(ThreadXData.OBJECT_STATE_LOCAL_DELETED);
				}
			}
			
			if (efsContainer != null) {
				// Unlike list(), this method merges every listed object into the shared object
				// cache.
				this.setEfsObjectContainer(efsContainer);
				efsObject.setChildren(children);
			} else {
				efsObject.setChildren(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return children;
	}
	
	/**
	 * Use list to search for a term
	 * @param filter
	 * @return the matching objects, or null
	 */
	public ArrayList search(String filter) {
		ArrayList children = null;

		try {
			EFSObjectContainer efsContainer = this.trunkExplorer.search(filter);
			if (efsContainer != null) {
				children = Collections.list(efsContainer.elements());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return children;
	}

	/**
	 * This method simply lists any objects under the object with the given id. 
	 *  
	 * @param objectID
	 * @return ArrayList children 
	 */
	public ArrayList backupListAll (String objectID) {
		EFSObjectContainer efsContainer = null;
		ArrayList children = null;
		try {
			if (objectID == null) {
				efsContainer = this.trunkExplorer.pListAllExtended(null);
			} else {
				// This placeholder carries only the UUID. It bypasses the 30-second children cache
				// and does not record a listing time.
				EFSObject efsObject = new EFSObject();
				efsObject.setObjectUUID(objectID);
				efsContainer = this.trunkExplorer.pListAllExtended(efsObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is null when the listing throws or returns no container.
		if (efsContainer != null)
			children = Collections.list(efsContainer.elements());

		return children;
	}

	/**
	 * Empty the trash and remove its children from the object container.
	 * 
	 * @return false if an error occurred
	 */
	public boolean emptyTrash() {
		boolean result = false;
		try {
			result = trunkExplorer.emptyTrash();
			if (result) {
				EFSObject trashParent = this.efsObjectContainer.findEFSObjectByPath("/Trash");
				ArrayList trashChildren = trashParent.getChildren();
				if (trashChildren != null) {
					// The count is taken once and index 0 is read on each pass. This relies on
					// removeChild dropping the head of this same list each time.
					int size = trashChildren.size();
					for (int i=0; i<size; i++) {
						EFSObject trashChild = (EFSObject) trashChildren.get(0);
						this.efsObjectContainer.removeEFSObjectRecursively(trashChild);
						//Finally remove this delete child from children of trash.
						trashParent.removeChild(trashChild);
					}						
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Get all the versions of this file.
	 * 
	 * @param efsObject
	 * @return the versions, or null on error
	 */
	public EFSObjectContainer listVersions(EFSObject efsObject) {
		EFSObjectContainer versionContainer = null;
		
		//Call in to the trunk and list all file versions.
		try {
			versionContainer = trunkExplorer.listVersions(efsObject);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return versionContainer;
	}
		
	/**
	 * Delete a set of EFSObjects.
	 * 
	 * @param efsObjects
	 */
	public boolean delete(EFSObject[] efsObjects) {
		try {
			// An exception stops the loop. Objects already deleted on the server stay deleted, but
			// the method then returns false.
			for (int i=0; i<efsObjects.length; i++) {
				EFSObject efsObject = efsObjects[i];
				boolean result = this.trunkExplorer.delete(efsObject);
				//If delete was successful, then obtain a pointer to this EFSObject's parent 
				//and remove the deleted child. Also add the deleted child to the Trash in the object container.
				if (result) {
					//First set the state of the object to deleted.
					efsObject.setObjectState(ThreadXData.OBJECT_STATE_TRASH);
					//Update the parent object in the efsObjectContainer also.
					EFSObject currParent = this.efsObjectContainer.findEFSObject(efsObject.getParentUUID().getGuid());
					currParent.removeChild(efsObject);
					//And add the deleted object under the Trash.
					EFSObject trashParent = this.efsObjectContainer.findEFSObjectByPath("/Trash");
					if (trashParent != null) {
						//If the children have not been loaded yet, then it is equivalent to having not 
						//loaded this folder, so there is no need to remove any children of this child that 
						//might have been loaded.
						if (trashParent.getChildren() == null) {
							this.efsObjectContainer.removeEFSObjectRecursively(efsObject);
						}
						//Move the object under the Trash.
						efsObject.setObjectPath("/Trash/"+efsObject.getObjectName());
						efsObject.setParentUUID(trashParent.getObjectUUID().getGuid());
						trashParent.updateChildren(efsObject);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Undelete a file or folder
	 * 
	 * @param efsObject
	 */
	public boolean undelete(EFSObject efsObject) {
		try {
			boolean result = this.trunkExplorer.undelete(efsObject);
			//If undelete was successful, then obtain a pointer to this EFSObject's parent 
			//and remove this object from it. Add it to the undelete target parent.
			if (result) {
				//First set the state of the object to undeleted.
				efsObject.setObjectState(ThreadXData.OBJECT_STATE_COMPLETE);
				//Update the parent object in the efsObjectContainer also.
				EFSObject currParent = this.efsObjectContainer.findEFSObject(efsObject.getParentUUID().getGuid());
				currParent.removeChild(efsObject);
				//And add the deleted object under the undelete path.
				EFSObject targetParent = this.efsObjectContainer.findEFSObject(efsObject.getUndeleteParentUUID().getGuid());
				if (targetParent != null) {
					//If the children have not been loaded yet, then it is equivalent to having not 
					//loaded this folder, so there is no need to remove any children of this child that 
					//might have been loaded.
					if (efsObject.getChildren() != null) {
						this.efsObjectContainer.removeEFSObjectRecursively(efsObject);
					}
					//Move the object under the undelete target.
					if (targetParent.getObjectPath().equals("/"))
						efsObject.setObjectPath("/"+efsObject.getObjectName());
					else 
						efsObject.setObjectPath(targetParent.getObjectPath()+"/"+efsObject.getObjectName());
					efsObject.setParentUUID(targetParent.getObjectUUID().getGuid());
					targetParent.updateChildren(efsObject);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Rename an object.
	 * 
	 * @param efsObject
	 */
	public boolean rename(EFSObject efsObject)
	{
		String dirName = "";
		try {		
			
			JFrame renameFrame = new JFrame("");
			CreateDirDialog createDirDialog = new CreateDirDialog(renameFrame,
					"Rename", "New name");

			createDirDialog.requestFocus();
			if (createDirDialog.getId()) {
				dirName = createDirDialog.getDirName();
				createDirDialog.dispose();
			} else { 
				createDirDialog.dispose();
				renameFrame.dispose();
				//Ok was not pressed. Return false. 
				return false;
			}
			
			boolean result = this.trunkExplorer.rename(efsObject, dirName);
			//If rename was successful, then obtain a pointer to this EFSObject's parent 
			//and obtain an updated copy of the object and replace in the parent's children map.
			if (!result)
				return false;
			
			String path = efsObject.getObjectPath();
			int lastIndex = path.lastIndexOf(efsObject.getObjectName());
			path = path.substring(0, lastIndex);
			path = path+dirName;
			efsObject.setObjectName(dirName);
			//Also set the object path.
			efsObject.setObjectPath(path);
			
			String parentUUID = efsObject.getParentUUID().getGuid();
			EFSObject targetParent = this.findEFSObject(parentUUID);
			targetParent.updateChildren(efsObject);

			//Finally update all children of this object if this is a folder.
			if (!efsObject.isFile()) {						
				// For folders, the paths of all descendants must follow the new folder path.
				efsObject.updateChildrenPaths();
			}
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Ensure that the only object moved here is the top level source object.
	 * Its children are handled on the server side.  
	 *  
	 * @param sourceObject
	 * @param targetParent
	 * @return a status message
	 */
	public String moveEFSObject(EFSObject sourceObject, final EFSObject targetParent) {
		EFSObject currParent = this.efsObjectContainer.findEFSObject(sourceObject.getParentUUID().getGuid());
		try {
			// A move into the current parent is refused before any server call is made.
			if (sourceObject.getParentUUID().getGuid().equals(targetParent.getObjectUUID().getGuid())) {
				return "Cannot move object to the same folder";
			}

			boolean result = this.trunkExplorer.move(sourceObject, targetParent);

			if (!result) {
				return "Move failed. Please try again";
			} else if (result) {
				// Only the top-level object's path is rebuilt here. Descendants are updated
				// through updateChildrenPaths.
				sourceObject.setObjectPath(targetParent.getObjectPath()+"/"+sourceObject.getObjectName());
				currParent.removeChild(sourceObject);
				targetParent.updateChildren(sourceObject);

				//Finally update all children of this object if this is a folder.
				if (!sourceObject.isFile()) {						
					sourceObject.updateChildrenPaths();
				}
			}
			
			return "Move successfful";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Move failed. Please try again";
	}

	/**
	 * Returns the efsObjectContainer which caches the listed objects.
	 * 
	 * @return the efsObjectContainer
	 */
	public EFSObjectContainer getEfsObjectContainer() {
		return efsObjectContainer;
	}

	
	/**
	 * 
	 * @param container the container to set or to add to the existing one
	 */
	public void setEfsObjectContainer(EFSObjectContainer container) {
		//Save all children into the object container.
		if (this.efsObjectContainer == null) {
			// The first container passed in becomes the cache itself. Later containers are merged
			// into it.
			this.efsObjectContainer = container;
		} else {
			this.efsObjectContainer.addEFSObject(container);
		}

	}
	
	public void addEfsObjectContainer(EFSObject efsObject) {
		// Objects are ignored until a cache exists, which first happens in getTrunkRoot or
		// listForDisplay.
		if (this.efsObjectContainer == null) {
			return;
		}
		
		this.efsObjectContainer.addEFSObject(efsObject);		
	}

	/**
	 * This is getter method for the TrunkExplorer
	 * 
	 * @return the trunkExplorer
	 */
	public Explorer getTrunkExplorer() {
		return this.trunkExplorer;
	}

	/**
	 * This is setter method for the TrunkExplorer
	 * 
	 * @param trunkExplorer the trunkExplorer to set
	 */
	public void setTrunkExplorer(Explorer trunkExplorer) {
		this.trunkExplorer = trunkExplorer;
	}

	/**
	 * This is getter method for the sessionID.
	 * 
	 * @return sessionID
	 */
	public String getSessionID() {
		return sessionID;
	}
	
	/**
	 * 
	 * @param sessionID
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * Initialize the EFSObject corresponding to the Root object. 
	 * 
	 * @param objectUUID uuid for the root
	 * @return EFSObject rootObject
	 */
	private EFSObject initializeRootEFSObject(String objectUUID) {

		int index = 0;
		EFSObject rootObject = new EFSObject(this.trunkExplorer,
				this.efsObjectContainer);

		try {
			rootObject.setObjectName("~");
			rootObject.setObjectUUID(objectUUID);
			// The root is recorded as its own parent.
			rootObject.setParentUUID(objectUUID);
			rootObject.setObjectType(ThreadXData.OBJTYPE_TRUNK_ROOT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootObject;
	}
	
	
	/**
	 * Clear the overlay exclusions and update the backup rules.
	 */
	public void updateBackupRules() {
		this.overlayExcludeDirs.clear();
		this.backupSetContainer.updateBackupRules();
	}
	
	/**
	 * returns the BACKUPSETCONTAINER
	 * 
	 * @return backupSetContainer
	 */
	public BackupSetContainer getBackupSetContainer() {
		return backupSetContainer;
	}

	/**
	 * sets the BACKUPSETCONTAINER
	 * 
	 * @param backupSetContainer
	 */
	public void setBackupSetContainer(BackupSetContainer backupSetContainer) {
		this.backupSetContainer = backupSetContainer;
	}


	/**
	 * @return the deviceSetContainer
	 */
	public DeviceSetContainer getDeviceSetContainer() {
		return deviceSetContainer;
	}

	/**
	 * @param deviceSetContainer the deviceSetContainer to set
	 */
	public void setDeviceSetContainer(DeviceSetContainer deviceSetContainer) {
		this.deviceSetContainer = deviceSetContainer;
	}

	/**
	 * Creates a new directory in the tree with a name entered by the user.
	 * 
	 * @param currentObjectID
	 * @return boolean
	 */
	public boolean createDirectory(String currentObjectID) {
		try {
			// The upload permission on the parent is checked before the user is asked for a name.
			if(!this.trunkExplorer.canUpload(currentObjectID))
			{
				return false;
			}
			String newDirName = getDirName();
			// An empty name means the dialog was cancelled, so no server call is made.
			if(newDirName.equals(""))
			{
				return false;
			}
			//Now create the directory on the server side, so we can obtain an appropriate objectID.  
			return initializeNewDirectory(newDirName, currentObjectID);
		}catch (AxisFault e) {
			
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Initialize EFSObject for new directory. 
	 * 
	 * @param newDirName
	 * @param objectID
	 * @return boolean
	 * @throws Exception
	 */
	public boolean initializeNewDirectory(String newDirName, String objectID)
			throws Exception {

		boolean result = false;
		EFSObject sourceObject = new EFSObject(this.trunkExplorer,
				this.efsObjectContainer);

		sourceObject = initializeEFSObject(newDirName, objectID);
		//Now create the directory on the server side, so we can obtain an appropriate objectID.  
		result = createNewDir(sourceObject);
		return result;
	}
	
	/**
	 * Create a sync target
	 */
	public boolean createCloudSyncTarget(String newDirName, String objectID)
	throws Exception {

		boolean result = false;
		EFSObject sourceObject = new EFSObject(this.trunkExplorer,
				this.efsObjectContainer);
		//initializing the EFSObject
		sourceObject = initializeEFSObject(newDirName, objectID);
		// The state must be set before createNewDir so that the object sent to the server carries
		// it.
		sourceObject.setObjectState(ThreadXData.OBJECT_STATE_SYNC);
		//Now create the directory on the server side, so we can obtain an appropriate objectID.
		result = createNewDir(sourceObject);

		if (result)
			cloudSyncTarget = sourceObject;

		return result;
	}

	/**
	 * Initialize local EFSObject based on new dir info.   
	 * 
	 * @param newDirName
	 * @param parentID
	 * @return the initialized EFSObject
	 */
	private EFSObject initializeEFSObject(String newDirName, String parentID) {
	
		EFSObject sourceObject = new EFSObject(this.trunkExplorer, this.efsObjectContainer);
		
		try {
			sourceObject.setObjectName(newDirName);
			sourceObject.setParentUUID(parentID);
			sourceObject.setSizePlainBytes(0L);
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// All three dates set below share this one Calendar instance from the formatter.
			Calendar dtCreateDate = dateFormat.getCalendar();
			sourceObject.setCreateDate(dtCreateDate);
			sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);
			sourceObject.setLastAccessedDate(dtCreateDate);
			sourceObject.setLastModifiedDate(dtCreateDate);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		
		return sourceObject;
	}
	
	/**
	 * Create a new directory.
	 * 
	 * @param sourceObject
	 * @return boolean
	 * @throws Exception
	 */
	public boolean createNewDir(EFSObject sourceObject) throws Exception {

		//Create a directory on the trunk server.		
		sourceObject = this.trunkExplorer.CreateNewDirectory(sourceObject);
		// A null return from the server means the directory was not created. Otherwise the
		// returned object, which carries the server-side ID, is the one that gets cached.
		if (sourceObject == null)
			return false;
		//Finally if this was successful add this object to the efsObjectContainer.
		this.efsObjectContainer.addEFSObject(sourceObject);
		return true;
	}
	
	/**
	 * The user is required to enter a folder name.
	 * 
	 * @return dirName
	 */
	private String getDirName() {
		String dirName = "";

		JFrame dirFrame = new JFrame("");
		CreateDirDialog createDirDialog = new CreateDirDialog(dirFrame,
				"Create Directory", "Directory");

		createDirDialog.requestFocus();
		if (createDirDialog.getId()) {
			dirName = createDirDialog.getDirName();
			createDirDialog.dispose();
		} else { 
			//Cancel or Ok was not pressed. Return an empty string. 
			createDirDialog.dispose();
			dirFrame.dispose();
			Util.debug("getDirName(): Cancel was pressed.");	
		}

		return dirName;
	}
	
	

	/**
	 * Append the errors to the errorLog.
	 * 
	 * @param fileName
	 * @param status
	 */
	public void addErrorrLog (String fileName, String status) {
		try {
			if (status == null)
				status = "";

			// While uploads are blocked, the status gets a suffix. For example, "Timeout" becomes
			// "Timeout Account out of space".
			if (Explorer.blockUploads) {
				status += " Account out of space";
			}
			ErrorEntry errorEntry = new ErrorEntry(fileName, status);
			// Entries are keyed by file name, so a later error for the same file replaces the
			// earlier one.
			this.errorLog.put(fileName, errorEntry);
			this.errorLogChanged = true;
			this.setErrorsLogged(true);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Set the changed key to false and return the updated error log. 
	 * 
	 * @return the error log
	 */
	public Hashtable getErrorLog () {
		// Reading the log clears the change flag. The live table is returned, not a copy.
		this.errorLogChanged = false;
		return this.errorLog;
	}

	/**
	 * 
	 * @return Hashtable of all successful file transfers today.
	 */
	public Hashtable getTransferLog() {
		return this.transferLog;
	}
	
	/**
	 * Get the transfer status of a file from the database.
	 * 
	 */
	public synchronized int getTransferListStatus(String filePath, int mode) {
		try {
			// This returns 0 when no database has been started or when the lookup throws.
			int dbResult = 0;
			if (databaseInterface != null) {
				dbResult = databaseInterface.getTransferListStatus(filePath, mode);
			}
			return dbResult; 	
		} catch (Exception ex) {
		}
		return 0;
	}
	/**
	 * Insert or delete a file in the current transfer list of the database.
	 */
	public synchronized boolean accessCurrentTransferList(String filePath, int mode, int status) {
		try {
			boolean dbResult = databaseInterface.accessTransferList(filePath, mode, status);

			// The database call is made for every mode, but the icon and refresh side effects
			// apply only to the insert and delete modes.
			if (mode == this.insertCurrentTransferList || mode == this.deleteCurrentTransferList) {
				if (dbResult) {

					//Handle setting the icon for MAC uploads.
					if (MetaTrunxInterface.hostType == 2000
							&& mode == this.insertCurrentTransferList) {
						setMacFileIcon(filePath, 2);
					}
					//Handle removing the icon for MAC uploads.
					if (mode != this.deleteCurrentTransferList) {
						// An insert records the path with value 1, and a delete removes it.
						this.macIconFiles.put(filePath, 1);
					} else {
						this.macIconFiles.remove(filePath);
					}
					
					this.refreshExplorer(filePath, false);
				}
			} else {
				System.out.println("Invalide mode !");
			}
			return dbResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Check whether the folder is the local folder of a sync share.
	 * 
	 * @param checkFolder
	 * @return true if the folder is a sync share folder
	 */
	private boolean isSyncShareFolder(File checkFolder, boolean check) {
		try {
			DeviceSet deviceSet = null;
			//Get the SYNC deviceSet.
			for (int i=0; i<deviceSetContainer.DefaultDeviceSets.length; i++) {
				if (deviceSetContainer.DefaultDeviceSets[i].getIDirection() == DeviceSet.directionSync) {
					deviceSet = deviceSetContainer.DefaultDeviceSets[i];
					break;
				}
			}

			//If there are no syncsets, return false.
			if (deviceSet == null) {
				return false;
			}
			
			ArrayList syncShareObjects = deviceSet.getSyncShares();
			EFSObject syncShareObject;
			String syncSharePath;
			String checkpath = checkFolder.getAbsolutePath().toLowerCase();
			
			if (syncShareObjects != null) {
				for (int i=0; i<syncShareObjects.size(); i++) {
					syncShareObject = (EFSObject) syncShareObjects.get(i);
					syncSharePath = syncShareObject.getLocalObjectPath().toLowerCase();
					// The comparison is an exact, case-insensitive match on the whole path. An
					// empty local path never matches. On a match, writeSyncShareMacFile is also
					// called.
					if (!syncSharePath.equals("") && checkpath.equals(syncSharePath)) {   
						Util.writeSyncShareMacFile(checkpath, syncShareObject.isSharerSyncObject(), check, false);
						return true;
					}
				}
			}
			return false;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Set / Unset an object as being done.
	 * 
	 * @param efsObject
	 */
	public PersistEntry accessTransferList(int mode, EFSObject efsObject) {
		EFSObject dbObject = null;
		File transferredFile = null;
		try {
			// Mode -1 only sets the delete flag, and any mode other than 0 returns at once.
			if (mode == -1) {
				//Set delete flag in the entry
				databaseInterface.setDeleteFlag();
				return null;
			} 
			
			if (mode != 0) {
				return null;
			}

			//Set the flags in the database.
			//This is used to set the icons for OSX when an upload is complete. 
			dbObject = getEFSObjectByGuid(efsObject.getObjectUUID().getGuid());
			
			transferredFile = new File(efsObject.getLocalObjectPath());
			//Nothing to do if the object is known, its state is unchanged and the file on disk is unchanged.
			if (dbObject != null && dbObject.getObjectState() == efsObject.getObjectState()
					&& !(transferredFile.isFile() && dbObject.getLastModifiedDate().getTimeInMillis() != transferredFile.lastModified())) {
				return null;
			}
			
			// Only regular files are added to the recently transferred queue.
			if (transferredFile.isFile()) {
				this.addTransferredQueue(transferredFile);
			}

			if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
				File localFile = efsObject.getLocalFile();
				localFile = new File(efsObject.getLocalObjectPath());
				if (localFile.exists())
				{
					boolean updateDone = false;
					int updatedState = ThreadXData.OBJECT_STATE_COMPLETE;
					// The path is checked case-insensitively for the word "everywhere", which
					// selects OBJECT_STATE_SYNC. Otherwise a local file gets
					// OBJECT_STATE_SUPER_COMPLETE and a directory gets OBJECT_STATE_COMPLETE. The
					// local object is updated only when the server accepts the new state.
					if(efsObject.getLocalObjectPath().toLowerCase().indexOf("Everywhere".toLowerCase()) != -1)
						updatedState = ThreadXData.OBJECT_STATE_SYNC;
					else if (localFile.isFile())
						updatedState = ThreadXData.OBJECT_STATE_SUPER_COMPLETE;

					updateDone = this.getTrunkExplorer().changeObjectState(efsObject, updatedState);
					if(updateDone)
						efsObject.setObjectState(updatedState);
				}
			}
			int createDay = efsObject.getCreateDate().get(Calendar.DATE); 
						
			//First try updating the database. An update requires the objectuid. 
			String filePath = efsObject.getLocalObjectPath().toLowerCase();
			databaseInterface.saveFileMetaData(efsObject);
			
			//Now add this object to the successfully transferred files. 
			if (createDay == Calendar.getInstance().get(Calendar.DATE))
				transferLog.put(filePath, Calendar.getInstance());
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This finally block runs on every exit with mode 0, including the early return when
			// nothing changed, so the icon and explorer refresh happen even when no metadata was
			// saved.
			if (mode == 0) {
				if(MetaTrunxInterface.hostType == 2000) {
					setMacFileIcon(efsObject.getLocalObjectPath(), 1);
					if (dbObject == null || !dbObject.getObjectUUID().getGuid().equals(efsObject.getObjectUUID().getGuid())) {
					} else {
						transferredFile.setLastModified(dbObject.getLocalLastModifiedDate().getTimeInMillis());
					}
					this.refreshExplorer(efsObject.getLocalObjectPath(), false);
				}
			}
		}
	
		return null; 
	}

	/**
	 * Check for the given file's status in the database.
	 * 
	 * @param file
	 * @return the status of the file
	 */
	public int differentiate(File file) {
		// The default result is 1 when no database has been started or when the lookup throws.
		int resultDB = 1;

		try {
			if (this.databaseInterface != null) {
				resultDB = this.databaseInterface.differentiate(file);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultDB;
	}

	/**
	 * Check for the given file's overlay status in the database.
	 * 
	 * @param file
	 * @return Returns overlay status.
	 */
	public int overlayDifferentiate(File file) {
		int resultDB = 1;

		try {
			if (this.databaseInterface != null) {
				resultDB = this.databaseInterface.overlayDifferentiate(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultDB;
	}
	
	/**
	 * @return Explorer.SUBSCRIPTION_TYPE
	 */
	public String getStrSubscriptionType() {
		return Explorer.SUBSCRIPTION_TYPE;
	}

	/**
	 * @return the strUserName
	 */
	public String getStrUserName() {
		return strUserName;
	}

	
	/**
	 * Returns the authorization result.
	 * @return the authorization result
	 */
	public String getAuthResult() {
		return trunkExplorer.getAuthResult();
	}
	
	/**
	 * Returns true if there were errors that need to be logged.
	 * 
	 * @return errorLogChanged
	 */
	public boolean isErrorLogChanged() {
		return this.errorLogChanged;
	}
	
	/**
	 * @param boolean newValue
	 */
	public void setErrorLogChanged(boolean newValue) {
		this.errorLogChanged = newValue;
	}
	
	/**
	 * 
	 * @param proxyName
	 * @param proxyPort
	 * @param userName
	 * @param password
	 */
	public void setProxySettings(String proxyName, int proxyPort, 
			String userName, String password) {
		this.trunkExplorer.setProxy(proxyName, proxyPort, userName, password);
	}
		
	/**
	 * Find out if this is a proxied connection or not.
	 * 
	 * @return true if a proxy address is configured
	 */
	public boolean hasProxy() {
		try {
			//Set the resource to be a well-known public web site. 
			System.setProperty("java.net.useSystemProxies", "true");
			//Create a new URI that is proxied. 
			List proxyList = ProxySelector.getDefault().select(new URI(UrlConstants.googleUrl));
		
			//Only the first proxy in the list is checked.
			for (Iterator iter = proxyList.iterator(); iter.hasNext(); ) {
			  // The loop returns on its first element. An empty list falls through to false. A
			  // DIRECT entry has a null address.
			  Proxy proxy = (Proxy)iter.next(); 
			  InetSocketAddress addr = (InetSocketAddress)proxy.address();
		
			  if(addr != null) {
				return true;
			  } else {
				return false;
			  }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Get the proxy name. If direct connection, or if there is no proxy return 'DIRECT'
	 * 
	 * @return proxyName
	 */
	public String getProxyHostName() {
		try {
			//Set the resource to be a well-known public web site. 
			System.setProperty("java.net.useSystemProxies", "true");
			//Create a new URI that is proxied. 
			List proxyList = ProxySelector.getDefault().select(new URI(UrlConstants.googleUrl));
		
			//Only the first proxy in the list is checked.
			for (Iterator iter = proxyList.iterator(); iter.hasNext(); ) {
			  Proxy proxy = (Proxy)iter.next(); 
			  InetSocketAddress addr = (InetSocketAddress)proxy.address();
		
			  if(addr == null) {
				  // A direct connection is reported as the string "DIRECT".
				  return "DIRECT";
			  } else {
				  Util.debug("proxy hostname : " + addr.getHostName(), true);
				  return addr.getHostName();
			  }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "DIRECT";
	}
	
	/**
	 * Get the current proxy port. If there is no proxy, return 80.
	 * 
	 * @return proxyPort
	 */
	public int getProxyPort() {
		try {
			//Set the resource to be a well-known public web site. 
			System.setProperty("java.net.useSystemProxies", "true");
			//Create a new URI that is proxied. 
			List proxyList = ProxySelector.getDefault().select(new URI(UrlConstants.googleUrl));
		
			//Only the first proxy in the list is checked.
			for (Iterator iter = proxyList.iterator(); iter.hasNext(); ) {
			  Proxy proxy = (Proxy)iter.next(); 
			  InetSocketAddress addr = (InetSocketAddress)proxy.address();
		
			  if(addr == null) {
				  // Port 80 is returned when the selector reports a direct connection.
				  return 80;
			  } else {
				  return addr.getPort();
			  }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 80;
	}
	
	/**
	 * For the given path return the ObjectID.
	 * 
	 * @param dir
	 * @return the ObjectID
	 */
	public String getDirMap(String dir) {
		return this.databaseInterface.getObjectID(dir);
	}

	/**
	 * @return the errorsLogged
	 */
	public boolean isErrorsLogged() {
		return errorsLogged;
	}

	/**
	 * @param errorsLogged the errorsLogged to set
	 */
	public void setErrorsLogged(boolean errorsLogged) {
		this.errorsLogged = errorsLogged;
	}

	public boolean setOverlayStatus(String dirPath, int newStatus) {
		try {
			boolean updateResult = databaseInterface.updateOverlayStatus(dirPath, newStatus);
			if (updateResult && MetaTrunxInterface.hostType == 2000) {
				setMacFileIcon(dirPath, newStatus);
			}
			if (updateResult) {
				this.refreshExplorer(dirPath, false);
			}
			return true;
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * @param checkFile
	 * @return the overlay status of the file
	 */
	public int getOverlayStatus(File checkFile) {
		int overlayStatus = 0;
		try {
			String dirPath = checkFile.getAbsolutePath().toLowerCase();
			
			if (dirPath == null)
				return 0;
			
			int mode = findCurrentTransferList;
			boolean transfering = true;

			overlayStatus = this.getTransferListStatus(dirPath, mode);
			// A status of 0 or -1 means the file is not in the current transfer list, so the
			// stored overlay status is used instead.
			if (overlayStatus == 0 || overlayStatus == -1) {
				transfering = false;
			}

			if (!transfering &&	(databaseInterface != null)) {
				overlayStatus = databaseInterface.getOverlayStatus(checkFile);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return overlayStatus;
	}
	
	/**
	 * Start or stop the given backup.
	 * 
	 * @param backupName
	 * @param start
	 */
	public void startBackup(String backupName, boolean start) {
		try {
			this.trunkExplorer.startBackup(backupName, start);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the encrypted password
	 */
	public byte[] getPasswordX() {
		return passwordX;
	}
	
	/**
	 * Updates all device info on the cloud using the operating system and
	 * platform information. 
	 * 
	 * @return true if the update succeeded
	 */
	public boolean setDeviceInfo() {
		try {
			return this.trunkExplorer.setDeviceInfo();
		} catch (Exception e) {
			Util.debugException(e);
		}
		return false;
	}

	/**
	 * Look up the EFSObject for the given path on the server.
	 * 
	 * @param path
	 * @return the EFSObject, or null if not found
	 */
	public EFSObject getEFSObjectForPath(String path) {
		// The path is walked one segment at a time from the trunk root, with one server listing
		// per segment and case-insensitive name matching. For example, "/Docs/a.txt" takes two
		// listings. A path with no segments returns the root itself, and its path is overwritten.
		StringTokenizer st = new StringTokenizer(path, "/");
		String parentGuid = null;

		EFSObject parentObject;
		parentObject = this.getTrunkRoot();
		while (st.hasMoreElements()) {
			String findName = st.nextToken();
			parentGuid = parentObject.getObjectUUID().getGuid();
			ArrayList arrayList = backupListAll(parentGuid);
			parentObject = null;
			
			if(null!=arrayList) {
				for(int i = 0; i<arrayList.size(); i++) {
					EFSObject child = (EFSObject) arrayList.get(i);
					if (child.getObjectName().toLowerCase().equals(findName.toLowerCase())) {
						parentObject = child;
						break;
					}
				}
			} else {
				System.out.println("Could not get children for "+parentGuid);
			}
			// A missing segment ends the walk with null.
			if(parentObject == null)
			{
				return null;
			}
		}
		parentObject.setObjectPath(path);	
		return parentObject;
	}

	/**
	 * Refresh the explorer for the changed folder. 
	 * 
	 * @param changedFolder
	 */
	public void refreshAncestors(File changedFolder) {
		while (changedFolder != null) {
			this.refreshExplorer(changedFolder.getAbsolutePath(), false);
			changedFolder = changedFolder.getParentFile();
		}
	}

	/**
	 * Refresh the explorer so that the system's overlay icons are updated. 
	 * 
	 * @param strPath
	 */
	public synchronized void refreshExplorer(String strPath, boolean override) {

		//If we are refreshing the resources folder with no paths to refresh just return.
		if (strPath.equals(CalbeVo_2.resourcesDir) && refreshPaths.isEmpty())
			return;

		File testFile = new File(strPath);
		
		int refreshFrequency = 1000;
		
		// When hostType is 2000 the method returns here, before any throttling or queueing.
		if (MetaTrunxInterface.hostType == 2000) {
			//Do nothing
			if (CalbeVo_2.syncEnabled) {
			}
			return;
		} else if (CalbeVo_2.iconOverlaysEnabled) {
			if (MetaTrunxInterface.hostType == 2000) {
				refreshFrequency = 5000;
			}
			// This throttles refreshes. Inside the window a path is only queued, and it is flushed
			// by the next call that falls outside the window or passes override. With a 1000 ms
			// window, calls at t=0, t=400 and t=1200 refresh at t=0, queue at t=400, then refresh
			// both queued paths at t=1200.
			if (!override && System.currentTimeMillis() - this.lastRefreshExplorerTime <= 1 * refreshFrequency) {
				refreshPaths.put(strPath, 1);
			} else {
				lastRefreshExplorerTime = System.currentTimeMillis();
				
				refreshPaths.put(strPath, 1);
					
				// Every queued path is passed in a single command, and the queue is emptied
				// afterwards.
				if (MetaTrunxInterface.hostType < 2000) {
					refreshWindows(refreshPaths);
					refreshPaths.clear();
				} else if (MetaTrunxInterface.hostType == 2000) {
					//Execute a uielement script that refreshes Finder.
					String[] command = {FileResources.refreshFinderBinary};
					Util.executeCommand(command, false);
					refreshPaths.clear();
				}
			}
		}
	
	}
	
	private void refreshMac() {
		try {
			//Execute a uielement script that refreshes Finder.
			String[] command = {FileResources.refreshFinderBinary};
			Util.executeCommand(command, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * @param refreshThesePaths
	 */
	private void refreshWindows(Hashtable refreshThesePaths) {
		try {
			// The array holds one slot for the binary plus one for each path. Each path is wrapped
			// in quotes so that spaces stay within a single argument.
			String command[] = new String[refreshThesePaths.size() + 1];

			int counter = 0;
			command[counter++] = FileResources.refreshExplorerBinary;
			
			Enumeration e = refreshThesePaths.keys();
			while (e.hasMoreElements())
			{
				String strThisPath = (String) e.nextElement();
				command[counter++] = "\"" + strThisPath + "\"";
			}
			// The table is cleared before the command runs, so a failing command does not cause
			// the same paths to be retried.
			refreshThesePaths.clear();
			
			Util.executeCommand(command, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @param strPath
	 * @return the deleted children
	 */
	public ArrayList getDeletedChildren(String strPath) {
		return this.databaseInterface.getDeletedChildren(strPath);
	}
	
	/**
	 * @param strPath
	 * @return all deleted children
	 */
	public ArrayList getAllDeletedChildren(String strPath) {
		return this.databaseInterface.getAllDeletedChildren(strPath);
	}
	
	/**
	 * @param strPath
	 * @return all children
	 */
	public ArrayList getAllChildren(String strPath) {
		return this.databaseInterface.getAllChildren(strPath);
	}

	/**
	 * @param strPath
	 * @param isParentPath
	 * @param iObjState
	 * @param cutoff
	 */
	public ArrayList getObjectsOlderThan(String strPath, boolean isParentPath, int iObjState, int cutoff) {
		return this.databaseInterface.getObjectsOlderThan(strPath, isParentPath, iObjState, cutoff);
	}
	
	/**
	 * @param efsObject
	 * @param iTaskType
	 * @return true if the task was created
	 */
	public boolean createTask(EFSObject efsObject, int iTaskType) {
		return this.databaseInterface.createTask(efsObject, iTaskType);
	}
		
	/**
	 * @param iTaskType
	 * @return the task record
	 */
	public synchronized FileMetaDataRecord getTask(int iTaskType) {
		return this.databaseInterface.getTask(iTaskType);
	}

	/**
	 * @param fileMetaDataRecord
	 * @return true if the task was updated
	 */
	public boolean updateTask(FileMetaDataRecord fileMetaDataRecord) {
		return this.databaseInterface.updateTask(fileMetaDataRecord);
	}

	/**
	 * @param strPath
	 * @param isParentPath
	 * @param iObjState
	 * @param cutoff
	 */
	public ArrayList getObjectsOlderThanCount(String strPath, boolean isParentPath, int iObjState, int cutoff) {
		return this.databaseInterface.getObjectsOlderThanCount(strPath, isParentPath, iObjState, cutoff);
	}

	/**
	 * @param gObjID
	 * @param iNewState
	 * @return true if the state was updated
	 */
	public boolean updateEFSDataObjState(String gObjID, int iNewState, boolean isFile) {
		return this.databaseInterface.updateRecordObjectState(gObjID, iNewState, isFile);
	}
	
	/**
	 * @param gObjID
	 * @param iNewState
	 * @return true if the states were updated
	 */
	public boolean updateChildrenRecordObjectState(String gObjID, int iNewState) {
		return this.databaseInterface.updateChildrenRecordObjectState(gObjID, iNewState);
	}

	/**
	 * Start the database server to initialize the database.
	 * 
	 */
	public void startDatabase() {
		// Call this after login. Before login strUserName is still empty. The pass-through methods
		// below need the database started first, except those that check for null.
		this.databaseInterface = new DatabaseInterface("ElephantDB", getStrUserName());
	}
	
	/**
	 * Stop the database server.
	 * 
	 */
	public void shutdownDatabase() {
		if (this.databaseInterface != null)
			this.databaseInterface.shutdown();
	}

	/**
	 * Return the database interface.
	 * 
	 */
	public DatabaseInterface getDatabaseInterface() {
		return this.databaseInterface;
	}

	/**
	 * Return a list of EFSObjects for a list of the paths.
	 */
	public ArrayList getEFSObjectsByPath(ArrayList strPaths) {
		try {
			if (this.databaseInterface != null) {
				return databaseInterface.getEFSObjectsByPath(strPaths);
			}
		} catch (Exception ex) {
		}
		return new ArrayList();
	}
	
	/**
	 * Return the EFSObject found in the database for this path.
	 */
	public EFSObject getEFSObjectByPath(String strPath) {
		try {
			if (this.databaseInterface == null) {
				return null;
			}
			return this.databaseInterface.getEFSObjectByPath(strPath);
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Will look up this object from the database 
	 */
	public EFSObject getEFSObjectByGuid(String strGObjID) {
		try {
			if (this.databaseInterface == null) {
				return null;
			}
			return this.databaseInterface.getEFSObjectByGuid(strGObjID);
		} catch (Exception ex) {
		}
		return null;
	}

	public void deleteMetaData(String strPath) {
		this.databaseInterface.deleteMetaData(strPath);
	}
	
	public void deleteMetaDataForGuid(String gObjID) {
		this.databaseInterface.deleteMetaDataForGuid(gObjID);
	}

	public String getPathByGuid(String gObjID) {
		return this.databaseInterface.getPathByGuid(gObjID);
	}
	
	public void saveKeyInDatabase(String strKey, String strValue) {
		this.databaseInterface.saveKey(strKey, strValue);
	}
	
	public String getKeyFromDatabase(String strKey) {
		return this.databaseInterface.getKeyValue(strKey);
	}

	/**
	 * @return the machineObject
	 */
	public EFSObject getMachineObject() {
		return machineObject;
	}
	
	/**
	 * @return the myComputers object
	 */
	public EFSObject getMyComputers() {
		return this.myComputers;
	}
	
	/**
	 * @return the trash object
	 */
	public EFSObject getTrashObject() {
		return this.trashObject;
	}
	
	/**
	 * @return the root object
	 */
	public EFSObject getRootObject() {
		return this.rootObject;
	}
	
	/**
	 * Add the file to the queue of recently transferred files, keeping at most five.
	 * 
	 * @param transferredFile
	 */
	public synchronized void addTransferredQueue(File transferredFile) {
		try {
			Iterator it = this.transferredQueue.iterator();
			File iteratorValue;
            while (it.hasNext()) {
                iteratorValue = (File) it.next();
                // Duplicates are detected by absolute path and are not moved to the end of the
                // queue.
                if (iteratorValue.getAbsolutePath().equals(transferredFile.getAbsolutePath())) {
						return;
                }
            }

            // At most five files are kept. When five are already queued, the oldest is dropped
            // before the new one is added.
            if (this.transferredQueue.size() > 4) {
                this.transferredQueue.poll();
            }

			//Add the file to the queue.
			this.transferredQueue.add(transferredFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @return the recently transferred files
	 */
	public synchronized ArrayList getTransferredQueueItems() {
		try {
			Iterator it = this.transferredQueue.iterator();
			
			//Enumerate through the items in the queue and emit them all in an arraylist.
			ArrayList transferredFiles = new ArrayList();

            while (it.hasNext()) {
                File iteratorValue = (File) it.next();
				transferredFiles.add(iteratorValue);
            }
			
			return transferredFiles;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * This method lets the user set an icon overlay for file/ folder modification 
	 * completion. Accepts a status and path of the upload/download folder. 
	 * 
	 * @param strPath
	 */
	private synchronized void setMacFileIcon(String strPath, int newStatus) {
		try {
			// Status 2 returns here, as does any status while sync is disabled.
			if (!CalbeVo_2.syncEnabled || newStatus == 2) {
				return;
			} else {
				File transferFile = new File(strPath);
				if (strPath == null)
					return;
						
				// Only existing paths that contain rootFolderPath, compared case-insensitively,
				// get an icon or a label.
				if (transferFile.exists() && transferFile.getAbsolutePath().toLowerCase().indexOf(CalbeVo_2.rootFolderPath.toLowerCase()) != -1) {
					//handle MAC specific functionality of adding icons.
					
					//The settings are saved in Registry-Preferences.
					String overlayPrefs = RegistryPreferences.get("MacIconOverlays", "");
					String labelsPrefs = RegistryPreferences.get("MacLabels", "false");
					boolean iconOverlayEnabled = false;
					// Icon overlays default to on, because the preference default is "". Labels
					// default to off, because their default is "false".
					if (overlayPrefs.equals("") || overlayPrefs.equals("true")) {
						iconOverlayEnabled = true;
					}

					boolean labelsEnabled = false;
					if (labelsPrefs.equals("") || labelsPrefs.equals("true")) {
						labelsEnabled = true;
					}

					if (iconOverlayEnabled) {

						// The modification time is captured before the icon command runs and
						// written back after it, so the file keeps its earlier time.
						// accessTransferList compares this time with the stored one to decide
						// whether a file changed.
						long dtLastModified = transferFile.lastModified();

						boolean rootFolder = false;
						boolean syncFolder = false;
						boolean backupFolder = false;
						
						if (transferFile.getAbsolutePath().toLowerCase().equals(CalbeVo_2.rootFolderPath.toLowerCase())) {
							rootFolder = true;
						} else if (transferFile.getAbsolutePath().toLowerCase().equals(CalbeVo_2.syncFolderPath.toLowerCase())) {
							syncFolder = true;
						} else if (transferFile.getAbsolutePath().toLowerCase().equals(CalbeVo_2.backupFolderPath.toLowerCase())) {
							backupFolder = true;
						}

						String strCommand = FileResources.setMacFileIconBinary;
						if (newStatus == 1) {
							String iconName = null;
							if (!transferFile.isFile()) {
								// Sync share folders return before an icon is set.
								// isSyncShareFolder has already called writeSyncShareMacFile for
								// them.
								if (isSyncShareFolder(transferFile, true)) {
									return;
								}
								iconName = Util.getIconOverlayForFolder(transferFile, newStatus);
							} else {
								iconName = Util.getIconOverlayForFile(Util.getExtension(transferFile.getName()), newStatus);
							}
							
							if (iconName == null || strPath == null
									|| strPath.equals("")
									|| strPath.equals("null")) {
								return;
							}
							
							// The icon file is resolved under "/Applications" + resourcesDir +
							// "/Images/branded/folderIcons/".
							String[] command = {strCommand, "-image", "/Applications" + CalbeVo_2.resourcesDir + File.separator + "Images" + File.separator + "branded" +File.separator +"folderIcons"+File.separator+ iconName,
									"-file", strPath};
							Util.executeCommand(command, true);

						} else if (newStatus == 3) {
							String iconName = "syncDocument_mac.icns";
							if (!transferFile.isFile()) {
								if (isSyncShareFolder(transferFile, false)) {
									return;
								}
								iconName = Util.getIconOverlayForFolder(transferFile, newStatus);
							} else {
								iconName = Util.getIconOverlayForFile(Util.getExtension(transferFile.getName()), newStatus);
							}
							
							String[] command = {strCommand, "-image", "/Applications" + CalbeVo_2.resourcesDir + File.separator + "Images" + File.separator + "branded" +File.separator +"folderIcons"+File.separator+ iconName,
									"-file", strPath};
							Util.executeCommand(command, true);
						} else if (newStatus == 2) {   //Only set icon on files.
							String iconName = "uploadFolder_mac.icns";
							if (!transferFile.isFile()) {
								return;
							} else {
								iconName = "uploadDocument_mac.icns";
								String[] command = {strCommand, "-image", "/Applications" + CalbeVo_2.resourcesDir + File.separator + "Images" + File.separator + "branded" +File.separator +"folderIcons"+File.separator+ iconName,
										"-file", strPath};
								
								boolean result = Util.executeCommand(command, true);
								if (!result) {
									System.out.println("setMacFileIcon failed for "+strPath);
								}
							}
						}
						
						transferFile.setLastModified(dtLastModified);
					}
					
					if (labelsEnabled) {
						setMacFileLabel(strPath, newStatus);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void setMacFileLabel(String strPath, int newStatus) {
		try {
			// Status 1 uses label index 6, and every other status uses 4.
			int color = 6;
			if (newStatus != 1)
				color = 4;
			
			//Escape the path so it stays inside the AppleScript string literal.
			String escapedPath = strPath.replace("\\", "\\\\").replace("\"", "\\\"");
			String strParam = "tell application \"Finder\" to set label index of alias POSIX file \""+escapedPath+"\" to "+Integer.toString(color)+"";

			String[] command = { "/usr/bin/osascript", "-e", strParam }; 

			Util.executeCommand(command, true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
