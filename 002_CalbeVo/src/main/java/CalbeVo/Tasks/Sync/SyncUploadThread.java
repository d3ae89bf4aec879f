/*
 * Runs one sync job on its own thread, keeping local folders in step with a cloud sync target.
 * run() starts InotifyMonitorThread and InotifyThread, then scan() walks each start location
 * depth-first. Every entry the sync database reports as changed goes through putEFSTreeIterative,
 * which matches each path component against the cloud listing and creates or uploads what is
 * missing or newer. File uploads go to SyncWorker threads, capped by maxSyncWorkers and
 * de-duplicated by path in incrementDecrementSyncWorkersCount. Watcher events flow from
 * inotifyList through the filter in handleInotifyList into the bounded inotifyHandleList.
 * handleInotifyChanges drains that queue, uploading changes or passing deletions to
 * manageVersionsAndDeletedChildren.
 */
package CalbeVo.Tasks.Sync;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.ThumbNails.ThumbNailGenerator;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Database.BackgroundTasks.BackgroundTasksQueries;
import CalbeVo.Database.DatabaseInterface;
import CalbeVo.FileSystemWatcher.FileSystemEventListener;
import CalbeVo.FileSystemWatcher.FileSystemWatcher;
import CalbeVo.FileSystemWatcher.MacFileSystemWatcher;
import CalbeVo.FileSystemWatcher.MacNativeFileSystemWatcher;
import CalbeVo.FileSystemWatcher.WindowsFileSystemWatcher;
import CalbeVo.CalbeVo_2;
import CalbeVo.OverlayThread;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.Tasks.OverlayUtil;
import CalbeVo.TrunkInterface;
import CalbeVo.Util.SystemTrayInterface;

import com.renlaren.svc.ese.TrunxStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
  * SyncUploadThread is responsible for everything involving a Sync job.
  * They scan for files and handle local file changes.
  *
  */

public class  SyncUploadThread<V> extends Thread{
	
	private DeviceSet deviceSet;
	private TrunkInterface trunkInterface;
	private File[] startFileLocations;
	/**
	 * Bytes handed to putEFSObject, added after each attempt whether or not it succeeded; read
	 * back by getTransferred.
	 */
	private long uploadSize = 0;
	/**
	 * Set by any failed create, upload or unreadable start folder; run only logs it, and the job
	 * still reports itself finished.
	 */
	private boolean taskError = false;
	/**
	 * Set to true by scanIterative each time it takes a folder from its stack, and cleared by
	 * putEFSTreeIterative once a walk reaches a component to compare or create. While it is true,
	 * the newCreate shortcut is off, so the cloud listing is always consulted.
	 */
	private boolean newDirScanned = true;
	
	/**
	 * When true, scanIterative hands sub-folders to SyncFolderUploadThread instead of its own
	 * stack, while worker slots remain.
	 */
	private static boolean parallelProcessing = false;
	private static int parallelThreads = 5;
	/**
	 * Number of registered workers; changed only through incrementDecrementSyncWorkersCount, and
	 * polled by the scan and event loops to wait for a free slot.
	 */
	private int syncWorkers = 0;
	/**
	 * Cap on concurrent workers: 1 by default, raised to 5 by the constructor when hostType is
	 * below 2000.
	 */
	private int maxSyncWorkers = 1;
	/**
	 * Paths that currently hold a worker slot, keyed by absolute path, so the same file is never
	 * given to two workers at once.
	 */
	private Hashtable syncWorkerList = new Hashtable();
	
	private Explorer trunkExplorer;
	private EFSObjectContainer efsObjectContainer;
	private TaskManager taskManager;
	private File targetFileLocation = null;
	
	private String currentObjectID;
	/**
	 * Raw changed paths pushed by the file-system watchers; handleInotifyList polls it and may
	 * push a path back to retry it later.
	 */
	private ConcurrentLinkedQueue inotifyList = new ConcurrentLinkedQueue();
	/**
	 * Filtered paths waiting for handleInotifyChanges. Its capacity must equal
	 * inotifyHandleListSize, because the producer waits for the size to drop below that number
	 * before calling add.
	 */
	private LinkedBlockingQueue <String>inotifyHandleList = new LinkedBlockingQueue<String>(10000);
	private int inotifyHandleListSize = 10000;

	private OverlayUtil overlayUtil;
	/**
	 * Reset to 1 when putEFSTreeIterative admits a path and raised for every file scanIterative
	 * sees; used to pause the scan every 1000 files.
	 */
	private int filesScanned = 0;

	private DatabaseInterface syncDatabaseInterface = null;
	/**
	 * Created only by startMonitoring when hostType is above 2000 and started once after all
	 * folders are added. When it is set, folder events make handleInotifyChanges rescan the
	 * folder.
	 */
	private MacFileSystemWatcher macFileSystemWatcher = null;
	/**
	 * Counts uploads that end FINISHED or _CreateRef; run shows a tray balloon when it exceeds 20.
	 */
	private int numberFilesTransferred = 0;
	
	/**
	 * Shared table where recoverDeletedObject records the GUID of each object it restores from the
	 * locally-deleted state.
	 */
	private Hashtable syncRestoredFilesHashtable = null;
	private InotifyThread inotifyThread = null;
	
	/**
	 * Constructor
	 * @param taskManager
	 * @param uploadFileNames
	 * @param deviceSet
	 * @param trunkInterface
	 */

	public SyncUploadThread(TaskManager taskManager, File uploadFileNames[], DeviceSet deviceSet, TrunkInterface trunkInterface)
	{
		this.deviceSet = deviceSet;
		this.trunkInterface = trunkInterface;
		this.startFileLocations = uploadFileNames;
		this.taskManager = taskManager;
		
		// The explorer and object container are fetched once and shared by every EFSObject that
		// initializeEFSObject builds.
		this.trunkExplorer = taskManager.getTrunkExplorer();
		this.efsObjectContainer = taskManager.getEFSObjectContainer();
		
		overlayUtil = new OverlayUtil(trunkInterface);
		syncDatabaseInterface = taskManager.getSharedData().getSyncDatabaseInterface();
		syncRestoredFilesHashtable = taskManager.getSharedData().getSyncRestoredFilesHashtable();

		// Hosts below 2000 get five upload workers; all others keep one, so file uploads run one
		// at a time there.
		if(MetaTrunxInterface.hostType < 2000 )
			maxSyncWorkers = 5;
	}
	
	/**
	 * Launcher for the thread
	 */
	
	public void run() 
	{
		try
		{
			// The job counts as running only through the initial scan and the sync-share path
			// refresh; the counter is lowered again before waiting on parallel workers.
			synchronized (SharedData.class) { SharedData.totalJobsRunning++; }

			// Both helper threads start before scan(), so watcher events that arrive during the
			// long first scan are already queued and handled.
			InotifyMonitorThread inotifyMonitorThread = new InotifyMonitorThread(this);
			inotifyMonitorThread.start();
			inotifyThread = new InotifyThread(this);
			inotifyThread.start();
			
			boolean result = scan();

			// After the scan, each sync share's local path is refreshed. A "Sharer" entry takes
			// the path stored in the database under its GUID and keeps its old path if no record
			// exists. Any other entry becomes the first start location plus the object name,
			// lowercased: start C:\Sync and name "Docs" give "c:\sync\docs".
			ArrayList syncShareObjects = deviceSet.getSyncShares();
			if(syncShareObjects != null)
			{

				EFSObject syncShareObject = null;
				for(int i = 0; i < syncShareObjects.size(); i++)
				{
					
					syncShareObject = (EFSObject) syncShareObjects.get(i);
					if(syncShareObject.getSyncShareEntry().getStrFileType().equals("Sharer"))
					{
						String localObjectPath = syncShareObject.getLocalObjectPath();
						
						// get the correct EFSObject from the database
						String strSyncShareObjID = syncShareObject.getObjectUUID().getGuid();
						EFSObject efsObject = syncDatabaseInterface.getEFSObjectByGuid(strSyncShareObjID);
						
						if(efsObject != null)
							syncShareObject.setLocalObjectPath(efsObject.getLocalObjectPath());
								
					}
					else
					{
						syncShareObject.setLocalObjectPath( ( deviceSet.getStartLocation()[0].getAbsolutePath() + File.separator + syncShareObject.getObjectName()).toLowerCase());			
					}
					
				}	
			}

			synchronized (SharedData.class) { SharedData.totalJobsRunning--; }
			
			// Blocks in one-second steps until the device set reports no parallel workers still
			// running, so the finish message is not shown too early.
			while(deviceSet.getParallelWorkers() != 0)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			

			// A failure here is only logged; the finish message below is set either way.
			if( this.taskError || !result)
			{
				Util.debug("ServiceBackupTask: Error" );
				
			}
			SharedData.setTransferStatusMessage("Finished Backup " + deviceSet.getRuleSet().getName());
		}
		catch(Exception e)
		{
			Util.debug("Upload failed: " +this.currentObjectID);
			this.taskError = true;
			// The error log entry is written only when a target file had been recorded; otherwise
			// the failure goes to the debug log alone.
			if(this.targetFileLocation != null)
				this.trunkInterface.addErrorrLog(this.targetFileLocation.getAbsolutePath(), e.getMessage());
			Util.debugException(e);
		}

		// Runs after both success and failure to reset the GUI state. The balloon appears only
		// above 20 files: 21 uploads shows "Uploaded 21 files…" and resets the counter, so later
		// runs count from zero.
		try
		{
			deviceSet.setCurrentEFSObject(null);
				
	
			deviceSet.setStrCurrentFileName("Sync uploads finished" );

			if(numberFilesTransferred > 20){
				CalbeVo_2.showBalloonMessage("Complete", "Uploaded " + Integer.toString(numberFilesTransferred) + " files to \"Everywhere\"", SystemTrayInterface.INFO_MESSAGE_TYPE);
				numberFilesTransferred = 0;
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
	
	/**
	 * Create EFSObject and put it in a container
	 */
	
	private EFSObject  initializeEFSObject(File sourceFile, String strParent, String objectPathString){
		// Builds an unsaved EFSObject for a local file or folder. It gets a fresh random GUID, the
		// given parent GUID, sync state and the file's size. Creation and access times are now,
		// while the modified time comes from the file. Any exception is only logged, so the caller
		// may get a partly filled object.
		EFSObject createObject = new EFSObject(trunkExplorer, efsObjectContainer); 
		
		try{
			int objectType;
			String name=sourceFile.getName();

			// A drive root has an empty getName(); if its path contains a colon, the name becomes
			// the first two characters, so "C:\" is named "C:".
			if (name.equals("")&&(!(sourceFile.getAbsolutePath().indexOf(":")==-1))){
				name=sourceFile.getAbsolutePath().substring(0,2);
			}
			
			createObject.setObjectName(name);
			createObject.setLocalObjectPath(sourceFile.getAbsolutePath()) ;

			createObject.setObjectPath(objectPathString) ;
			
			String randomUUID=Util.getRandomGuid();
			createObject.setObjectUUID(randomUUID) ;
			createObject.setParentUUID(strParent) ;
			
			createObject.setObjectState(ThreadXData.OBJECT_STATE_SYNC);
			createObject.setSizePlainBytes(sourceFile.length());
			 
			
				Calendar dtCreateDate=Calendar.getInstance();
				createObject.setCreateDate( dtCreateDate) ;	 	

				Calendar dtLastModified=Calendar.getInstance();
				 dtLastModified.setTimeInMillis(sourceFile.lastModified());

				createObject.setLastModifiedDate( dtLastModified) ;	 			
				createObject.setLastAccessedDate(dtCreateDate);

				// Files take the object type the explorer's current settings choose; anything else
				// is stored as a folder.
				if (sourceFile.isFile()==true){					
					objectType= this.trunkExplorer.getObjectTypeForCurrentSettings();
					
				}	
				else {	
					objectType=ThreadXData.OBJTYPE_DIR;
				}
				createObject.setObjectType( objectType);
				// Objects inside an active sync share are flagged, and their share entry is taken
				// from the parent folder's record by way of getSyncShareEntry.
				if(isSyncShareObject(sourceFile))
				{
					createObject.setSyncShareObject(true);
					EFSObject parentObject = trunkInterface.getEFSObjectByPath(sourceFile.getParent());
					if(sourceFile.isFile())
						System.out.println("Getting syncShareEntry for " + sourceFile.getParent());
					createObject.setSyncShareEntry(getSyncShareEntry(parentObject));
				}
										
		}
		catch(Exception e){
			Util.debug("Exception "+ e.getMessage());
			Util.debugException(e);
		}
			
		return createObject;
		
	}
	
	/**
	 * Create new file or  whole dir 
	 * @param uploadThisFile
	 * @param inotift
	 * @return
	 * @throws Exception
	 */
			public boolean putEFSTreeIterative(File uploadThisFile, boolean inotift)
				throws Exception
			{
			// Both are kept outside the try so the catch block can clean the temp files of a
			// half-created object.
			EFSObject  sourceObject  = null, trunkObject = null;
			
				boolean transferringFile = false;
				try{
					EFSObject foundChild = null;
					if(uploadThisFile.isFile())
					{
						 
					}
					// Inserting with status ICON_STATE_SCHEDULED admits the path to the current transfer
					// list. Only an admitted path is walked, and the finally block releases it with
					// deleteCurrentTransferList. A path that is not admitted does no work and the method
					// returns true.
					if(trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_SCHEDULED))
					{
						transferringFile = true;
						filesScanned = 1;
	
						// The cloud sync target is created under the account root, using the rule
						// set's target path, the first time it is missing. If it still cannot be
						// read, the walk returns false, and finally releases the path.
						EFSObject syncStartFolder = trunkInterface.getCloudSyncTarget();
						if(syncStartFolder == null)
						{
							trunkInterface.createCloudSyncTarget(deviceSet.getRuleSet().getStrTargetPath(), trunkInterface.getRootObject().getObjectUUID().getGuid());
							syncStartFolder = trunkInterface.getCloudSyncTarget();
							if(syncStartFolder == null)
							{
								Util.debug("Cannot find sync folder in account ");
								return false;
							}
							trunkInterface.accessTransferList(0, syncStartFolder);
						}
		
						String filePath = uploadThisFile.getAbsolutePath();
						
						// extract the list of containing folders
						int index = filePath.indexOf(startFileLocations[0].getAbsolutePath());
						if(index != -1)
						{
							filePath = filePath.substring(startFileLocations[0].getAbsolutePath().length() + 1);
						}
						else
						{
							Util.debug("File not in sync folder " + filePath);
							return false;
						}
						
						String seperator = File.separator;
						StringTokenizer st = new StringTokenizer(filePath, seperator);
						String parentGuid = syncStartFolder.getObjectUUID().getGuid();
						foundChild = null;
						String currentPath = startFileLocations[0].getAbsolutePath();
						String parentPath = startFileLocations[0].getAbsolutePath();
						
						// newCreate variable indicates we are sure that we need to upload the new file
						boolean newCreate = !newDirScanned && syncDatabaseInterface.differentiate(uploadThisFile) == 2;
						 
						 while(st.hasMoreElements())
						 {
							// parentPath keeps the previous component's path, because findChild
							// builds local paths from it.
							String token = st.nextToken();
							 
							parentPath = currentPath;
							currentPath = currentPath + seperator + token ;
							File currentFile = new File(currentPath);
							
							// speed up folder processing by using directly retrieved guid on folder change
							if( currentFile.isFile() == false)
							{
								String dir = currentPath ;
								String newParentGuid = syncDatabaseInterface.getObjectID(currentPath);
								if(newParentGuid != null)
								{
									parentGuid = newParentGuid;
									continue;
								}
								 
							}
								
							
							// Don't browse the cloud folder if we are sure we must upload the file
							if( newCreate == false)
							{
								ArrayList children = trunkInterface.backupListAll(parentGuid);
								if(children == null)
								{
									foundChild = null;								
								}
								else
								{
									foundChild = findChild(children, parentPath, token);
								}
								
								if( foundChild != null  && currentFile.isFile() == false)
								{

									//set the next parentGuid
									parentGuid = foundChild.getObjectUUID().getGuid();
									trunkInterface.accessTransferList(0, foundChild);
									continue;
								}
							}		
							// Reaching this point means the component is a file, or a folder found
							// neither in the database nor in the cloud.
							newDirScanned = false;
							
							long diff = 0;
							// Times are compared in whole seconds, and only a local time later
							// than the cloud's counts. For example, local 1,700,000,005,000 ms
							// becomes 1,700,000,005 s, which beats a cloud 1,700,000,004 s, so
							// diff becomes 1 and the file is sent again as a newer version.
							if( foundChild != null && foundChild.isFile())
							{
								long createLong = foundChild.getCreateDateInMillis() / 1000;
								long modifiedLong = foundChild.getLastModifiedDate().getTimeInMillis()/1000;
								long currentLong = currentFile.lastModified() / 1000;
								
								if( currentLong > modifiedLong)
								{
									diff = 1;
								}
								  
							}

							// if the cloud doesn't contain the foundChild or it is a newer file emit event
							if( foundChild == null || diff > 0)
							{
								// Once one component has to be created, every deeper component is
								// created too, so the walk stops listing the cloud from here on.
								newCreate = true;
								sourceObject = initializeEFSObject(currentFile, parentGuid, "");
								// On hosts above 2000, folders reached by a scan rather than by an
								// event are registered with a native watcher so later changes
								// inside them are reported.
								if(MetaTrunxInterface.hostType > 2000 && inotift == false && currentFile.isFile() == false)
								{
									if(this.macFileSystemWatcher == null)
									{
										MacNativeFileSystemWatcher macFileSystemWatcher = new MacNativeFileSystemWatcher(inotifyList);
										macFileSystemWatcher.addFolderForMonitoring(currentFile.getAbsolutePath());
									}
									else
										this.macFileSystemWatcher.addFolderForMonitoring(currentFile.getAbsolutePath());
								}
								
								if(foundChild != null)
									sourceObject.setOlderVersionObject(foundChild);
								//speed update GUI code
								deviceSet.setCurrentEFSObject(sourceObject);
				
								try
								{
									System.out.println("Uploading  " + currentFile.getAbsolutePath());
									// The object is created only if the original target still
									// exists; if it vanished meanwhile, the walk returns false
									// without logging an error.
									if(uploadThisFile.exists())
									{
									   sourceObject = trunkExplorer.CreateObject(sourceObject, null);
									}
									else
										return false;
								}
								catch(Exception e)
								{
									e.printStackTrace();
									sourceObject.cleanTempFiles();
									sourceObject = null;
									this.taskError = true;
									this.trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed. " + e.getMessage());
									return false;
								}
						
								// A null create result is logged as a failure, with a separate
								// message when the file exceeds Explorer.MAX_FILE_SIZE.
								if(sourceObject == null)
								{
									try
									{
										long upFileLength = currentFile.length();
										if (upFileLength > Explorer.MAX_FILE_SIZE)
										{
											this.taskError = true;
											this.trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "Larger than the maximum allowable size");
										}
										else
										{
											this.taskError = true;
											this.trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed");
										}
									}
									catch (Exception e)
									{
										this.taskError = true;
										this.trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed" + e.getMessage());
										e.printStackTrace();
									}
									return false; 
								}

								// if the there is no duplicate, we need to upload the file
								if (sourceObject != null && (sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDirect) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateService)))
								{
									//update the transfer list 
									trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_UPLOADING);						
									sourceObject = trunkExplorer.uploadFile(sourceObject, null);							
								}

								sourceObject.cleanTempFiles();
								deviceSet.setCurrentEFSObject(null);
							
								// A file is always the last component, so this branch ends the
								// walk with true, even when the final status was not one of the
								// accepted ones.
								if( sourceObject.isFile())
								{
									if(sourceObject.getStatus().equals(EFSObjectStatus.FINISHED) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef) )
									{
										// For sync-share files the share entry is copied from the
										// parent's extended listing, matched by GUID, so the
										// object carries the server's share data.
										if(sourceObject.isSyncShareObject())
										{
											EFSObject parentObject = trunkInterface.getEFSObjectByPath(currentFile.getParent());;
											EFSObjectContainer children = trunkExplorer.pListExtended(parentObject);
											EFSObject nextObject = null;
											Enumeration e = children.elements();
											while(e.hasMoreElements())
											{
												nextObject = (EFSObject)e.nextElement();
												if(nextObject.getObjectUUID().getGuid().equals(sourceObject.getObjectUUID().getGuid()))
												{
													sourceObject.setSyncShareEntry(nextObject.getSyncShareEntry());
													break;
												}
											}
										}
										//update the transfer list 
										trunkInterface.accessTransferList(0, sourceObject);
										
										// _CreateDup is treated as a success for the transfer list
										// but is not counted as a transferred file.
										if(sourceObject.getStatus().equals(EFSObjectStatus.FINISHED) || sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef))
										{
											this.numberFilesTransferred = this.numberFilesTransferred + 1;
										}
	
										if( sourceObject.getSizeZipBytes() != 0)
										{
								
										}
										
										// Thumbnail failures are printed only and never fail the
										// upload; the local 256-pixel thumbnail file is deleted
										// afterwards if it exists.
										if(currentFile.isFile() && Explorer.bCreateThumnails)
										{
											try
											{
												ThumbNailGenerator thumbNailGenerator = new ThumbNailGenerator();
												thumbNailGenerator.createThumbnail(currentFile.getAbsolutePath(), sourceObject.getThumbNailFile().getAbsolutePath(), 256);
												trunkExplorer.uploadThumbToS3(sourceObject, null);	
											}
											catch(Exception ex)
											{
												ex.printStackTrace();
											}
											if(sourceObject.getThumbNailFile().exists())
												sourceObject.getThumbNailFile().delete();
										}
										
									}
									return true;
								}
								else
								{
									// A newly created folder becomes the parent for the next
									// token; if it was the last token, the walk ends with true.
									parentGuid = sourceObject.getObjectUUID().getGuid();
									if( sourceObject.isFile() == false)
									{
										if(sourceObject.isSyncShareObject())
										{
											EFSObject parentObject = trunkInterface.getEFSObjectByPath(currentFile.getParent());;
											EFSObjectContainer children = trunkExplorer.pListExtended(parentObject);
											EFSObject nextObject = null;
											Enumeration e = children.elements();
											while(e.hasMoreElements())
											{
												nextObject = (EFSObject)e.nextElement();
												if(nextObject.getObjectUUID().getGuid().equals(sourceObject.getObjectUUID().getGuid()))
												{
													sourceObject.setSyncShareEntry(nextObject.getSyncShareEntry());
													break;
												}
											}
										}
										
										trunkInterface.accessTransferList(0, sourceObject);
										
										if( st.hasMoreElements() == false)
											return true;
									}							
								}
							}
							else
							{
								// An existing, unchanged component is only recorded in the
								// transfer list so its overlay reflects the cloud state.
								if( foundChild != null)
									 trunkInterface.accessTransferList(0, foundChild);
							}
						}
						
						// The loop ended without creating the final component, for example an
						// existing folder or an unchanged file, so nothing was uploaded.
						return false;
					}
		        }catch(Exception e)	{
		        	    	e.printStackTrace();
		        	    	if (sourceObject!=null){
		        	    		sourceObject.cleanTempFiles();
		        	    	}
		        	    	return false;

		        }
		        finally
		        {
		        	if(transferringFile)
		        		trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
		        }
			    // Reached only when the path was already admitted by another caller, so this call
			    // did no work.
			    return true;
			}

			/**
			 * Returns the last active child whose name matches fileName ignoring case, and gives
			 * it a local path. Every other child also gets a local path, and if that path exists
			 * locally but has no database record, the child is added to the transfer list.
			 */
			private synchronized EFSObject findChild(ArrayList children, String parent, String fileName)
			{
				EFSObject foundChild = null;
				for(int i = 0; i < children.size(); i++)
				{
					EFSObject child = (EFSObject)children.get(i); 
					if(child.isActiveState() && child.getObjectName().toLowerCase().equals(fileName.toLowerCase()))
					{
						foundChild = child;
						// An empty parent means the name alone is the local path.
						if(parent.equals(""))
							foundChild.setLocalObjectPath(fileName);
						else
							foundChild.setLocalObjectPath(parent + File.separator + fileName);
					}
					else
					{
						File otherFile = new File(parent + File.separator + child.getObjectName());
						child.setLocalObjectPath(otherFile.getAbsolutePath());
						EFSObject dbObject = trunkInterface.getEFSObjectByGuid(child.getObjectUUID().getGuid());
						if(otherFile.exists() && dbObject == null)
						{
							// While the path sits in macIconFiles, handleInotifyList skips events
							// for it, so writing the transfer list does not trigger a new upload
							// of the same file.
							TrunkInterface.macIconFiles.put(otherFile.getAbsolutePath(), 1);
							trunkInterface.accessTransferList( 0, child);
							TrunkInterface.macIconFiles.remove(otherFile.getAbsolutePath());
						}
					}
				}
				return foundChild;
			}
			
			 	/**
				 * Upload Single file
				 *
				 * @param uploadFile
				 * @return
				 * @throws Exception
				 */

				public boolean putEFSObject(File uploadFile, boolean inotift) throws Exception
				{
					boolean result = false;
					
					try
					{
						// An event-driven file upload first waits until the file stops growing, so
						// a file still being written is not sent partly written.
						if(inotift == true && uploadFile.isFile())
							waitForFileChangesToFinish(uploadFile);
		
						result = putEFSTreeIterative(uploadFile, inotift);


						// The length is added even when the walk returned false or uploaded
						// nothing.
						this.uploadSize += uploadFile.length();
					}
					catch(Exception e)
					{
						String fileName = uploadFile.getAbsolutePath();
						if(fileName == null)
							fileName = "---------";
						e.printStackTrace();
						this.taskError = true;
						this.trunkInterface.addErrorrLog(fileName, e.getMessage());
					}

					return result;
				}
		
				public void scanIterative(File uploadDirectory, boolean inotift, boolean recurse, boolean justIndex)
			    	throws Exception
			    {
		
					// Depth-first walk with an explicit stack. The top folder is only peeked while
					// its entries are handled, and it is popped later, once the folder pushes no
					// sub-folders of its own.
					Stack dirStack = new Stack();
			    	dirStack.push(uploadDirectory);
		

			    	deviceSet.setStrCurrentFileName("Scanning " + Util.shortenFileName(uploadDirectory.getAbsolutePath()));
			    	
			    	//Get next file in stack
			    	
			    	File[] filesAndDirs = uploadDirectory.listFiles();
		
			    // Only the starting folder is tested against the Windows system folders, ignoring
			    // case; a start folder that cannot be listed is logged as inaccessible and marks
			    // the job as failed.
			    if (filesAndDirs != null && !uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\windows") &&
					!uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\program files"))
			    {
					File iterateFile = null;
					
					int listCounter, subDirs, subFiles;
				
					while(dirStack.empty()==false){
						
	           	  		// The global and per-job pause flags are checked each time a folder is
	           	  		// taken from the stack; the scan sleeps in one-second steps until both are
	           	  		// cleared.
	           	  		while(SharedData.pauseAllTransfers || deviceSet.isPauseTransfer()) 
	           	  		{
	           	  			try
	           	  			{
	           	  				Thread.sleep(1000);
	           	  			}
	           	  			catch(Exception e)
	           	  			{
	           	  				e.printStackTrace();
	           	  			}
	           	  		}
			    		iterateFile=(File) dirStack.peek();
						filesAndDirs = Util.cleanListFiles(iterateFile);
			    		newDirScanned = true;
						if(filesAndDirs != null)
						{
					    	listCounter = filesAndDirs.length;
					    	subDirs = 0; subFiles = 0;
		
					    	for (int i=0;i< listCounter;i++)
					    	{
			    				File sampleFile = filesAndDirs[i];
							    if (sampleFile.isFile())
							    {				    	
									filesScanned++;
									subFiles++;
							    }
	
								// upload the entry if the database reports it as changed
							    if (justIndex==false && checkIfFileNeedsUpload(sampleFile)){
							        if (sampleFile.isFile() == true){
										// start tasks to worker threads
									     	 
									     while(maxSyncWorkers <= this.syncWorkers)
									     {
									    	 try{
									    		 Thread.sleep(200);
									    	 }
									    	 catch(Exception ex)
									    	 {
									    		 ex.printStackTrace();
									    	 }
									     }
									     
								    	   if(incrementDecrementSyncWorkersCount(1,  sampleFile.getAbsolutePath()) ){
								    		   SyncWorker syncWorker = new SyncWorker(this, sampleFile, inotift);
								    		   syncWorker.start();
								    	   }
										} else{
											putEFSObject(sampleFile, inotift);
										}
							    	}
									
									
					    			// The test runs for every entry, folders included, so each
					    			// time the file count lands on a multiple of 1000 the scan
					    			// pauses 200 ms to ease load.
					    			if(filesScanned % 1000 == 0)
					    			{
					    				try
					    				{
					    					 Thread.sleep(200);
					    				}
					    				catch(Exception e)
					    				{
					    					e.printStackTrace();
					    				}
					    			}
	
								    // Look deeper if folder and continue scanning
								    if (!(sampleFile.isFile())){
								    	File[] children = null;
			    	                    children = Util.cleanListFiles(sampleFile);

										// subDirs counts only folders pushed on this stack;
										// folders given to a parallel worker do not stop the
										// current folder from being popped.
										if( children != null && recurse == true)
										{
											deviceSet.setStrCurrentFileName("Scanning " + Util.shortenFileName(sampleFile.getAbsolutePath()));

											if(parallelProcessing == true && this.syncWorkers < maxSyncWorkers) {
												
												if(incrementDecrementSyncWorkersCount(1,  sampleFile.getAbsolutePath()) ){
													SyncFolderUploadThread parallelworker = new SyncFolderUploadThread(this, sampleFile, inotift, recurse );
													parallelworker.start();
												}
											}
											else
											{
												subDirs++;
												dirStack.push(sampleFile);
											}
										}
	
									// create a new monitor for the directory
											if (MetaTrunxInterface.hostType>2000 ){
												if(this.macFileSystemWatcher == null){
													MacNativeFileSystemWatcher macFileSystemWatcher = new MacNativeFileSystemWatcher(inotifyList);
													macFileSystemWatcher.addFolderForMonitoring(sampleFile.getAbsolutePath());
												}
												else {
													this.macFileSystemWatcher.addFolderForMonitoring(sampleFile.getAbsolutePath());
												}
											}
										}
									}
							    	
							// wait for all workers to finish
									while(this.syncWorkers > 0){
										try{
											Thread.sleep(200);
										} catch(Exception ex){
											ex.printStackTrace();
										}
									}
	
							// With no sub-folders pushed, the folder is popped, and the loop keeps
							// popping while the new top is the parent of the folder just popped.
							// With stack [Root, A, B, C], popping C stops at B because B is not
							// C's parent. Once B is done, B, A and Root are popped in turn, each
							// overlay updated as it goes.
							if (subDirs==0){
								File popFile=null;
								
								if(dirStack.empty()==false)
					    		 {
					    			 popFile =(File) dirStack.pop();
					    			 overlayUtil.updateOverlayStatus(popFile);
									
									 
					    			 String popStr = popFile.getParent();
					    			 
					    			 File peekFile = null;
					    			 String peekStr = "";
									
					    			 if(dirStack.empty() == false){
					    				 peekFile = (File) dirStack.peek();	
					    				 peekStr = peekFile.getAbsolutePath();
					    			 }
										
					    			 while(( dirStack.empty() == false) && popStr.equals(peekStr))
					    			 {
					    				popFile =(File) dirStack.pop();
					    				overlayUtil.updateOverlayStatus(popFile);
										if(dirStack.empty())
											break;
					    				peekFile = (File) dirStack.peek();
					    				popStr = popFile.getParent();
						    			peekStr = peekFile.getAbsolutePath();
										 
					    			 }
					    		 }
							}
						}
						else
						{
				    		 // A folder that cannot be listed is popped at once so the walk
				    		 // continues with the rest of the stack.
				    		 File popFile =(File) dirStack.pop();
			    			 overlayUtil.updateOverlayStatus(popFile);
			    		 }
					}
		    	} else if (filesAndDirs==null) {
	              deviceSet.setStrCurrentFileName(uploadDirectory.getAbsolutePath()  + " is inaccessible");
				  this.trunkInterface.addErrorrLog(uploadDirectory.getAbsolutePath(), "Path is inaccessible");
				  this.taskError = true;
			} 
		}
		
		/**
		 * Handles each start location in turn. A single file is walked directly. For a folder, the
		 * cloud sync target is first registered under the folder's local path if the database has
		 * no record for it. The folder is then fully scanned, and the overlays of all its
		 * ancestors up to the filesystem root are refreshed. An exception stops the remaining
		 * locations, yet the method still returns true.
		 */
		private  boolean scan()
		{
			try
			{
				deviceSet.setStrCurrentFileName("Processing");
	
				// scan local for new files
				for(int i = 0; i < startFileLocations.length; i++)
				{
					if( startFileLocations[i].isFile())
					{
							putEFSTreeIterative(startFileLocations[i], false);
							trunkInterface.refreshExplorer(startFileLocations[i].getAbsolutePath(), true);
					}
					else
					{
						ArrayList dirArrayList = new ArrayList();
						dirArrayList.add(startFileLocations[i].getAbsolutePath());
						ArrayList syncEFSObjectArrayList = trunkInterface.getEFSObjectsByPath(dirArrayList);
												
						if (syncEFSObjectArrayList.size()==0){
							 EFSObject syncEFSObject = trunkInterface.getCloudSyncTarget();
							 syncEFSObject.setLocalObjectPath(startFileLocations[i].getAbsolutePath());
							 trunkInterface.accessTransferList(0, syncEFSObject);
						}
						
						scanIterative(startFileLocations[i], false, true, false);
						System.out.println("SyncUploadThread finished scanning....");
						File parentFile = startFileLocations[i].getParentFile();
						while(parentFile != null)
						{
							overlayUtil.updateOverlayStatus(parentFile);
							parentFile = parentFile.getParentFile();
						}
						
						trunkInterface.refreshExplorer(startFileLocations[i].getAbsolutePath(), true);
					}
				}	
			}
			catch(Exception e)
			{
				Util.debug("AutomoatedUploadTask:index: " + e.getMessage());
				Util.debugException(e);
			}
			
			return true;
		}

		public long getTransferred() {

			return this.uploadSize;
		}

		public long getTotalSize() {
			return deviceSet.getLength()	;
		}
		
		/**
		 * Registers every existing start location with a watcher chosen by hostType: a polling
		 * FileSystemWatcher below 0, the Windows watcher below 2000, the native Mac watcher at
		 * exactly 2000, and one shared MacFileSystemWatcher above 2000. Every watcher feeds
		 * inotifyList. Only the shared Mac watcher is started here, once, after all folders are
		 * added.
		 */
		public void startMonitoring()
		{
			try
			{
				String monitorDirPath;
				File[] monitorDir = this.deviceSet.getStartLocation();
				
				boolean isMonitoring = false;
				for(int i = 0; i < monitorDir.length; i++)
				{
					if(monitorDir[i].exists())
					{
						isMonitoring = true;
						monitorDirPath = monitorDir[i].getAbsolutePath();
						System.out.println(deviceSet.getRuleSet().getName() + " monitoring " + monitorDirPath);
						if (MetaTrunxInterface.hostType<0 )
						{
							FileSystemWatcher fileSystemWatcher = new FileSystemWatcher(monitorDirPath, 16, true);
							fileSystemWatcher.addEventListener(new FileSystemEventListener()
							{
								public void fileSystemChanged(String filePath)
								{
									try
									{
										inotifyList.add(filePath);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
							});
							fileSystemWatcher.start();
						}
						else if (MetaTrunxInterface.hostType<2000)
						{
							WindowsFileSystemWatcher windowsFileSystemWatcher = new WindowsFileSystemWatcher(inotifyList);
							windowsFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
						}
						else if (MetaTrunxInterface.hostType==2000){
							MacNativeFileSystemWatcher macFileSystemWatcher = new MacNativeFileSystemWatcher(inotifyList);
							macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
						}
						else
						{
							if(this.macFileSystemWatcher == null){
								this.macFileSystemWatcher = new MacFileSystemWatcher(inotifyList);
								this.macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
							}
							else {
								this.macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);

								}
						}
					}
				}
				
				// If no start location exists, nothing is monitored, and the user sees a status
				// message instead.
				if(isMonitoring)
				{
					if(this.macFileSystemWatcher != null)
						this.macFileSystemWatcher.start();
				}
				else
				{
					deviceSet.setStrCurrentFileName("Could not find folders for this job");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}



		/**
		 * Handle inotify file system events
		 */
		
		public void handleInotifyList()
		{
			try{
				while(deviceSet.isStopTransfer() == false && deviceSet.isStoppedTransfer() == false)
				{
					deviceSet.clearFileList();
					
					try{
						Thread.sleep(1000);
					} catch(Exception e){
						e.printStackTrace();
					}
					
					while(inotifyList.isEmpty() == false)
					{
						String key = (String) inotifyList.poll();
						File handleFile = new File(key);
						
						//ignore files starting with a tilde
						if(handleFile.getName().startsWith("~")){
							continue;
						}
						
						
						//ignore IconXX files on Mac
						if (MetaTrunxInterface.hostType == 2000 && handleFile.getName().startsWith("Icon"))
						{
							if(handleFile.isFile() && handleFile.length() == 0)
								continue;
						}
						
						
						
						//if its an Icon? file don't touch it
						if (trunkInterface.macIconFiles.get(key) != null)
						{
							continue;
						}
						
					    long fileModified = handleFile.lastModified();
					    
					    Calendar dtNow = Calendar.getInstance();
					    long dtNowLong = dtNow.getTimeInMillis();
					    
					    long diff = dtNowLong - fileModified;
					    
	
					    
						// Names containing "new", such as a fresh "New Folder", are held back
						// while modified less than 60 s ago. The path is re-queued after a
						// one-second sleep, so a folder created 10 s ago is retried about 50 more
						// times until the user has probably renamed it.
						if(handleFile.getName().toLowerCase().indexOf("new") != -1 && handleFile.exists())
						{
							if(diff < 60000)
							{
								Thread.sleep(1000);
								inotifyList.add(key);
								continue;
							}
						}
					 
						
						
						if(handleFile.getName() == null || handleFile.getName().toLowerCase().equals("desktop.ini") || handleFile.getName().toLowerCase().equals(".ds_store")
								 || handleFile.getName().toLowerCase().startsWith("~") )
						{
							continue;
						}
						 
						
						//ignore IconXX files on Mac
						if (MetaTrunxInterface.hostType == 2000 && handleFile.getName().startsWith("Icon"))
						{
							if(handleFile.isFile() && handleFile.length() == 0)
								continue;
						}
						
						
						// Paths whose transfer-list status is above 1 are skipped here and again
						// when the event is handled.
						int overlayStatus = trunkInterface.getTransferListStatus(handleFile.getAbsolutePath(), 0);
						
						 
						if(overlayStatus > 1)
							continue;
						
						// Files that need an upload show the scheduled overlay now, before the
						// consumer gets to them.
						if(handleFile.exists())
						{
							/* Code to update the status of the overlays to pending. Should be removed if file check 
							 * is quick enough
							*/
							if(checkIfFileNeedsUpload(handleFile))
							{
								// this should be gone if the differentiate call is light weight
								trunkInterface.setOverlayStatus(handleFile.getAbsolutePath(), OverlayThread.ICON_STATE_SCHEDULED);
								
							}
							
						}
	
						 
						// stop over aggressive producers
						while(inotifyHandleList.size() == this.inotifyHandleListSize)
						{
							try
							{
								Thread.sleep(100);
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
						
						
						 
						// For a deleted path, the walk climbs to the highest missing ancestor. If
						// C:\Sync\A was removed, an event for C:\Sync\A\B\f.txt resolves to
						// C:\Sync\A. The event is dropped when that object is already marked as
						// locally deleted.
						if(handleFile.exists() == false)
						{
							File deletedChild = handleFile;
							File parentFolder = handleFile.getParentFile();
							while(parentFolder.exists() == false)
							{
								deletedChild = parentFolder;
								parentFolder = parentFolder.getParentFile();
							}
							EFSObject efsObject = trunkInterface.getEFSObjectByPath(deletedChild.getAbsolutePath());

							// skip objects that are already marked as deleted, as a folder can be reported deleted more than once
							if(efsObject != null && (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED || efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED))
								continue;
						}
						inotifyHandleList.add(handleFile.getAbsolutePath());
					}
					
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		// get delete/moved files that are still present on the path
		private boolean recoverDeletedObject(File handleFile) {
			
			try{
				
				EFSObject efsObject = trunkInterface.getEFSObjectByPath(handleFile.getAbsolutePath());
				if(efsObject == null || efsObject.getObjectState() != ThreadXData.OBJECT_STATE_LOCAL_DELETED || handleFile.exists() == false )
					return false;
				int iUpdatedState = ThreadXData.OBJECT_STATE_SYNC;
				
				// A restored object inside a sync share gets its share entry back before the state
				// change is sent.
				if(isSyncShareObject(handleFile) && efsObject.getSyncShareEntry() == null)
				{
					efsObject.setSyncShareObject(true);
					efsObject.setSyncShareEntry(getSyncShareEntry(efsObject));
				}
				
				boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState( efsObject, iUpdatedState);
				
				if(trunkUpdate)
				{
					this.syncRestoredFilesHashtable.put(efsObject.getObjectUUID().getGuid(), 1);
					syncDatabaseInterface.updateRecordObjectState(efsObject.getObjectUUID().getGuid(), iUpdatedState, efsObject.isFile()); 
					return true;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			return false;
		}
		
		/**
		 * Waits until the file length stops growing
		 * @param handleFile
		 */
		private void waitForFileChangesToFinish(File handleFile)
		{
			try
			{
				if(handleFile.isFile())
				{
					long oldLength = handleFile.length();
					try
					{
						Thread.sleep(1000);
						
						long newLength = handleFile.length();
						while(newLength > oldLength)
						{
							oldLength = newLength;
							Thread.sleep(1000);
							newLength = handleFile.length();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		
	/**
	 * Consumer loop that drains inotifyHandleList and returns once it is empty. The job counts as
	 * running from the first item taken until the queue empties. New folders are uploaded and
	 * rescanned, changed files go to SyncWorker threads, and deleted paths trigger cleanup of
	 * their nearest existing folder.
	 */
	public void handleInotifyChanges()
	{
	 try{
		 boolean processing = false;
			
		 while(true)
		 {
				// Peeking first lets the method decide about the running-job counter before taking
				// an item.
				Object obj = inotifyHandleList.peek();
			 	if(obj == null)
			 	{
			 		if(processing)
			 			synchronized (SharedData.class) { SharedData.totalJobsRunning--; }
			 		return;
			 	}
			 	if(!processing)
			 	{
			 		synchronized (SharedData.class) { SharedData.totalJobsRunning++; }
			 		processing = true;
			 	}
				String key = inotifyHandleList.poll();
				
				
				if(key == null)
					return;

				File handleFile = new File(key);
				// Paths still in the current transfer list with a status above 1 are left for the
				// transfer that owns them.
				int overlayStatus = trunkInterface.getTransferListStatus(handleFile.getAbsolutePath(), TrunkInterface.findCurrentTransferList);

				if(overlayStatus > 1)
					continue;
				
				
				if(handleFile.exists())
				 {
					 if(handleFile.isFile() == false)
					 {
						int differentiateValue = syncDatabaseInterface.differentiate(handleFile);
						
						// Folders that differentiate reports as 2 (new) are uploaded and rescanned;
						// the rescan carries the event flag.
						if(differentiateValue == 2)
						{
							Util.cleanListFiles(handleFile );
							

							putEFSObject(handleFile, true);
						
							scanIterative(handleFile, true, true, false);
						}
						// The polling watcher reports only the folder whose entries changed, so
						// its files are compared here.
						else if (macFileSystemWatcher != null)
							scanIterative(handleFile, true, true, false);
							 							
						// The folder's overlay is refreshed whether or not it was uploaded or
						// rescanned.
						overlayUtil.updateOverlayStatus(handleFile);
					 	
					 }
					 else
					 {
						 // Changed files take a worker slot with the same wait and de-duplication
						 // as the scan. Unchanged files have the complete state spread through
						 // their overlay.
						 if(this.checkIfFileNeedsUpload(handleFile)){
							     
							 	while(maxSyncWorkers <= this.syncWorkers)
							    {
							    	try{
							    		Thread.sleep(200);
							    	}
							    	catch(Exception ex)
							    	{
							    		ex.printStackTrace();
							    	}
							    }
							    
							    if(this.incrementDecrementSyncWorkersCount(1, handleFile.getAbsolutePath()) ){
							    	SyncWorker syncWorker = new SyncWorker(this, handleFile, true);
							    	syncWorker.start();
							    }
						}	
						else {
								overlayUtil.propagateChange(handleFile, OverlayThread.ICON_STATE_COMPLETE);
						}
					 }
				 }
				else
				{
					// walk up to the nearest folder that still exists
					while(handleFile.exists() == false)
					{
						handleFile = handleFile.getParentFile();
					}
					// Deletion handling runs on the nearest existing folder, in event mode, so
					// protected counts and sizes are lowered for each object it updates.
					manageVersionsAndDeletedChildren(handleFile, true);
				}
		 }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

			 
			/**
			 * checks the queues and returns true if there are no more files to upload
			 * @return
			 */
			public boolean handledAllFiles()
			{
				// True only when indexing has finished and at least one file was counted, with
				// every counted file transferred; a job with zero files always reports false.
				if(this.deviceSet.isIndexing() == false &&  deviceSet.isIndexed() && this.deviceSet.getIFileCount() != 0  && deviceSet.getIFileCount() == this.deviceSet.getIFileTransferredCount())
					return true;
				else
					return false;
			}
			/**
			 * returns true if the job must run
			 * @return
			 */
			
			public boolean timeToRun()
			{
				
				try
				{
					
					// don't start a job set to manual
					if(deviceSet.getRuleSet().getEnabled() == false)
						return false;
					
					boolean alreadyRun = deviceSet.hasAlreadyRun();
				
					Calendar dtNextScheduled = deviceSet.getNextScheduled(); 
					Calendar dtNow = Calendar.getInstance();
					
					long nextMillis = dtNextScheduled.getTimeInMillis();
					long nowMillis = dtNow.getTimeInMillis();	
					long differenceMillis = nowMillis - nextMillis;
					
					// The job runs only once the current time is strictly past the next scheduled
					// time. An equal millisecond gives a difference of 0 and returns false; one
					// millisecond later returns true. Exceptions also return false.
					if( differenceMillis <= 0)
						return false;
					else
						return true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return false;
			}
			
			
			
			/**
			 * Does nothing unless the sync database lists deleted children under checkFile.
			 * Otherwise it marks those children as locally deleted. Locally deleted objects older
			 * than 30 become version-purged, and versions older than 30 become purged. For each
			 * current child and each archived deleted child, the extra versions are also marked
			 * purged. The age and count meaning comes from the database queries.
			 */
			public void manageVersionsAndDeletedChildren(File checkFile, boolean inotifyMode)
			{
				File[] filesAndDirs = Util.cleanListFiles(checkFile );
				int listCounter = 0;
				
				if (filesAndDirs!=null)
				{
			    	listCounter = filesAndDirs.length;
				}
				
				ArrayList deletedChildren = syncDatabaseInterface.getDeletedChildren(checkFile.getAbsolutePath());
				
				
				if(deletedChildren.size() <= 0 && checkFile.exists() == false)
				{
					
				}
				if(deletedChildren.size() == 0)
					return;
				
				updateObjects(deletedChildren, ThreadXData.OBJECT_STATE_LOCAL_DELETED, inotifyMode);
				// The cutoffs are constants, so each of the following branches always runs.
				int cutoff = 30;
				
				if( cutoff >= 0)
				{	
					ArrayList olderDeletedObjects = syncDatabaseInterface.getObjectsOlderThan(checkFile.getAbsolutePath(), true, ThreadXData.OBJECT_STATE_LOCAL_DELETED, 30);
					for(int i = 0; i < olderDeletedObjects.size(); i++ )
					{
						EFSObject efsObject = (EFSObject) olderDeletedObjects.get(i);
						// Folders get version-purged state set in memory and an update-children
						// background task, because updateObjects skips folders for that target
						// state.
						if(efsObject.isFile() == false)
						{
							efsObject.setObjectState(ThreadXData.OBJECT_STATE_VERSION_PURGED);
							this.trunkInterface.createTask(efsObject, BackgroundTasksQueries.TASK_TYPE_UPDATE_CHILDREN);
						}
					}
					updateObjects(olderDeletedObjects, ThreadXData.OBJECT_STATE_VERSION_PURGED, inotifyMode);
				}
				
				cutoff = 30;
				if( cutoff >= 0)
				{
					ArrayList olderVersions = syncDatabaseInterface.getObjectsOlderThan(checkFile.getAbsolutePath(), true, ThreadXData.OBJECT_STATE_VERSION, 30);
					updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
				}
				
				// mark versions beyond the cutoff count to be purged
				cutoff = 10;
				if( cutoff >= 0)
				{
					// A folder that cannot be listed is treated as empty, so only its archived
					// deleted children are checked for extra versions.
					File[] children = Util.cleanListFiles(checkFile);
						

					if(children == null)
						children = new File[0];
					for(int i = 0; i < children.length; i++)
					{
						ArrayList olderVersions = syncDatabaseInterface.getObjectsOlderThanCount(children[i].getAbsolutePath(), false, ThreadXData.OBJECT_STATE_VERSION, cutoff);
						updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
					}
					
					// version folder manager
					ArrayList archivedObjects = syncDatabaseInterface.getAllDeletedChildren(checkFile.getAbsolutePath()); 
					for(int i = 0; i < archivedObjects.size(); i++)
					{
						EFSObject archivedObject = (EFSObject)archivedObjects.get(i);
						ArrayList olderVersions = syncDatabaseInterface.getObjectsOlderThanCount(archivedObject.getLocalObjectPath(), false, ThreadXData.OBJECT_STATE_VERSION, cutoff);
						updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
					}
				}
			}
			
			
			/**
			 * Moves each object to iNewState, except folders headed for version-purged. Objects
			 * with both IDs set change state in the cloud first; only on success are the database
			 * record and the in-memory state and status updated. Objects missing an ID lose their
			 * local metadata instead. An exception aborts the rest of the list.
			 */
			public void updateObjects(ArrayList children, int iNewState, boolean inotifyMode) 
			{
				try
				{
					for(int i = 0; i < children.size(); i++)
					{
						EFSObject efsObject = (EFSObject) children.get(i);
						String objectID = efsObject.getObjectUUID().getGuid();
						String parentID = efsObject.getParentUUID().getGuid();
						
						if ( iNewState!= ThreadXData.OBJECT_STATE_VERSION_PURGED || efsObject.isFile())
						{		
							// code to handle renamed syncshare.
							File thisFile = new File(efsObject.getLocalObjectPath());
							// Objects under an active sync share get their share entry re-attached
							// before the state change, so a renamed shared folder still carries
							// its entry.
							if(isSyncShareObject(thisFile))
							{
								efsObject.setSyncShareObject(true);
								efsObject.setSyncShareEntry(getSyncShareEntry(efsObject));
							}
							
							System.out.println("Updating object = " + efsObject.getLocalObjectPath() + " objID = " + objectID + " parID = " + parentID + " new state = " + iNewState);
							if(objectID.equals("") == false && parentID.equals("") == false)
							{
								boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState( efsObject, iNewState);
									
								if(trunkUpdate)
								{
									syncDatabaseInterface.updateRecordObjectState(efsObject.getObjectUUID().getGuid(), iNewState, efsObject.isFile());
									efsObject.setObjectState(iNewState);
									efsObject.setStatus(efsObject.getObjectStateStr());
								}
	
								// In event mode the protected counters drop even when the cloud
								// update failed; a 2 MB file lowers the protected length by
								// 2,097,152.
								if(inotifyMode)
								{
									deviceSet.setIFileProtectedCount(deviceSet.getIFileProtectedCount() - 1);									
									deviceSet.incrementProtectedLength(  0 - efsObject.getSizePlainBytes());
								}
								
							}else {
								syncDatabaseInterface.deleteMetaData(efsObject.getLocalObjectPath());
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			@SuppressWarnings("unused")
			private void handleEmptyFolder(String path)
			{
				ArrayList children = null;
				String emptyFolderGuid = syncDatabaseInterface.getObjectID(path);
				if(emptyFolderGuid != null)
				{
					children = trunkInterface.backupListAll(emptyFolderGuid);
				}
				else
				{
					// get a list of all the folders
					//split the path
					String seperator = File.separator;
					StringTokenizer st = new StringTokenizer(path, seperator);
					String machinePath = "/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost;
					EFSObject parentObject = trunkInterface.getMachineObject();
					String parentPath = "";
					String findName;
					 
					 while(st.hasMoreElements())
					 {
						 findName = st.nextToken();
						 ArrayList arrayList = trunkInterface.backupListAll(parentObject.getObjectUUID().getGuid());
						 parentObject = null;
						 if(arrayList != null && arrayList.size() != 0)
						 {
							for(int i = 0; i < arrayList.size(); i++)
							{
							 	EFSObject child = (EFSObject) arrayList.get(i);
								String childPath = parentPath + File.separator + child.getObjectName();
								 // A child whose name ends in a colon is a drive, so its name is
								 // used as its whole path. For "C:\Data" the walk gives child "C:"
								 // the path "C:", then "Data" the path "C:\Data".
								 if(child.getObjectName().endsWith(":"))
									childPath = child.getObjectName();
								child.setLocalObjectPath(childPath);
								File childFile = new File(childPath);
								trunkInterface.accessTransferList(0, child);
								if(child.getObjectName().toLowerCase().equals(findName.toLowerCase()))
								{
									 parentObject = child;
									 parentPath = child.getLocalObjectPath();
								 	 break;
								}
							}
							if(parentObject == null)
								return;
						}
						else
						{
							return;
						}
					 }
					 children = trunkInterface.backupListAll(parentObject.getObjectUUID().getGuid());
				}
				
				if(children == null || children.size() == 0)
					return;
				for(int i = 0; i <children.size(); i++ )
				{
					EFSObject child = (EFSObject) children.get(i);
					String childPath = path + File.separator + child.getObjectName();
					child.setLocalObjectPath(childPath);
					trunkInterface.accessTransferList(0, child);
				}
				return;
			}
			
			
			/**
			 * True when the lowercased path lies under a non-revoked sync share whose local folder
			 * still exists. The share path has a separator appended, so "c:\sync\docs" matches
			 * "c:\sync\docs\a.txt" but not "c:\sync\docs2\a.txt". Exceptions are printed and give
			 * false.
			 */
			private boolean isSyncShareObject(File checkFile)
			{
				try
				{
					ArrayList syncShareObjects = deviceSet.getSyncShares();;
					if(syncShareObjects != null)
					{
						EFSObject syncShareObject = null;
						for(int i = 0; i < syncShareObjects.size(); i++)
						{
							syncShareObject = (EFSObject) syncShareObjects.get(i);
							if(syncShareObject.getSyncShareState() != SharedData.SYNC_SHARE_EVENT_REVOKED)
							{
								String checkFilePath = checkFile.getAbsolutePath().toLowerCase();
								String syncSharePath = syncShareObject.getLocalObjectPath() +  File.separator;
								// A share with an empty local path has it filled in first: a
								// "Sharer" entry from its database record by GUID, and any other
								// entry from the sync folder path plus its name.
								if("".equals(syncShareObject.getLocalObjectPath()))
								{
									if(syncShareObject.getSyncShareEntry() != null && syncShareObject.getSyncShareEntry().getStrFileType().equals("Sharer")){
										// read efsobject from database as this object's localobject path isn't refreshed
										EFSObject localSyncShareObject = trunkInterface.getEFSObjectByGuid(syncShareObject.getObjectUUID().getGuid());
										syncShareObject.setLocalObjectPath(localSyncShareObject.getLocalObjectPath());
									}
									else 
										syncShareObject.setLocalObjectPath(CalbeVo_2.syncFolderPath + File.separator + syncShareObject.getObjectName());
									syncSharePath = syncShareObject.getLocalObjectPath() +  File.separator;
								}
								if(syncSharePath.equals("") == false && checkFilePath.indexOf(syncSharePath) != -1)
								{
									System.out.println("SYNC_SHARE_OBJECT: Path " + checkFilePath + "  syncSharePath = " + syncSharePath);
									File syncShareFolder = new File(syncSharePath);
									if(syncShareFolder.exists())
										return true;
									else
										System.out.println("Shared folder removed " + syncSharePath);
								}
							}
						}
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				 
				
				return false;
			}
			
			
			/**
			 * Returns the object's own entry if it has one. Otherwise it returns the entry of the
			 * first Sharer share whose lowercased local path occurs in the object's lowercased
			 * path. The result is null when none matches or on an exception.
			 */
			private com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem getSyncShareEntry(EFSObject efsObject)
			{

				try
				{
					if(efsObject.getSyncShareEntry() != null)
						return efsObject.getSyncShareEntry();
					
					ArrayList syncShareObjects = deviceSet.getSyncShares();;
					if(syncShareObjects != null)
					{
						EFSObject syncShareObject = null;
						for(int i = 0; i < syncShareObjects.size(); i++)
						{
							String checkFilePath = efsObject.getLocalObjectPath().toLowerCase();
							
							syncShareObject = (EFSObject) syncShareObjects.get(i);
							String syncSharePath = syncShareObject.getLocalObjectPath().toLowerCase();
							if(checkFilePath.indexOf(syncSharePath) != -1 && syncShareObject.isSharerSyncObject())
							{
								return syncShareObject.getSyncShareEntry();
							}
						}
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				 
				
				return null;
			}



			/**
			 * Returns the live queue itself, so other threads read and take from the same queue
			 * this class fills.
			 */
			public LinkedBlockingQueue <String> getInotifyHandleList() {
				return inotifyHandleList;
			}


			/**
			 * Synchronized on this thread object, like findChild and checkIfFileNeedsUpload. A
			 * positive i refuses a path that already holds a slot, returning false without
			 * changing the count. A negative i frees the path and always succeeds. When two events
			 * arrive for one file, the second registration is refused.
			 */
			public synchronized boolean incrementDecrementSyncWorkersCount(int i, String uploadFilePath) {
				if(i > 0)
				{
					if(this.syncWorkerList.get(uploadFilePath) != null)
						return false;
					else
						this.syncWorkerList.put(uploadFilePath, 1);
				}
				else
				{
					this.syncWorkerList.remove(uploadFilePath);
				}
				
				this.syncWorkers += i;
				return true;
			}
			/**
			 * Decides whether a file must be uploaded. desktop.ini and thumbs.db never are, and
			 * neither is a path already in the current transfer list. Otherwise the database's
			 * differentiate result decides: any non-zero value means upload. Zero means unchanged,
			 * which gives recoverDeletedObject a chance to restore a locally deleted record first.
			 */
			public synchronized boolean checkIfFileNeedsUpload(File uploadThisFile) {
				try {
				
					String strFileName = uploadThisFile.getName().toLowerCase();
					if (strFileName.equals("desktop.ini") ||strFileName.equals("thumbs.db")) return false;
					
					if ((this.trunkInterface.getTransferListStatus(uploadThisFile.getAbsolutePath(), TrunkInterface.findCurrentTransferList) > 0)) {
						System.out.println("File is already being transferred " + uploadThisFile.getAbsolutePath());
						return false;
					}
					
			 		if (uploadThisFile!=null){	
			 			int differentiateValue = syncDatabaseInterface.differentiate(uploadThisFile);
			 			if(differentiateValue!=0) {
			 				return true;
			 			}
			 			 else {
			 				// Recover deleted objects to the metadata.
				 			recoverDeletedObject(uploadThisFile);
			 		    }
			 			return false;
	
			 		}
				} catch (Exception e){
					e.printStackTrace();
				}
				
				// Reached only after an exception, so uncertain files are treated as needing
				// upload rather than being skipped.
				System.out.println("1File needs to be uploaded " + uploadThisFile.getAbsolutePath());
 				return true;
			}
			
	
			
			public OverlayUtil getOverlayUtil() {
				return overlayUtil;
			}
				
	}
