/*
 * Runs one backup job on its own thread, mirroring local files and folders onto the trunk under
 * the machine object and then, for enabled continuous-schedule rule sets, watching the start
 * locations and uploading changes. run first calls scan, which sends each start location through
 * scanIterative or straight to putEFSTreeIterative. putEFSTreeIterative walks a path one component
 * at a time, reusing trunk objects it finds and creating the rest. Once the scan is done,
 * startMonitoring registers file system watchers that feed paths into inotifyList.
 * handleInotifyList then drains that queue in rounds and, when timeToRun allows, passes the
 * collected paths to handleInotifyChanges. manageVersionsAndDeletedChildren applies deletes and
 * the version retention rules to each folder that is finished.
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

import CalbeVo.Database.BackgroundTasks.BackgroundTasksQueries;
import CalbeVo.FileSystemWatcher.FileSystemEventListener;
import CalbeVo.FileSystemWatcher.FileSystemWatcher;
import CalbeVo.FileSystemWatcher.MacFileSystemWatcher;
import CalbeVo.FileSystemWatcher.MacNativeFileSystemWatcher;
import CalbeVo.FileSystemWatcher.WindowsFileSystemWatcher;
import CalbeVo.CalbeVo_2;
import CalbeVo.OverlayThread;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.TrunkInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Each instance is used once. Fields such as taskError, newDirScanned, filesScanned and
 * macFileSystemWatcher carry state from the scan phase into the monitoring phase, while the static
 * fields are shared by every running job.
 */
public class ServiceBackupTask<V> extends Thread {

	/**
	 * Holds the job's progress state, its rule set and the stop and pause flags that every loop in
	 * this class polls.
	 */
	private BackupSet backupSet;

	private TrunkInterface trunkInterface;

	/**
	 * Roots that scan processes in order. Each one may be a single file or a directory.
	 */
	private File startFileLocations[];

	/**
	 * Grows by the file's length after each putEFSTreeIterative call that returns, whether or not
	 * it succeeded, and is reported through getTransferred.
	 */
	private long uploadSize = 0;

	/**
	 * Set on any failure and never cleared here, so one error marks the whole run and every later
	 * monitoring report.
	 */
	private boolean taskError = false;

	/**
	 * Set to true by scanIterative for each directory it lists, and to false once
	 * putEFSTreeIterative reaches a component it must create. While it is false and differentiate
	 * returns 2, trunk child lookups are skipped.
	 */
	private boolean newDirScanned = true;

	/**
	 * Static, so every job shares it. It is recomputed as 1000 divided by the number of running
	 * jobs; for example, 4 jobs give 250.
	 */
	private static int sleepFrequency = 1000;
	
	private static boolean parallelProcessing = true;
	
	private static int parallelThreads = 5;

	private int thisParallelWorkers = 0;

	private Explorer trunkExplorer;
	
	private EFSObjectContainer efsObjectContainer;
	
	private TaskManager taskManager;

	/**
	 * Path fragments that isExcluded matches as substrings of the lower-cased absolute path. The
	 * same list is also passed to Util.doesMatch to filter watcher events.
	 */
	private ArrayList excludeList = new ArrayList();

	private File targetFileLocation = null;

	private String currentObjectID;
	
	/**
	 * Concurrent queue of changed path strings. It is handed to every watcher and filled by
	 * watcher threads while handleInotifyList polls it on this thread.
	 */
	private ConcurrentLinkedQueue inotifyList = new ConcurrentLinkedQueue();
	
	/**
	 * Used as a set (value always 1) of paths found during event rounds and not yet uploaded.
	 * handleInotifyChanges walks it, and it is cleared only after that walk.
	 */
	private Hashtable inotifyHandleList = new Hashtable();
	
	private String inotifyLock = "inotifyLock";
	
	/**
	 * Set when a start location is a single file. The polling listener then queues only events for
	 * that exact path, and with several file locations it holds the last one.
	 */
	private String monitoringFile = null;	
	
	private OverlayUtil overlayUtil;

	/**
	 * Counts files across every scanIterative call on this instance and drives the pause every
	 * 1000 entries.
	 */
	private int filesScanned = 0;
	
	/**
	 * Created lazily the first time a folder is registered on hostType 2000 or above, either
	 * during the scan or in startMonitoring. It is started only in startMonitoring.
	 */
	private MacFileSystemWatcher macFileSystemWatcher = null;
	
	public ServiceBackupTask (TaskManager manager, String parentID, File[] startFileLocation, BackupSet backupSet, TrunkInterface trunk) {
		
		this.backupSet = backupSet;
		trunkInterface = trunk;
		this.startFileLocations = startFileLocation;
		taskManager = manager;
		
		trunkExplorer = taskManager.getTrunkExplorer();
		efsObjectContainer = taskManager.getEFSObjectContainer();
		
		// Marks the set as a backup so that later BackupSet calls treat this job as an upload.
		backupSet.setIDirection(BackupSet.directionBackup);

		// These entries are added as they are, while setExcludedDirs adds lower-cased copies of
		// the same two directories as well.
		excludeList.add(BackupSet.trashDir);
		excludeList.add(BackupSet.libraryCacheDir);

		// Below hostType 2000 Windows system folders are skipped. The entries are written in lower
		// case because isExcluded lower-cases the path before matching.
		if (MetaTrunxInterface.hostType < 2000) {
			excludeList.add("c:\\windows");
			excludeList.add("c:\\program files");
			excludeList.add("c:\\$recycle.bin");
			excludeList.add("c:\\recycler");
			excludeList.add("c:\\programdata");
			excludeList.add("c:\\users\\all users");
		}

		setExcludedDirs();
		
		// The shared counter is read without the SharedData.class lock. Zero is mapped to 1 so the
		// division never divides by zero; for example, 3 running jobs give 333.
		int currentJobsRunning = SharedData.totalJobsRunning;
		if (currentJobsRunning == 0) {
			currentJobsRunning = 1;
		}
		
		sleepFrequency = 1000/currentJobsRunning;
		
		overlayUtil = new OverlayUtil(trunkInterface);
	}

	public void run() {

		try {

			// Incremented and decremented under the SharedData.class lock, the same lock that
			// handleInotifyChanges uses for its own increment and decrement.
			synchronized (SharedData.class) { SharedData.totalJobsRunning++; }

			//Start Scan
			boolean result = scan();
			
			synchronized (SharedData.class) { SharedData.totalJobsRunning--; }
			
			//This is officially the finish transfer call
			//We need to let and remaining handle file transfers run out before we can finish
			while (backupSet.getParallelWorkers() != 0) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (taskError == true || result == false) {
				Util.debug("ServiceBackupTask: Error");
			}

			SharedData.setTransferStatusMessage("Finished Backup "
					+ backupSet.getRuleSet().getName());
			
		} catch (Exception e) {
			//We can get here from something in the trunkInterface or trunkExplorer calls
			Util.debug("Upload failed: " + currentObjectID);
			taskError = true;
			if (targetFileLocation != null) {
				trunkInterface.addErrorrLog(targetFileLocation.getAbsolutePath(), e.getMessage());
			}
			Util.debugException(e);
			
		}

		// This phase runs even when the scan phase threw, so the set always ends up stopped,
		// completed or monitoring.
		try {
			if (backupSet.isStopTransfer()) {
				backupSet.stopped();
			} else {
				
				// Only enabled continuous rule sets keep the thread alive. handleInotifyList does
				// not return until the transfer is stopped, so the final stop check runs after
				// monitoring ends.
				if ((backupSet.getRuleSet().getEnabled()) && (backupSet.getRuleSet().getScheduleType() == TrunxStub.ScheduleTypes.Continuous)) {					
					// The completion report is sent before the watchers start, so the scan result
					// is published even though this thread then stays in the monitoring loop.
					backupSet.monitoring(taskError);
					trunkExplorer.reportBackupComplete(backupSet
							.populateReport());
					//This starts monitoring
					startMonitoring();
					handleInotifyList();
					
					if (backupSet.isStopTransfer()) {
						backupSet.stopped();
					}
				} else {
					backupSet.completed(taskError);
					trunkExplorer.reportBackupComplete(backupSet
							.populateReport());
				}
			}
			
			// Recomputes the shared interval now that this job has left the count. The catch
			// covers the counter dropping to zero between the check and the division, because it
			// is read without the lock.
			if (SharedData.totalJobsRunning == 0) {
				sleepFrequency = 1000;
			} else {
				
				try {
					sleepFrequency = 1000/SharedData.totalJobsRunning;
				} catch (ArithmeticException e) {
					
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds the metadata for one local path with a fresh random GUID and the given parent GUID.
	 * Any exception is logged and the partly filled object is still returned, so callers never get
	 * null from here.
	 */
	private EFSObject initializeEFSObject(File sourceFile, String parentID,
			String parentPath) {
		EFSObject sourceObject = new EFSObject(trunkExplorer, efsObjectContainer);
		try {
			
			//Set Values
			String name = sourceFile.getName();
			
			// A drive root such as "C:\" has an empty getName, so the first two characters of its
			// absolute path, "C:", become the object name.
			if (name.equals("") && (sourceFile.getAbsolutePath().indexOf(":") != -1)) {
				//this is a drive
				name = sourceFile.getAbsolutePath().substring(0, 2);
			}
			
			sourceObject.setObjectName(name);
			sourceObject.setLocalObjectPath(sourceFile.getAbsolutePath());

			sourceObject.setObjectPath(parentPath);
			String randomUUID = Util.getRandomGuid();

			sourceObject.setObjectUUID(randomUUID);
			sourceObject.setParentUUID(parentID);
			sourceObject.setSizePlainBytes(sourceFile.length());

			// The create and last-accessed dates are taken as now, and only the last-modified date
			// comes from the file itself.
			Calendar dtCreateDate = Calendar.getInstance();
			sourceObject.setCreateDate(dtCreateDate);
			Calendar dtLastModified = Calendar.getInstance();
			dtLastModified.setTimeInMillis(sourceFile.lastModified());
			
			sourceObject.setLastModifiedDate(dtLastModified);
			sourceObject.setLastAccessedDate(dtCreateDate);

			// Anything that is not a plain file, including a path that does not exist, is typed as
			// a directory.
			if (sourceFile.isFile()) {
				//Use the mode that is set for the explorer
				sourceObject.setObjectType(trunkExplorer.getObjectTypeForCurrentSettings());
			} else {
				sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);
			}

		} catch (Exception e) {
			Util.debug("Exception "+e.getMessage());
			Util.debugException(e);
		}

		return sourceObject;
	}

	/**
	 * Returns true when the file was judged unchanged, could not be put in the current transfer
	 * list, was uploaded, or when its last directory component was created. Returns false on
	 * errors, on a stop, or when the loop runs out of components. The finally block removes the
	 * path from the current transfer list only if this call inserted it.
	 */
	public boolean putEFSTreeIterative(File uploadThisFile, boolean inotify)
			throws Exception {
		EFSObject trunkObject = null;
		EFSObject sourceObject = null;
		boolean transferringFile = false;
		try {
			if (uploadThisFile != null) {
				
				//This will be the case when a file has been uploaded since.
				//Handle it here
				if (trunkInterface.differentiate(uploadThisFile) == 0) {
					//this is the same
					
					ArrayList pathArrayList = new ArrayList();
					pathArrayList.add(uploadThisFile.getAbsolutePath());
					ArrayList efsObjectArrayList = trunkInterface.getEFSObjectsByPath(pathArrayList);
					
					if (efsObjectArrayList.size() > 0) {
						EFSObject efsObject = (EFSObject) efsObjectArrayList.get(0);
						if ((efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED) || (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED)) {
							//This is folder has come back
							
							if (uploadThisFile.exists() == true) {
								int iUpdatedState = ThreadXData.OBJECT_STATE_COMPLETE;
								
								if (efsObject.isFile()) {
									iUpdatedState = ThreadXData.OBJECT_STATE_SUPER_COMPLETE;
								} 
								
								boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(efsObject, iUpdatedState);
								if (trunkUpdate) {
									//We've updated trunk, update our local meta data
									trunkInterface.updateEFSDataObjState(efsObject.getObjectUUID().getGuid(), iUpdatedState, efsObject.isFile());
								}
							}					
						}
					}
										
					backupSet.markFileList(uploadThisFile, true);
					return true;
				}
								
				// If the insert call returns false, the file is marked and treated as handled
				// without any upload. A true result makes the finally block delete the entry
				// again.
				if (trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_SCHEDULED) == true) {
					transferringFile = true;
				} else {
					backupSet.markFileList(uploadThisFile, false);
					return true;
				}


				// Used only in the error messages below.
				String machinePath = "/" + BackupSet.backupDir + "/"
						+ MetaTrunxInterface.strHost;
								
				EFSObject machineObject = trunkInterface.getMachineObject();				
				if (machineObject == null) {
					Util.debug("Cannot find target machine " + machinePath);
					trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), "Cannot find target machine " + machinePath);
					return false;
				}

				//Split up name
				String filePath = uploadThisFile.getAbsolutePath();
				String seperator = File.separator;
				
				// StringTokenizer drops empty tokens. For "C:\Users\a.txt" the tokens are "C:",
				// "Users" and "a.txt", and a UNC path loses its leading "\\", which the
				// first-token branch below restores.
				StringTokenizer st = new StringTokenizer(filePath, seperator);
				
				String parentGuid = machineObject.getObjectUUID().getGuid();

				EFSObject foundChild = null;

				String currentPath = "";
				String parentPath = "";

				boolean newCreate = false;

				// Once an earlier call in the same directory has created something, a path for
				// which differentiate returns 2 starts in create mode and skips the per-level
				// trunk listings.
				if (newDirScanned == false && trunkInterface.differentiate(uploadThisFile) == 2) {
					newCreate = true;
				}
				
				// On hostType 2000 and above, seeding with "/" keeps the first token out of the
				// drive/UNC branch, so every component is joined after a separator.
				if (MetaTrunxInterface.hostType >= 2000) {
					currentPath = "/";
				}
				
				// Traced for "C:\Users\a.txt": currentPath becomes "C:", then "C:\Users", then
				// "C:\Users\a.txt", while parentPath lags one step behind as "", "C:" and
				// "C:\Users".
				while (st.hasMoreElements()) {
					
					String token = st.nextToken();
					parentPath = currentPath;

					if (currentPath.equals("")) {
						
						if (filePath.startsWith("\\") == false) {
							currentPath = token;	
						} else {
							currentPath = "\\\\" + token;
						}
						
					} else {
						currentPath = currentPath + seperator + token;  
					}
										
					File currentFile = new File(currentPath);					
					
					// A local folder mapped to another trunk directory replaces parentGuid with
					// the mapped GUID and skips both the lookup and creation for this level.
					if (currentFile.isFile() == false) {
						//if the folder already exists locally and it has been mapped to a different dir on trunk use the mapping
						String dir = currentPath;
						String newParentGuid = trunkInterface.getDirMap(currentPath);
						if (newParentGuid != null) {
							//we got a mapping, just move on to the next folder							
							parentGuid = newParentGuid;
							continue;
						}
					}

					if (newCreate == false) {					
						
						// findChild also reconciles every sibling at this level, so walking a path
						// marks vanished siblings as locally deleted along the way.
						ArrayList children = trunkInterface.backupListAll(parentGuid);

						if (children == null) {
							foundChild = null;
						} else {
							foundChild = findChild(children, parentPath, token);
						}

						// An existing trunk directory is reused, and its GUID becomes the parent
						// for the next component.
						if ((foundChild != null) && (currentFile.isFile() == false)) {
							parentGuid = foundChild.getObjectUUID().getGuid();
							
							trunkInterface.accessTransferList(0, foundChild);
							
							continue;
						}
					}

					newDirScanned = false;

					long diff = 0; // if 0 or less it already exists

					// Times are compared in whole seconds. A local modification at second 1005
					// against a trunk create time of 1000 and a modified time of 1004 gives diff
					// 1, so the file is uploaded again as a new version.
					if ((foundChild != null) && (foundChild.isFile())) {
						long createLong = foundChild.getCreateDateInMillis() / 1000;						
						long modifiedLong = foundChild.getLastModifiedDate().getTimeInMillis() / 1000;
						long currentLong = currentFile.lastModified() / 1000;

						if ((currentLong > createLong)
								|| (currentLong > modifiedLong)) {
							diff = 1;
						}						
					}
					
					// An unchanged file is recorded in the transfer list. Because it is the last
					// component, the loop then ends and the method reaches its final return false.
					if ((foundChild != null) && (diff <= 0)) {
						if (foundChild != null) {
							trunkInterface.accessTransferList(0, foundChild);
							
							backupSet.markFileList(uploadThisFile, false);
						}

						continue;
					}

					// From here on every deeper component is created without a trunk lookup, since
					// a parent that was just created has no children on the trunk yet.
					newCreate = true;

					sourceObject = initializeEFSObject(currentFile, parentGuid, "");

					// During a scan on hostType 2000 and above, each directory created is also
					// registered with the lazily built watcher. Event-driven calls skip this
					// because the folder is already watched.
					if (MetaTrunxInterface.hostType >= 2000) {
						if ((inotify == false) && (currentFile.isFile() == false)){
							if (macFileSystemWatcher == null) {
								macFileSystemWatcher = new MacFileSystemWatcher(inotifyList);
								macFileSystemWatcher.addFolderForMonitoring(currentFile.getAbsolutePath());
							} else {
								macFileSystemWatcher.addFolderForMonitoring(currentFile.getAbsolutePath());
							}
						}
					}					
					

					if (foundChild != null) {
						// Links the new object to the trunk file it replaces, so the upload is
						// stored as a newer version.
						sourceObject.setOlderVersionObject(foundChild);
					}
					
					// The object is exposed on backupSet while it is created and uploaded, and
					// cleared again once it is done.
					backupSet.setCurrentEFSObject(sourceObject);

					try {
						
						// This checks the target file, not the current component, so a target
						// deleted mid-walk stops the call before any trunk create.
						if (uploadThisFile.exists() == false) {
							return false;
						}
						
						sourceObject = trunkExplorer.CreateObject(sourceObject, backupSet);
						
					} catch (Exception e) {
						e.printStackTrace();
						sourceObject.cleanTempFiles();
						sourceObject = null;
						taskError = true;
						trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed. " + e.getMessage());						
						return false;
					}

					if (backupSet.isStopTransfer()) {
						//a transfer was stopped
						if (sourceObject != null) {
							sourceObject.cleanTempFiles();
						}
						return false;
					}

					// A null result from CreateObject is logged as either an oversize failure or a
					// generic create failure, depending on the file's length.
					if (sourceObject == null) {
						try {
							long upFileLength = currentFile.length();
							// Provide a warning to the user that the selected
							// file is too large
							if (upFileLength > Explorer.MAX_FILE_SIZE) {
								taskError = true;
								trunkInterface.addErrorrLog(
										currentFile.getAbsolutePath(),
										"Larger than the maximum allowable size");
							} else {
								taskError = true;
								trunkInterface.addErrorrLog(
										currentFile.getAbsolutePath(),
										"EFS Create failed");
							}
						} catch (Exception e) {
							taskError = true;
							trunkInterface.addErrorrLog(
									currentFile.getAbsolutePath(),
									"EFS Create failed" + e.getMessage());
							e.printStackTrace();
						}
						return false;
					}

					
					//Direct and service creates are uploaded here
					if (sourceObject != null) {				
						// For direct and service creates, the explorer uploads the content. The
						// path is switched to transfer state ICON_STATE_UPLOADING before the upload starts.
						if ((sourceObject.getStatus()
								.equals(com.renlaren.svc.ese.TrunxStub.MethodDetails._CreateDirect)) || (sourceObject.getStatus()
										.equals(com.renlaren.svc.ese.TrunxStub.MethodDetails._CreateService)) ){
							//The explorer will upload the file for us.
							trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_UPLOADING);
							
							// The returned object replaces sourceObject, so the status checks
							// below see the upload result.
							sourceObject = trunkExplorer.uploadFile(sourceObject, backupSet);
						}
					}
										

					// Temporary files are cleaned up before the stop check, so a stopped transfer
					// does not leave them behind.
					sourceObject.cleanTempFiles();

					backupSet.setCurrentEFSObject(null);

					if (backupSet.isStopTransfer()) {
						//a transfer was stopped
						return false;
					}

					// Success statuses are FINISHED, CreateDup and CreateRef. Only a FINISHED
					// upload goes on to the thumbnail step, and any file that reaches this point
					// returns true whatever its status.
					if (sourceObject.isFile()) {
						
						if (sourceObject.getStatus().equals(EFSObjectStatus.FINISHED)
								|| sourceObject.getStatus().equals(com.renlaren.svc.ese.TrunxStub.MethodDetails._CreateDup)
								|| sourceObject.getStatus().equals(com.renlaren.svc.ese.TrunxStub.MethodDetails._CreateRef)) {							
							
							trunkInterface.accessTransferList(0, sourceObject);

							backupSet.markFileList(uploadThisFile, false);

							if (sourceObject.getStatus().equals(com.renlaren.svc.ese.TrunxStub.MethodDetails._CreateDup) == false
									&& sourceObject.getStatus().equals(com.renlaren.svc.ese.TrunxStub.MethodDetails._CreateRef) == false) {
								
																
								if (sourceObject.getSizeZipBytes() != 0) {

								}
								
								// The thumbnail is generated at size 256 and uploaded. Its
								// temporary file is deleted afterwards even if generation or
								// upload threw.
								if((currentFile.isFile() == true) && (Explorer.bCreateThumnails == true)) {
									try {																
										ThumbNailGenerator thumbNailGenerator = new ThumbNailGenerator();
										thumbNailGenerator.createThumbnail(currentFile.getAbsolutePath(), sourceObject.getThumbNailFile().getAbsolutePath(), 256);
										trunkExplorer.uploadThumbToS3(sourceObject, backupSet);
									}catch(Exception ex) {
										ex.printStackTrace();
									}
									
									if (sourceObject.getThumbNailFile().exists()) {										
										sourceObject.getThumbNailFile().delete();
									}
								}
							}
							
						}

						return true;
					} else {
						// A created directory becomes the parent for the next component. If it was
						// the last component, the call ends with true.
						parentGuid = sourceObject.getObjectUUID().getGuid();
						
						if (sourceObject.isFile() == false) {
							trunkInterface.accessTransferList(0, sourceObject);														
							
							if (st.hasMoreElements() == false) {
								return true;
							}
						}						
							
					}					
					
				}

			}

		} catch (Exception e) {
			// Any exception in the walk is logged against the target path, and the current
			// object's temporary files are cleaned up.
			e.printStackTrace();
			taskError = true;
			trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), e.getMessage());
			if (sourceObject != null) {
				sourceObject.cleanTempFiles();
			}
		} finally {
			if (transferringFile) {
				trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
			}
		}

		return false;
	}

	/**
	 * Visits every child rather than stopping at the first match, so all siblings are reconciled.
	 * Names are compared case-insensitively among active objects, and the last match wins.
	 * Children whose local path no longer exists are passed to accessTransferList and moved to
	 * LOCAL_DELETED unless they are already in that state.
	 */
	private EFSObject findChild(ArrayList children, String parent,
			String fileName) {

		EFSObject foundChild = null;

		for (int i = 0; i < children.size(); i++) {

			EFSObject child = (EFSObject) children.get(i);
			
			if ((child.isActiveState())
					&& (child.getObjectName().toLowerCase().equals(fileName
							.toLowerCase()))) {
				foundChild = child;
				if (parent.equals("")) {
					foundChild.setLocalObjectPath(fileName);
				} else {
					foundChild.setLocalObjectPath(parent
							+ File.separator + fileName);
				}
				
				continue;
				
			} else {
				// At the top level the name gets a trailing separator, so a drive child named "D:"
				// resolves to "D:\", the drive root, and not a path relative to the working
				// directory.
				File otherFile = parent.equals("") ? new File(child.getObjectName() + File.separator) : new File(parent
						+ File.separator + child.getObjectName());
				child.setLocalObjectPath(parent.equals("") ? child.getObjectName() : otherFile
						.getAbsolutePath());

				if (otherFile.exists()) {
					if (backupSet.fileSatisfiesRule(otherFile, false) == true) {
						trunkInterface.accessTransferList(0, child);
					}
				} else {
					
					trunkInterface.accessTransferList(0, child);
					// Update meta data as deleted					
					
					try {
						boolean trunkUpdate = false;
						if (child.getObjectState() != ThreadXData.OBJECT_STATE_LOCAL_DELETED) {
							trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(child, ThreadXData.OBJECT_STATE_LOCAL_DELETED );
						}						
						
						if (trunkUpdate) {
							//We've updated trunk, update our local meta data
							trunkInterface.updateEFSDataObjState(child.getObjectUUID().getGuid(), ThreadXData.OBJECT_STATE_LOCAL_DELETED, child.isFile());
						}
						
					} catch (Exception ex) {
						ex.printStackTrace();				
					}

				}
			}

		}

		return foundChild;
	}

	/**
	 * Rejected paths return false. Among them, only files over the maximum size are logged.
	 */
	public boolean putEFSObject(File uploadFile, boolean inotify)
			throws Exception {
		boolean result = false;

		if (backupSet.fileSatisfiesRule(uploadFile, true)) {
			// Blocks for as long as the job is paused, checking once a second, and only then
			// checks for a stop.
			while (backupSet.isPauseTransfer()) {

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (backupSet.isStopTransfer()) {
				return result;
			}

			try {
				
				// An event-driven file may still be being written, so the upload waits until its
				// length stops growing.
				if ((inotify == true) && uploadFile.isFile()) {
					
					//the file is being written to .. now wait for it to finish
					waitForFileChangesToFinish(uploadFile);					
										
				}
				
				result = putEFSTreeIterative(uploadFile, inotify);
				uploadSize += uploadFile.length();

			} catch (Exception e) {

				taskError = true;
				String fileName = uploadFile.getAbsolutePath();
				if (fileName == null) {
					fileName = "---------";
				}

				String message = e.getMessage();
				e.printStackTrace();
				// Keeps only the text in parentheses when both are present. For example, "x.doc
				// (Access is denied)" is logged as "Access is denied".
				if ((message != null) && (message.indexOf('(') != -1 && message.indexOf(')') != -1)) {
					message = message.substring(message.indexOf('(') + 1, message.indexOf(')'));
				}
				
				taskError = true;
				trunkInterface.addErrorrLog(fileName, message);

			}
		} else {
			if (uploadFile.length() > Explorer.MAX_FILE_SIZE) {
				trunkInterface.addErrorrLog(uploadFile.getAbsolutePath(),
						"Larger than the maximum allowable size");
			}
		}

		return result;
	}

	/**
	 * Walks the tree depth-first with an explicit stack. A directory stays on the stack while its
	 * subdirectories are pushed above it, and it is popped, with its overlay updated and versions
	 * managed, once all of them are done. With index true the walk makes no uploads. With inotify
	 * true, watcher registration is skipped and files wait until they stop growing.
	 */
	public void scanIterative(File uploadDirectory, boolean inotify, boolean recurse, boolean index)
			throws Exception {
				
		Stack<File> dirStack = new Stack<File>();		
		
		dirStack.push(uploadDirectory);		
		
		trunkInterface.setOverlayStatus(uploadDirectory.getAbsolutePath(), OverlayThread.ICON_STATE_SCHEDULED);
		
		backupSet.setStrCurrentFileName("Scanning "
				+ Util.shortenFileName(uploadDirectory.getAbsolutePath()));
		
		File[] filesAndDirs;
		File iterateFile = null;

		// Only the root is tested here: an unreadable root is logged as an error, while C:\windows
		// and C:\program files are skipped without one.
		filesAndDirs = uploadDirectory.listFiles();

		if ((filesAndDirs == null) || (uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\windows")) || (uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\program files"))) {
			if (filesAndDirs == null) {
				backupSet.setStrCurrentFileName(uploadDirectory.getAbsolutePath() + " is inaccessible");
				
				trunkInterface.addErrorrLog(uploadDirectory.getAbsolutePath(), "Path is inaccessible");
				taskError = true;
			}
						
		} else {
			
				
			while (dirStack.empty() == false) {
				
				// Honours both the global pause and the job's own pause before each directory.
				while ((SharedData.pauseAllTransfers == true) || (backupSet.isPauseTransfer())) {
	
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
	
				}
						
							
				if (backupSet.isStopTransfer()) {
					return;
				}
				
				// The directory is peeked, not popped. It leaves the stack only in the unwinding
				// step below, once none of its subdirectories remain above it.
				iterateFile = dirStack.peek();
				
				filesAndDirs = Util.cleanListFiles(iterateFile);				
				
				newDirScanned = true;//This must be set for each directory				
				
				if (filesAndDirs != null) {
					
					
					int listCounter = filesAndDirs.length;
					int subDirs = 0;
					int subFiles = 0;
					
					for (int i = 0; i < listCounter; i++) {
						
						File sampleFile = filesAndDirs[i];
						
						// Excluded directories are dropped entirely. Files are not matched against
						// the list here and rely on the rule check in putEFSObject.
						if (sampleFile.isFile()) {
							filesScanned += 1;
							subFiles += 1;
						} else {
							if (isExcluded(sampleFile)) {
								continue;
							}
						}
						
						// When the set filters by extension, directories are not uploaded on their
						// own. They get created as parents of matching files by
						// putEFSTreeIterative.
						if (index == false) {
							
							if (backupSet.isExtensionsExist() && (sampleFile.isFile() == false)) {
								Thread.sleep(200);
							} else {
								putEFSObject(sampleFile, inotify);
							}
							
						}
						
						// Checked after every entry, so each entry also pauses 200 ms while the
						// count sits at a multiple of 1000, including 0 before the first file.
						if ((filesScanned % 1000) == 0) {
							try {
								Thread.sleep(200);
							} catch (Exception e) {
								e.printStackTrace();
							}					
						}
						
						if ((sampleFile.isFile() == false) && (isExcluded(sampleFile) != true)) {
							
							// The listing only tests readability. Unreadable directories are not
							// pushed, and an empty listing still counts as a subdirectory.
							File[] children = Util.cleanListFiles(sampleFile);
							
							if ((children != null) && (recurse)) {
								
								backupSet.setStrCurrentFileName("Scanning "
										+ Util.shortenFileName(sampleFile.getAbsolutePath()));																
																
								subDirs += 1;
								dirStack.push(sampleFile);

							}
							
							if ((MetaTrunxInterface.hostType >= 2000) && (inotify == false)){
								if (macFileSystemWatcher == null) {
									macFileSystemWatcher = new MacFileSystemWatcher(inotifyList);
									macFileSystemWatcher.addFolderForMonitoring(sampleFile.getAbsolutePath());
								} else {
									macFileSystemWatcher.addFolderForMonitoring(sampleFile.getAbsolutePath());
								}												
							}
						}
										
					}
					
					// Unwinding example: with stack [A,B,C] and C a leaf, C is popped. The stack
					// top B is not C's parent, so unwinding stops there. Later, when B turns out
					// to be a leaf and is popped, the top A is its parent, so A is popped too.
					if (subDirs == 0) {
						File popFile = null;
						if (dirStack.empty() == false) {
							popFile = dirStack.pop();
							overlayUtil.updateOverlayStatus(popFile);														
							manageVersionsAndDeletedChildren(popFile, false);
												
							String popStr = popFile.getParent();
							File peekFile = null;
							String peekStr = ""; 
							if (dirStack.empty() == false) {
								peekFile = dirStack.peek();
								peekStr = peekFile.getAbsolutePath();
							}
							
							while ((dirStack.empty() == false) && (popStr.equals(peekStr))) {
								
								popFile = dirStack.pop();
								overlayUtil.updateOverlayStatus(popFile);														
								manageVersionsAndDeletedChildren(popFile, false);
								
								if (dirStack.empty()) {
									break;
								}
								
								peekFile = dirStack.peek();
								
								popStr = popFile.getParent();
								peekStr = peekFile.getAbsolutePath();							
													
							}
						}
					}					
					
				} else {
					//Pop the stack
					File popFile = dirStack.pop();
					overlayUtil.updateOverlayStatus(popFile);
					
				}
				
					
			}
			
			

			Util.debug("Automated Total files scanned = " + filesScanned);			
			
			return;
		}

	}

	/**
	 * A file location is uploaded directly, bypassing the rule check and the pause in
	 * putEFSObject. A directory location is scanned in full, after which every ancestor's overlay
	 * is refreshed up to the root. The first exception abandons the remaining locations and
	 * returns false.
	 */
	private boolean scan() {

		try {

			backupSet.setStrCurrentFileName("Processing");

			for (int i = 0; i < startFileLocations.length; i++) {
												
				if (startFileLocations[i].isFile()) {					
					//we know this is the object
					putEFSTreeIterative(startFileLocations[i], false);
					trunkInterface.refreshExplorer(startFileLocations[i].getAbsolutePath(), true);
					
				} else {
								
					scanIterative(startFileLocations[i], false, true, false);
					trunkInterface.refreshExplorer(startFileLocations[i].getAbsolutePath(), true);
					
					File parentFile = startFileLocations[i].getParentFile();
					while (parentFile != null) {						
						overlayUtil.updateOverlayStatus(parentFile);
						parentFile = parentFile.getParentFile();
					}
					
					Util.debug("Backing up from: " + startFileLocations[i].getAbsolutePath());
					
				}				

			}

		} catch (Exception e) {

			Util.debug("AutomoatedUploadTask:index: " + e.getMessage());
			Util.debugException(e);
			taskError = true;
			return false;
		}

		return true;
	}

	public long getTransferred() {
		return uploadSize;
	}

	public long getTotalSize() {
		return backupSet.getLength();
	}

	private boolean isExcluded(File checkFile) {

		if (checkFile.getAbsolutePath().toLowerCase().equals("Everywhere")) {
			return true;
		}

		// Matching is by substring. For example, the entry "c:\windows" also excludes
		// "c:\windowsapps\x".
		for (int i = 0; i < excludeList.size(); i++) {
			if (checkFile.getAbsolutePath().toLowerCase().indexOf(
					(String) excludeList.get(i)) != -1) {

				return true;
			}
		}

		return false;
	}

	private boolean isExcludedbyJob(File checkFile) {
		return false;
	}

	/**
	 * Any exception is logged and leaves the list partly filled, so the constructor still
	 * completes.
	 */
	private void setExcludedDirs() {

		try {
			
			// Exclude trash, library cache and temp directories
			excludeList.add(BackupSet.trashDir.toLowerCase());
			excludeList.add(BackupSet.libraryCacheDir.toLowerCase());
			excludeList.add(System.getProperty("java.io.tmpdir").toLowerCase());

			String[] excludedJobDirs = backupSet.getExcludePathArray();

			if (excludedJobDirs != null) {
				for (int i = 0; i < excludedJobDirs.length; i++) {
					
					excludeList.add(excludedJobDirs[i].toLowerCase());
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void setParallelProcessing(boolean newValue) {		
	}

	/**
	 * Static, so it changes the value for every instance.
	 */
	public static void setParallelThreads(int parallelThreads) {
		ServiceBackupTask.parallelThreads = parallelThreads;

	}
	
	/**
	 * For each start location that exists, a watcher is chosen by hostType: a polling
	 * FileSystemWatcher with a filtering listener below 0, a Windows watcher below 2000 when sync
	 * is enabled, a native watcher at exactly 2000, and otherwise the shared macFileSystemWatcher
	 * field. Below 2000 with sync disabled, no watcher is created.
	 */
	private void startMonitoring() {
		try {
			File[] monitorDir = backupSet.getStartLocation();
						
			boolean isMonitoring = false;
			
			for (int i = 0; i < monitorDir.length; i++) {									
				if (monitorDir[i].exists()) {
					isMonitoring = true;
				} else {
					continue;
				}
				
				String monitorDirPath = monitorDir[i].getAbsolutePath();
				// A file start location is watched through its parent folder, and the
				// listener below passes on only events for that exact file.
				if (monitorDir[i].isFile()) {
					monitorDirPath = monitorDir[i].getParent();
					monitoringFile = monitorDir[i].getAbsolutePath();				
				}		
				
				System.out.println(backupSet.getRuleSet().getName()+ " monitoring " + monitorDirPath);
				
				if (MetaTrunxInterface.hostType < 0){
					FileSystemWatcher w = new FileSystemWatcher(monitorDirPath, 16, true);
	
					w.addEventListener(new FileSystemEventListener() {
						public void fileSystemChanged(String filePath) {
							try {
															
								// With a file start location only its own events are queued.
								// Otherwise every path not matched by excludeList is queued.
								if (monitoringFile != null) {
									if (monitoringFile.equals(filePath)) {
										inotifyList.add(filePath);
									}
								} else {
									if (Util.doesMatch(excludeList, filePath) == false) {
										inotifyList.add(filePath);
									}
									
								}
	
							} catch (Exception e) {
								e.printStackTrace();
							}
	
						}
					});
					
					w.start();
				} else if ((MetaTrunxInterface.hostType < 2000) && (CalbeVo_2.syncEnabled == true)){
					WindowsFileSystemWatcher windowsFileSystemWatcher = new WindowsFileSystemWatcher(inotifyList);								
					windowsFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
				} else if (MetaTrunxInterface.hostType == 2000) {
					// This local variable shadows the field, so the native watcher is not the one
					// started below.
					MacNativeFileSystemWatcher macFileSystemWatcher = new MacNativeFileSystemWatcher(inotifyList);					
					macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
				} else {
					if (macFileSystemWatcher == null) {
						macFileSystemWatcher = new MacFileSystemWatcher(inotifyList);					
						macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
					} else {
						macFileSystemWatcher.addFolderForMonitoring(monitorDirPath);
					}							
				}
			}
		
			// Only the shared field watcher is started here, and only when at least one location
			// existed. It also carries folders registered during the scan.
			if (isMonitoring == true) {
				if (macFileSystemWatcher != null) {
					macFileSystemWatcher.start();
				}
			} else {
				backupSet.setStrCurrentFileName("Could not find folders for this job");				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs until the transfer is stopped. Each round clears the file list, sleeps about five
	 * seconds, drains the queue into inotifyHandleList, and, when timeToRun allows, uploads the
	 * collected paths.
	 */
	private void handleInotifyList() {
		try {
			
			Hashtable tempTable = new Hashtable();
			ArrayList requeueList = new ArrayList();
			boolean updateFinished = false;
			
			while ((backupSet.isStopTransfer() == false) && (backupSet.isStoppedTransfer() == false)) {				
				
				backupSet.clearFileList();
				
				updateFinished = true;
				
				//wait till updateFinished then run
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Thread.sleep(5);
				// tempTable removes duplicate paths within one round. inotifyHandleList keeps them
				// across rounds until they are handled.
				tempTable.clear();
				
				while (inotifyList.isEmpty() == false) {
										
					String key = (String)inotifyList.poll();
										
					updateFinished = false;
					
					//Handle Changes
					File handleFile = new File(key);
					
					//~ at the beginning marks a temp file, empty Icon files on Mac are skipped as well
					if (handleFile.getName().startsWith("~") || ((MetaTrunxInterface.hostType == 2000)
							&& handleFile.getName().startsWith("Icon") && handleFile.isFile()
							&& (handleFile.length() == 0))) {
						continue;
					}
					
					// A negative age means the modification time lies in the future. It is set to
					// 60000 so such paths are handled at once and not requeued.
					long fileModified = handleFile.lastModified();
					long dtNow = Calendar.getInstance().getTimeInMillis();
					long diff = dtNow - fileModified;
					if (diff < 0) {
						diff = 60000;
					}
					
					// names containing "new" that changed within the last minute are requeued
					if ((handleFile.getName().toLowerCase().indexOf("new") != -1) && (handleFile.exists()) && (diff < 60000)) {
						requeueList.add(key);
						continue;
					}
					
					// An event on a file widens to its parent directory, so all of the directory's
					// children are re-examined.
					if ((handleFile != null) && handleFile.exists()) {
					
						if (handleFile.isFile()) {
							handleFile = handleFile.getParentFile();
						}
						
						if (isExcluded(handleFile) == false) {
							
							recoverDeletedObject(handleFile);		
							
							boolean foundNewFile = false;
							
							File[] inotifyChildren = Util.cleanListFiles(handleFile);
							
							//this has to be done before we validate the inotifyChildren since it can be null
							if (((inotifyChildren == null) || (inotifyChildren.length == 0)) && (tempTable.get(handleFile.getAbsolutePath()) == null)) {
								tempTable.put(handleFile.getAbsolutePath(), 1);
								
								if (inotifyHandleList.get(handleFile.getAbsolutePath()) == null) {
									inotifyHandleList.put(handleFile.getAbsolutePath(), 1);		
									backupSet.setMonitoringChangesDetected(true);
									foundNewFile = true;
								}
							} 

							if (inotifyChildren != null) {
								for (int i = 0; i < inotifyChildren.length; i++) {
									
									File inotifyChild = inotifyChildren[i];
									
									if (tempTable.get(inotifyChild.getAbsolutePath()) == null) {
										tempTable.put(inotifyChild.getAbsolutePath(), 1);
										
										// Children that fail the rule never enter
										// inotifyHandleList. Only oversize ones are logged.
										if ((backupSet.fileSatisfiesRule(inotifyChild, true) == false)) {
											if (inotifyChild.length() > Explorer.MAX_FILE_SIZE) {
												trunkInterface.addErrorrLog(inotifyChild.getAbsolutePath(), "Larger than the maximum allowable size");
											}
											
											continue;
										}
										
										// An unchanged child is only brought back from a deleted
										// state if needed, and is not queued for upload.
										if (trunkInterface.differentiate(inotifyChild) == 0) {						
											recoverDeletedObject(inotifyChild);
																				
											if (MetaTrunxInterface.hostType >= 2000) {
												if (inotifyChild.isFile() == false) {
												} 
											}
											
											continue;
										} else {
											trunkInterface.setOverlayStatus(inotifyChild.getAbsolutePath(), OverlayThread.ICON_STATE_SCHEDULED);
										}
										
										// Only the first sighting of a path adds its count and
										// length to the set's totals, so repeated events for one
										// file are counted once.
										if (inotifyHandleList.get(inotifyChild.getAbsolutePath()) == null) {
											inotifyHandleList.put(inotifyChild.getAbsolutePath(), 1);																	
											
											System.out.println("File changed " + inotifyChild.getAbsolutePath());
											if (inotifyChild.isFile()) {
												backupSet.incrementIFileCount();
												backupSet.incrementLength(inotifyChild.length());
											}
											
											backupSet.setMonitoringChangesDetected(true);
											foundNewFile = true;							
											
										}
										
									}
								}
								
							} 									
							
							//clean up deleted nodes and clean up all versions					
							if (MetaTrunxInterface.hostType == 2000) {
								manageVersionsAndDeletedChildren(handleFile, true);
							}
							
							
							if (foundNewFile) {
								//propagate any state changes up the chain						
								overlayUtil.propagateChange(handleFile, OverlayThread.ICON_STATE_SCHEDULED);						
							}
						}
						
						continue;
					}
					
					//the file has been deleted
					if ((isExcluded(handleFile) == false) && backupSet.fileSatisfiesRule(handleFile, true)) {
						
						try {
							Thread.sleep(5000);
						} catch (Exception e) {
							
							e.printStackTrace();
						}
						
						while (handleFile.getParentFile().exists() == false) {
							handleFile = handleFile.getParentFile();
						}
						
						System.out.println("Inotify File does not exist "
								+ handleFile.getAbsolutePath());
						
						manageVersionsAndDeletedChildren(handleFile.getParentFile(), true);
					}
					
				}
				
				// Requeuing only after the drain lets the poll loop end even while such paths keep
				// being set aside.
				inotifyList.addAll(requeueList);
				requeueList.clear();
				
				// When it is not yet time, collected paths stay in inotifyHandleList for a later
				// round.
				if (timeToRun() != true) {
					continue;
				}
				
				if (inotifyHandleList.isEmpty() == false) {
					backupSet.setStrCurrentFileName("Handling changes.");
					backupSet.setIStatus(BackupSet.BackupRunning);
					backupSet.setRunning(true);
					backupSet.setFinished(false);
					// Counters are reset and the list is cleared only after every collected path
					// has been processed.
					handleInotifyChanges();
					backupSet.setMonitoringChangesDetected(false);
					backupSet.monitoring(taskError);
					inotifyHandleList.clear();
				}
				
				backupSet.setMonitoringChangesDetected(false);
				backupSet.monitoring(taskError);				

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
/**
 * Restores an object that was marked locally deleted or purged once its path exists again, using
 * COMPLETE for folders and SUPER_COMPLETE for files. Local metadata is updated only when the trunk
 * accepted the change.
 */
private void recoverDeletedObject(File handleFile) {
	try {
		EFSObject efsObject = trunkInterface.getEFSObjectByPath(handleFile.getAbsolutePath());
		if (efsObject != null) {
			if ((efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED) || (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED)) {
				//This is folder has come back
				
				if (handleFile.exists() == true) {
					int iUpdatedState = ThreadXData.OBJECT_STATE_COMPLETE;
					
					if (efsObject.isFile()) {
						iUpdatedState = ThreadXData.OBJECT_STATE_SUPER_COMPLETE;
					} 
					
					boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(efsObject, iUpdatedState);
					if (trunkUpdate) {
						//We've updated trunk, update our local meta data
						trunkInterface.updateEFSDataObjState(efsObject.getObjectUUID().getGuid(), iUpdatedState, efsObject.isFile());
					}
				}					
			}
		}
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

/**
 * Polls the length once a second until it stops increasing. For example, lengths of 10, 12 and
 * then 12 MB return after about two seconds, and a file that shrinks or does not grow within a
 * second is treated as finished.
 */
private void waitForFileChangesToFinish(File handleFile) {
	try {		
		
		if (handleFile.isFile()) {
			
			//wait while the file length keeps growing
			long oldLength = handleFile.length();
			
			try {
				Thread.sleep(1000);
				
				long newLength = handleFile.length();
								
				while (newLength > oldLength) {					
					oldLength = newLength;										

					Thread.sleep(1000);

					newLength = handleFile.length();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
	} catch (Exception ex) {
		ex.printStackTrace();
	}
	
}
	
	/**
	 * The running-jobs counter is raised once, on the first key, and lowered after the last one,
	 * so shared sleep intervals account for this burst of work.
	 */
	private void handleInotifyChanges() {
		try {
			
			boolean processing = false;
			
			Enumeration keys = inotifyHandleList.keys();
			while (keys.hasMoreElements()) {
				
				if (processing == false)			{
					synchronized (SharedData.class) { SharedData.totalJobsRunning++; }
					processing = true; 
				}
				
				Object key = keys.nextElement();
				
				File handleFile = new File((String)key);
				
				System.out.println("Processing = " + (String)key);
				
				// Paths that no longer exist are only refreshed in the explorer. Their deletion
				// was already handled in handleInotifyList.
				if (handleFile.exists()) {
					if (handleFile.isFile() == false) {
						File[] inotifyChildren = Util.cleanListFiles(handleFile);
						
						//need to do this for folders which have no children
						if ((inotifyChildren == null)||(inotifyChildren.length == 0)) {
							boolean uploadResult = false;
							uploadResult = putEFSObject(handleFile, true);
							if (uploadResult) {
								overlayUtil.propagateChange(handleFile, OverlayThread.ICON_STATE_COMPLETE);
							}
						} 
							
						for (int i = 0; (inotifyChildren != null) && (i < inotifyChildren.length); i++) {
							File inotifyChild = inotifyChildren[i];
							if (inotifyChild.isFile()) {
								if (trunkInterface.differentiate(inotifyChild) == 0) {
									continue;
								}
								
								System.out.println("Modified file = " + inotifyChild.getAbsolutePath());
								
								boolean uploadResult = false;
								uploadResult = putEFSObject(inotifyChild, true);
								if (uploadResult) {
									overlayUtil.propagateChange(inotifyChild, OverlayThread.ICON_STATE_COMPLETE);
								}
							} else {
								// A new subfolder triggers two scans of the changed parent, not
								// just of the subfolder: first a walk with no uploads, then the
								// upload pass. This happens once for each new subfolder.
								if (trunkInterface.differentiate(inotifyChild) == 2) {
									System.out.println("New folder = " + handleFile.getAbsolutePath());
									scanIterative(handleFile, true, true, true);
									scanIterative(handleFile, true, true, false);
									
									overlayUtil.propagateChange(handleFile, OverlayThread.ICON_STATE_COMPLETE);			
								}
							}
						}
						
						manageVersionsAndDeletedChildren(handleFile, true);
						
					} else {
						// A changed file is uploaded, and deletes and versions are then managed in
						// its parent folder.
						boolean uploadResult = false;
						uploadResult = putEFSObject(handleFile, true);
						if (uploadResult) {
							overlayUtil.propagateChange(handleFile, OverlayThread.ICON_STATE_COMPLETE);
						}
						
						manageVersionsAndDeletedChildren(handleFile.getParentFile(), true);
						
					}	
				}
				
				trunkInterface.refreshExplorer(handleFile.getAbsolutePath(), true);
				
			}
			
			if (processing) {
				synchronized (SharedData.class) { SharedData.totalJobsRunning--; }
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
		
	public boolean handledAllFiles() {
		
		
		// A set with zero files never counts as fully handled.
		if ((backupSet.isIndexing() == false) && (backupSet.isIndexed()) && (backupSet.getIFileCount() != 0) && (backupSet.getIFileCount() == backupSet.getIFileTransferredCount())) {
			return true;
		}
		
		
		return false;
	}
	
	public boolean timeToRun() {		
		try {
			if (backupSet.getRuleSet().getEnabled() == false) {
				return false;
			}
			
			backupSet.hasAlreadyRun();

			Calendar dtNextScheduled = backupSet.getNextScheduled();

			Calendar dtNow = Calendar.getInstance();

			// Runs only when now is strictly later than the next scheduled time. For example, a
			// scheduled time of 5000 ms and now at 5001 ms give 1 and return true, while exact
			// equality returns false. Any exception returns false.
			long differenceMillis = (dtNow.getTimeInMillis() - dtNextScheduled.getTimeInMillis());

			if (differenceMillis <= 0) {
				return false;
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Lists the folder and asks the trunk interface for its deleted children, then marks those
	 * children LOCAL_DELETED. A negative cutoff turns off each of the three retention steps that
	 * follow.
	 */
	public void manageVersionsAndDeletedChildren(File checkFile, boolean inotifyMode) {
		//This can be inefficient if sent the wrong checkfile
		File[] filesAndDirs = Util.cleanListFiles(checkFile);
		
		int listCounter = 0;
		if (filesAndDirs != null) {
			listCounter = filesAndDirs.length; 
		} 
		
		ArrayList deletedChildren = trunkInterface.getDeletedChildren(checkFile.getAbsolutePath());		
		
		// When the folder is empty locally and nothing is deleted, handleEmptyFolder passes the
		// folder's trunk children to accessTransferList, and the deleted children are then queried
		// again.
		if ((listCounter == 0) && (deletedChildren.size() == 0)) {
			handleEmptyFolder(checkFile.getAbsolutePath());
			//recall deleted children
			deletedChildren = trunkInterface.getDeletedChildren(checkFile.getAbsolutePath());
		}		
		
		if ((deletedChildren.size() <= 0) && checkFile.exists() == false) {
		}
		
		//Handle Deletes
		updateObjects(deletedChildren, ThreadXData.OBJECT_STATE_LOCAL_DELETED, inotifyMode);
				
		
		//Handle Deltas		
		int cutoff = backupSet.getLocalDeleteCutoff();
		// Locally deleted objects older than the cutoff move to VERSION_PURGED. Directories get
		// that state and a background update-children task, because updateObjects applies this
		// state only to files.
		if (cutoff >= 0) {		
			ArrayList olderDeletedObjects = trunkInterface.getObjectsOlderThan(checkFile.getAbsolutePath(), true, ThreadXData.OBJECT_STATE_LOCAL_DELETED, cutoff);
			for (int i=0; i < olderDeletedObjects.size(); i++) {				
				EFSObject efsObject = (EFSObject)olderDeletedObjects.get(i);
								
				if (efsObject.isFile() == false) {
					efsObject.setObjectState(ThreadXData.OBJECT_STATE_VERSION_PURGED);
					trunkInterface.createTask(efsObject, BackgroundTasksQueries.TASK_TYPE_UPDATE_CHILDREN);
				}
				
			}
			updateObjects(olderDeletedObjects,ThreadXData.OBJECT_STATE_VERSION_PURGED, inotifyMode);			
		}
		
		
		cutoff = backupSet.getVersionDeleteDays();
		// Versions older than the day cutoff are marked LOCAL_DELETED_PURGED.
		if (cutoff >= 0) {
			ArrayList olderVersions = trunkInterface.getObjectsOlderThan(checkFile.getAbsolutePath(), true, ThreadXData.OBJECT_STATE_VERSION, cutoff);
			updateObjects(olderVersions,ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);			
		}
		

		cutoff = backupSet.getVersionDeleteCount();
		// Versions beyond the count cutoff are purged for each local child and for each child that
		// has been deleted and archived.
		if (cutoff >= 0) {
			File[] children = Util.cleanListFiles(checkFile);
			for (int i = 0; (children != null) && (i < children.length); i++) {
				ArrayList olderVersions = trunkInterface.getObjectsOlderThanCount(children[i].getAbsolutePath(), false, ThreadXData.OBJECT_STATE_VERSION, cutoff);								
				updateObjects(olderVersions,ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
			}

			//will mark deleted children for purging.
			ArrayList archivedObjects = trunkInterface.getAllDeletedChildren(checkFile.getAbsolutePath());
			for (int i=0;i<archivedObjects.size();i++) {
				EFSObject archivedObject = (EFSObject) archivedObjects.get(i);
				ArrayList olderVersions = trunkInterface.getObjectsOlderThanCount(archivedObject.getLocalObjectPath(), false, ThreadXData.OBJECT_STATE_VERSION, cutoff);
				updateObjects(olderVersions,ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
			}
 
		}
		 		
	}
	
	/**
	 * Applies the new state object by object. An object with an empty own or parent GUID only has
	 * its local metadata deleted. In inotify mode the protected count and length drop even when
	 * the trunk update fails. The first exception skips the remaining objects.
	 */
	public void updateObjects(ArrayList children, int iNewState, boolean inotifyMode) {
		try {
			for (int i = 0; i < children.size(); i++) {				
				EFSObject efsObject = (EFSObject) children.get(i);
				trunkInterface.getBackupSetContainer();
				
				String objectID = efsObject.getObjectUUID().getGuid();
				String parentID = efsObject.getParentUUID().getGuid();

				//A version purge only applies to files
				if ((iNewState != ThreadXData.OBJECT_STATE_VERSION_PURGED) || (efsObject.isFile())) {
					
					System.out.println("Updating object = " + efsObject.getLocalObjectPath() + " objID = " + objectID + " parID = " + parentID + " new state = " + iNewState);					
					
					if (objectID.equals("") || parentID.equals("")) {						
						//delete this immediately
						trunkInterface.deleteMetaData(efsObject.getLocalObjectPath());
					} else {											
						boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(efsObject, iNewState);
						if (trunkUpdate) {
							//We've updated trunk, update our local meta data
							trunkInterface.updateEFSDataObjState(efsObject.getObjectUUID().getGuid(), iNewState, efsObject.isFile());
							efsObject.setObjectState(iNewState);
							efsObject.setStatus(efsObject.getObjectStateStr());
						}
												
						if (inotifyMode) {
							backupSet.setIFileProtectedCount(backupSet.getIFileProtectedCount() - 1);
							backupSet.incrementProtectedLength(0 - efsObject.getSizePlainBytes());
						}
					}
				}				
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns at once when the set has no extension filter. Otherwise it finds the folder's trunk
	 * GUID, either from the directory map or by walking down from the machine object, and passes
	 * every trunk child of the folder to accessTransferList with a local path under the folder.
	 */
	private void handleEmptyFolder(String path)  {
		
		if (backupSet.getExtensions() == null) {
			return;
		}
		
		ArrayList children = null;
		
		String emptyFolderGuid = trunkInterface.getDirMap(path);		
				
		if (emptyFolderGuid != null) {
			children = trunkInterface.backupListAll(emptyFolderGuid);
		} else {
			String seperator = File.separator;
			
			StringTokenizer st = new StringTokenizer(path, seperator);
			
			String machinePath = "/" + BackupSet.backupDir + "/"
					+ MetaTrunxInterface.strHost;
			
			EFSObject parentObject = trunkInterface.getMachineObject();
			if (parentObject == null) {
				return;
			}
			
			String parentPath = "";
			
			while (st.hasMoreElements()) {
				
				// Example for "C:\Users": the child "C:" ends with ':' and keeps the path "C:".
				// Once it matches, parentPath becomes "C:", so at the next level the child "Users"
				// gets "C:\Users".
				String findName = st.nextToken();					
				
				ArrayList arrayList = trunkInterface.backupListAll(parentObject.getObjectUUID().getGuid());
				parentObject = null;
				
				if ((arrayList == null) || (arrayList.size() == 0)) {
					//something is wrong
					return;
				}					

				for (int i = 0; i < arrayList.size(); i++) {
					EFSObject child = (EFSObject) arrayList.get(i);
					String childPath = parentPath + File.separator + child.getObjectName();
					
					if (child.getObjectName().endsWith(":")){
						childPath = child.getObjectName();
					}
					
					child.setLocalObjectPath(childPath);
					
					File childFile = new File(childPath);						
					
					// Every child seen along the way that satisfies the rule is passed to
					// accessTransferList, not only the ones that match.
					if (backupSet.fileSatisfiesRule(childFile, false) == true) {
						trunkInterface.accessTransferList(0, child);
					}  

					if (child.getObjectName().toLowerCase().equals(findName.toLowerCase())) {
						parentObject = child;
						parentPath = child.getLocalObjectPath();
						break; //break out of For loop
					}
				}

				// If any component has no matching trunk child, the folder is left alone.
				if (parentObject == null) {
					//The path could not be found on trunk
					return;
				}
				
			}
			
			//We now have the parent folder so go and get all the children
			children = trunkInterface.backupListAll(parentObject.getObjectUUID().getGuid()); 
		}
		
		if ((children == null) || (children.size() == 0)) {
			return;
		}

		for (int i = 0; i < children.size(); i++) {
			EFSObject child = (EFSObject) children.get(i);
			String childPath = path + File.separator
					+ child.getObjectName();
			child.setLocalObjectPath(childPath);
			
			trunkInterface.accessTransferList(0, child);
		}
		
	}	

}
