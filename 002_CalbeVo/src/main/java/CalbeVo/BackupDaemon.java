/*
 * Runs the client's background service loop on its own thread. It decides at startup whether this
 * instance schedules jobs or only hands work to a Windows service. It then polls about every five
 * seconds: it starts due backup, restore and sync jobs, reapplies throttling limits, pushes status
 * reports, processes server actions and fetches sync events. Several counters are stepped by the
 * sleep time to spread slower tasks over many polls. Three static flags (scheduleBackupJobs,
 * serviceMode, serviceRunning) carry the startup decision to other classes. setThreadState from
 * another thread is what stops the loop.
 */
package CalbeVo;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.DataSet.RealTimeReportSet;
import RenlaRen.DataSet.ReportXML;
import RenlaRen.WebDav.Impl.EFSCredential;

import CalbeVo.Forms.RenlaRenServiceForm;
import CalbeVo.Forms.ManagerForm;
import CalbeVo.NetworkThreads.NetworkCommandThread;
import CalbeVo.Tasks.RestoreThread;
import CalbeVo.Tasks.ServiceBackupTask;
import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Util.StringConstants;
import CalbeVo.Util.SystemTrayInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Title: BackupDaemon
 * Description: Monitors backup settings and directories. Starts backup and 
 *		restore jobs, and notifies other threads of changes.
 *
*/
public class BackupDaemon extends Thread
{
	//Fields ////////////////////////////////////////////////////////////
	//
	private			TrunkInterface		trunkInterface;
	private			Explorer			trunkExplorer;
	/**
	 * Read by the loop condition in run and written by setThreadState from other threads. STOPPED
	 * ends the loop, PAUSE holds the loop in a sleep, and FINISHED is set once run returns.
	 */
	private			int					threadState			= ThreadXData.THREAD_STATE_STOPPED;
	/**
	 * Base period of the loop. Every interval counter below is advanced by this amount once per
	 * pass.
	 */
	private			int					ThreadSleepTime		= 5000;		// in milliseconds
	/**
	 * 5000 * 2 * 5 = 50000 ms, so the service restart check and System.gc run every tenth pass.
	 */
	private			int					iCheckMsgInterval	= (ThreadSleepTime * 2) * 5;	// in milliseconds
	private			int					iReportingInterval	= 60000;	// in milliseconds
	private			int					iSyncEventsInterval	= 60000;	// in milliseconds
	/**
	 * Starts 5000 ms above iSyncEventsInterval, so the first pass of a scheduling instance fetches
	 * sync events at once.
	 */
	private			int					iSyncEventsChecked	= iSyncEventsInterval + 5000;	// in milliseconds
	private			BackupSetContainer	backupSetContainer;
	private			DeviceSetContainer		deviceSetContainer;
	private			TaskManager			taskManager;
	private			SharedData			sharedData;
	private			MainOverlayThread	mainOverlayThread;
	private			NetworkCommandThread	networkCommandThread;
	private			String				strLastUpdated;
	/**
	 * Set by getActions when the server reports BackupConfigModified, and cleared by
	 * backupConfigChanged after it reloads the configuration.
	 */
	private			boolean				backupConfigurationChanged = false;
	/**
	 * True when this instance runs the scheduled jobs itself. It is decided once in run and also
	 * read by other classes through the static field.
	 */
	public static	boolean				scheduleBackupJobs = false;
	public static	boolean				serviceMode = false;
	public static	boolean				serviceRunning = false;

	/**
	 * Counts service start attempts made within ten minutes of the previous one.
	 * startWindowsService gives up after more than five.
	 */
	private			int					serviceRestarts = 0;
	/**
	 * Time of the last service start attempt. The constructor sets it, so the first ten-minute
	 * window is measured from when this object is created.
	 */
	private			Calendar			dtServiceRestart;
	/**
	 * True only during the first loop pass. It makes that pass skip the sleep, index every backup
	 * set, record the sync event baseline and start the background task thread.
	 */
	private			boolean				firstRun = true;
	/**
	 * Id of the newest sync event already seen. Together with strLastEventGuid it filters out
	 * repeats, because each query starts one id below it.
	 */
	private			long				lLastEventID;
	private			String				strLastEventGuid;

	public BackupDaemon(SharedData sharedData)
	{
		dtServiceRestart = Calendar.getInstance();
		this.sharedData = sharedData;
	}

	/**
	 * Caches the trunk interface parts and the task manager from sharedData. run calls it first,
	 * so these lookups happen on the daemon thread and not in the constructor.
	 */
	private void initialize()
	{
		trunkInterface = sharedData.getTrunkInterface();
		trunkExplorer = trunkInterface.getTrunkExplorer();
		backupSetContainer = trunkInterface.getBackupSetContainer();
		deviceSetContainer = trunkInterface.getDeviceSetContainer();
		taskManager = sharedData.getTaskmanager();

		serviceMode = sharedData.isServiceMode();
	}

	//Thread Methods ////////////////////////////////////////////////////
	//
	public void run()
	{
		// initialize
		initialize();

		// Stays null unless the instance is in service mode. The report loop writes to it only in
		// that mode.
		ReportXML reportXML = null;
		String subscriptionType = trunkInterface.getStrSubscriptionType();

		if (serviceMode)
		{
			File reportFile = new File(CalbeVo_2.getConfigDir() + File.separator + "ReportBackup.log");
			reportXML = new ReportXML(reportFile);
		}


		// Pro subscriptions switch backup and restore tasks to parallel processing before any job
		// starts.
		if (Explorer.isProUser(subscriptionType))
		{
			ServiceBackupTask.setParallelProcessing(true);
			RestoreThread.setParallelProcessing(true);
		}
		int iMessageInterval	= 0;
		// Starts above iReportingInterval so the first pass reports at once. This first report
		// also triggers the first backupConfigChanged and startBackgroundTaskThread calls.
		int iLastReportInterval = iReportingInterval + 100;

		//Pick up the staging location for files
		String tempFileLocation = backupSetContainer.getSetting(BackupSetContainer.SettingTempFileLocation);
		if (tempFileLocation != null)
			Util.setStagingDirectory(tempFileLocation);

		// initialize trunk
		trunkInterface.initialize();
		// RUNNING must be set before the loop, because the loop runs only while the state is not
		// STOPPED.
		threadState = ThreadXData.THREAD_STATE_RUNNING;

		checkThrottleSettings();

		//Check to see if we're in Service Mode on the command line or a part of the Registry
		String serviceModeSetting = backupSetContainer.getSetting(BackupSetContainer.SettingServiceMode);
		// A stored ServiceMode setting means a separate service instance is expected to exist.
		if (serviceModeSetting != null)
			serviceRunning = true;
		
		// The instance schedules jobs when it is a desktop instance with no service configured, or
		// a service instance with the setting present. Example: a desktop instance with the
		// setting stored gets false here, so it starts the Windows service below and only forwards
		// run and stop requests.
		if (!serviceMode && serviceModeSetting == null)
			scheduleBackupJobs = true;
		else
			if (serviceMode && serviceModeSetting != null)
				scheduleBackupJobs = true;

		if (!scheduleBackupJobs && !serviceMode)
			startWindowsService();
		
		// start database when this instance schedules the jobs
		if (scheduleBackupJobs)
        {
            try 
            {
                // The temp directory is cleared and the database started before the loop, and only
                // by the scheduling instance, which is the one that uses them.
                EFSObject.cleanTempDir();
                trunkInterface.startDatabase();

                // start listening for local commands
                if ((!CalbeVo_2.syncEnabled) && (MetaTrunxInterface.hostType < 2000))
                    startOverlayServer();

	                // get attributes of user sub type for UI
	                this.trunkExplorer.GetSubType();
	                // get user usage statistics
		
	                if (!serviceMode)
	                {
	                    this.trunkExplorer.getCurrentUsage();
	                    CalbeVo_2.setCurrentUsage();
	                    
	                }

                // Any failure in this setup is logged and the loop still starts. The database may
                // then be unavailable to later calls.
                trunkInterface.setDeviceInfo();
            }
            catch (Exception e) 
            {
                RenlaRen.WebDav.Util.Util.debugException(e);
            }
        }
		
		// run backgroud tasks
		try 
		{
			
			// Each pass sleeps ThreadSleepTime, except the first one. An exception inside a pass
			// sets STOPPED and ends the loop.
			while (threadState != ThreadXData.THREAD_STATE_STOPPED) 
			{

				if (!serviceMode)
					checkForUpdates(firstRun);

				//SET STAUS BAR PIC FOR JOB RUNNING
				if ( SharedData.totalJobsRunning < 0 )
				{
					// A negative running-job count is clamped back to 0. A positive count shows
					// the busy tray icon, and zero shows the normal icon. The tray is touched only
					// for desktop instances with hostType below 2000.
					SharedData.totalJobsRunning = 0;
				} 
				else if (SharedData.totalJobsRunning > 0)
				{
		                if (MetaTrunxInterface.hostType < 2000
							&& !serviceMode)
	                    CalbeVo_2.setSystemTrayIcon(3);
				} 
				else
				{
		                if (MetaTrunxInterface.hostType < 2000
		                	&& !serviceMode)
	                    CalbeVo_2.setSystemTrayIcon(SystemTrayInterface.SYSTEM_TRAY_NORMAL);
				}
				
				// update ui activity IC
				if (!serviceMode)
				{
					CalbeVo_2.updateActivity();
				}

				// Called on every pass so that changed throttle settings and the entry to or exit
				// from the throttling time window take effect within about five seconds.
				checkThrottleSettings();
				
				iMessageInterval += ThreadSleepTime;

				// Everything below runs inside a try block. Any exception logs the error and stops
				// the daemon, not just the current pass.
				try 
				{
					// this just checks to see if we can restart the background service
					if (iMessageInterval >= iCheckMsgInterval) 
					{
						iMessageInterval = 0;
						if (!scheduleBackupJobs && !serviceMode)
							startWindowsService();
						
						System.gc();
						
					}

					// While paused, the loop only sleeps. Scheduling and reporting resume once the
					// state changes.
					while (threadState == ThreadXData.THREAD_STATE_PAUSE)
						Thread.sleep(ThreadSleepTime);
					
					// Both scheduling methods run on every pass. Each of them checks by itself
					// whether this instance is the scheduler.
					scheduleBackupJobs();
					scheduleDeviceRules();

					backupSetContainer.setHasConfiguredRules(true);

					// When the backup rules have changed, the LastUpdated value is remembered
					// first. backupConfigChanged compares against it later, so a change made
					// locally does not trigger a restart.
					if (backupSetContainer.didRulesChange() ) 
					{
						strLastUpdated = backupSetContainer.getSetting(BackupSetContainer.SettingLastUpdated);
						trunkInterface.updateBackupRules();
						RenlaRen.WebDav.Util.Util.debug("Time to update backup rules");
					}

					if (deviceSetContainer.didRulesChange()) 
					{
						deviceSetContainer.updateBackupRules();
						RenlaRen.WebDav.Util.Util.debug("Time to update deviceConfig rules");
					}

					iLastReportInterval += ThreadSleepTime;
					// The counter grows by 5000 per pass and resets to 0, so it exceeds 60000
					// again after 13 passes, that is about every 65 seconds plus the time the work
					// takes.
					if (iLastReportInterval > iReportingInterval)
					{
						iLastReportInterval = 0;

						// report realtime status for Pro users
						if (Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE) && scheduleBackupJobs) 
						{
							// The real-time report combines the backup sets, ad-hoc uploads and
							// device sets. It is sent to the server, and in service mode it is
							// also written to ReportBackup.log.
							RealTimeReportSet realTimeReportSet = new RealTimeReportSet();
							realTimeReportSet.populateReport(backupSetContainer, taskManager.getAdHocUploadContainer(),
									deviceSetContainer);
							TrunxStub.ArrayOfReportBackup arrayOfReportBackup = realTimeReportSet.getReportRuleSet();

							trunkExplorer.reportRealtime(arrayOfReportBackup);
							if (serviceMode)
							{
								// reportXML is only non-null in service mode, and this line runs
								// only in that mode.
								reportXML.initialize();
								reportXML.write(arrayOfReportBackup);
							}
						}

						// Usage refresh, action handling, explorer refresh and the configuration
						// check all run only in the scheduling instance, at the reporting rate.
						if (scheduleBackupJobs)
						{
							// get user usage statistics
							trunkExplorer.getCurrentUsage();
                            CalbeVo_2.setCurrentUsage();

							// check for report requests and actions to be processed
							getActions();

							// refresh explorer panes in sync mode
							if (CalbeVo_2.syncEnabled) 
							{
								trunkInterface.refreshExplorer(CalbeVo_2.resourcesDir, false);
								taskManager.getSharedData().getSyncLocalCache().cleanupSyncCache();
							}

							// reconfigure backup and device sets
								backupConfigChanged(firstRun);

							// start background tasks only after first rules are configured
							if (firstRun) 
								taskManager.startBackgroundTaskThread();

						}
					}	
					// iSyncEventsInterval is changed by getSyncEvents itself: it drops to 5000
					// while events keep arriving and grows back toward 60000 when they stop.
					if (scheduleBackupJobs && iSyncEventsChecked > iSyncEventsInterval)
					{
						getSyncEvents();
						iSyncEventsChecked = 0;
					}
					else
					{
						iSyncEventsChecked += ThreadSleepTime;
					}

					// The first pass skips the sleep and clears firstRun, so each first-run branch
					// above runs exactly once.
					if (!firstRun)
						Thread.sleep(ThreadSleepTime);
					else
						firstRun = false;


				} 
				catch (Exception e) 
				{
					RenlaRen.WebDav.Util.Util.debug("BackupDaemon.Run: " + e.getMessage());
					RenlaRen.WebDav.Util.Util.debugException(e);
					e.printStackTrace();
					// Stopping here goes straight to the finally block, which marks the thread
					// FINISHED.
					threadState = ThreadXData.THREAD_STATE_STOPPED;
				}

			} // end while loop
		}
		catch (Exception e)
		{
			RenlaRen.WebDav.Util.Util.debug("BackupDaemon.Run: " + e.getMessage());
			RenlaRen.WebDav.Util.Util.debugException(e);
			threadState = ThreadXData.THREAD_STATE_STOPPED;
		}
		finally
		{
			// always mark the thread as finished, also after an exception above
			threadState = ThreadXData.THREAD_STATE_FINISHED;
		}
		
	}

	//Other Methods /////////////////////////////////////////////////////
	//
	public void scheduleBackupJobs()
	{
		// When scheduling, every set that is due and not running is indexed and then handed to the
		// task manager. In desktop mode, the one-shot run or stop flags of each set are passed to
		// startBackup instead. A null set array does nothing.
		try 
		{
			if (backupSetContainer.DefaultBackupSets == null)
				return;
			
			BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;

			// check if sets should be run
			if (scheduleBackupJobs)
				for (int i=0; i<backupSets.length; i++) 
				{
					// The first pass indexes all sets at once (index -1). Later passes index only
					// this set, and only if it is neither indexed nor indexing already.
					if (!backupSets[i].isRunning() && backupSets[i].TimeToRun()) 
					{
						RenlaRen.WebDav.Util.Util.debug("Time to run job = " + backupSets[i].getRuleSet().getName());

						//Need to index the backups before we start
						if (firstRun)
							taskManager.index(true, -1);
						else
							if (!backupSets[i].isIndexed() && !backupSets[i].isIndexing())
								taskManager.index(false, i);

						// started() is called before the task is launched. If the launch fails,
						// the set keeps the started state and shows "Failed to start job" as its
						// current file name.
						backupSets[i].started();

						//Start a new thread for the backup
						try
						{
							taskManager.serviceBackup(MetaTrunxInterface.hostGuid.getGuid(), backupSets[i].getStartLocation(), i);
						} 
						catch(Exception ex)
						{
							ex.printStackTrace();
							backupSets[i].setStrCurrentFileName("Failed to start job");
						}
					}
				}
			else
			{	// desktop mode non schedunded
				for (int i=0; i<backupSets.length; i++) 
				{
					
					// The run flag takes priority. If both run and stop flags are set, only the
					// run request goes out on this pass and the stop flag waits for the next one.
					if (backupSets[i].isRunImmediately())
					{
						trunkInterface.startBackup(new Integer(i).toString(), true);
						backupSets[i].setRunImmediately(false);
					}
					else if (backupSets[i].isStopTransfer())
					{
						trunkInterface.startBackup(new Integer(i).toString(), false);
						backupSets[i].setStopTransfer(false);
					}
					
				}
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}	
	
	
	// run a given restore rule
	public void scheduleDeviceRules()
	{
		// Only the scheduling instance runs device sets. A due set either starts a restore
		// (download) or, for sync, registers the cloud sync shares and then starts an upload and a
		// download. Sets with any other direction are only marked started.
		try 
		{
			if (!scheduleBackupJobs)
				return;
				
			if (deviceSetContainer != null)
			{

				DeviceSet[] deviceSets = deviceSetContainer.DefaultDeviceSets;
 
				if (deviceSets != null) 
				{
					// check if sets should be run
					for (int i = 0; i < deviceSets.length; i++) 
					{
						if (deviceSets[i].TimeToRun()) 
						{
							RenlaRen.WebDav.Util.Util.debug("Time to run restore job = " + deviceSets[i].getRuleSet().getName());
							deviceSets[i].started();
							if (deviceSets[i].getIDirection() == DeviceSet.directionDownload) {
								taskManager.startRestoreJob(deviceSets[i].getTargetLocation(), i);
							} 
							else
							{
								//Check for objects to sync
								if (deviceSets[i].getIDirection() == DeviceSet.directionSync)
								{
									
									//First check for sync shares
									sharedData.initializeDatabases();
									// The cloud sync target is created under the root object,
									// using the rule's target path, the first time it is missing.
									// It is then read back so the share listing has a folder to
									// start from.
									EFSObject syncStartFolder = trunkInterface.getCloudSyncTarget();
									if (syncStartFolder == null)
									{
										trunkInterface.createCloudSyncTarget(deviceSets[i].getRuleSet().getStrTargetPath(),
																				trunkInterface.getRootObject().getObjectUUID().getGuid());
										syncStartFolder = trunkInterface.getCloudSyncTarget();
									}
									// A null container skips share registration, but the upload
									// and download below still start.
									EFSObjectContainer syncShareContainer = trunkExplorer.listSyncShares(syncStartFolder, deviceSets[i]);
									if (syncShareContainer != null)
									{
										//Cycle through the sync shares that are configured
										Enumeration iterator = syncShareContainer.elements();
										while(iterator.hasMoreElements())
										{
											EFSObject syncShareObject = (EFSObject)iterator.nextElement();
											//change the location to the local target path
											try
											{
												// Shares of type "Sharer" are already known locally,
												// so their local path is copied from the stored
												// object with the same GUID.
												if (syncShareObject.getSyncShareEntry().getStrFileType().equals("Sharer"))
												{
													//We've already configured this object, just update the local object proerties
													EFSObject localSyncShareObject = trunkInterface.getEFSObjectByGuid(syncShareObject.getObjectUUID().getGuid());
													syncShareObject.setLocalObjectPath(localSyncShareObject.getLocalObjectPath());
												}
												else
												{
													// Other shares are placed directly inside the local
													// sync folder under their object name. Example:
													// folder /home/u/Sync with a share named Docs gives
													// /home/u/Sync/Docs.
													String localSharePath = CalbeVo_2.syncFolderPath + File.separator + syncShareObject.getObjectName();
													// A name that resolves outside the sync folder, such
													// as one with ".." segments, is skipped before it is
													// saved. `continue` moves on to the next share.
													if (!isInsideFolder(CalbeVo_2.syncFolderPath, localSharePath))
													{
														RenlaRen.WebDav.Util.Util.debug("Skipping sync share with invalid name: " + syncShareObject.getObjectName());
														continue;
													}
													syncShareObject.setLocalObjectPath(localSharePath);
												}
											}
											catch(Exception ex)
											{
												ex.printStackTrace();
											}
											//Save it into the database
											trunkInterface.getDatabaseInterface().saveSyncShare(syncShareObject);
										}
									}

									//sync changes in local sync folder to cloud
									taskManager.startSyncUpload(deviceSets[i].getStartLocation(), i);

									// sleep a bit before starting the download
									Thread.sleep( 3000 ); 

									//sync changes in cloud sync folder to other devices
									taskManager.startSyncDownload(deviceSets[i].getStartLocation()[0], i);
								}
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	
	// true if the path lies below the given base folder
	private static boolean isInsideFolder(String baseFolder, String path) throws IOException
	{
		// Both paths are made canonical so that ".." segments and links are resolved before the
		// prefix test. Either call can throw IOException, which the caller's try block handles.
		String basePath = new File(baseFolder).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		// The trailing separator stops sibling folders from matching. Example: base /a/Sync does
		// not contain /a/SyncOld/x, because "/a/SyncOld/x" does not start with "/a/Sync/".
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return targetPath.startsWith(basePath);
	}

	//Thread Accessors //////////////////////////////////////////////////
	//
	public int getThreadState()
	{
		return threadState;
	}

	/**
	 * Setting STOPPED also flushes any changed backup rules, clears the temp directory and shuts
	 * down the database, all on the caller's thread. The loop in run sees the state on its next
	 * check and exits.
	 */
	public void setThreadState(int state)
	{
		this.threadState = state;
		if (threadState == ThreadXData.THREAD_STATE_STOPPED) 
		{
            RenlaRen.WebDav.Util.Util.debug("Backup Daemon is about to end");

			// update rules
			if (backupSetContainer.didRulesChange()) 
			{
				strLastUpdated = backupSetContainer.getSetting(BackupSetContainer.SettingLastUpdated);
				trunkInterface.updateBackupRules();
			}

			// clean up
			EFSObject.cleanTempDir();

			trunkInterface.shutdownDatabase();
		}
	}

	// throttle network and cpu if needed
	private void checkThrottleSettings()
	{
		// The container is fetched again from sharedData rather than using the cached field. A
		// null container leaves the current throttle values unchanged.
		BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();

		if (backupSetContainer != null )
		{

			if (isThrottlingEnabled())
			{
				String valueStr;

				valueStr = backupSetContainer.getSetting(BackupSetContainer.SettingCPUUsage);

				try {
					if (valueStr != null ) 
					{ 
						// CPU usage is reduced to a 1..10 scale and inverted into a sleep factor.
						// Example: "75" gives 75/10 = 7, and 10 - 7 = 3. "0" is raised to 1 and
						// gives 9.
						int value = new Integer(valueStr);
						if (value > 10)
							value = value / 10;
						if (value < 1)
							value = 1;

						value =  10 - value;

						sharedData.setThrottlingCPUValue(value);
						Explorer.setSleepFactor(value);
					}

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				valueStr = backupSetContainer.getSetting(BackupSetContainer.SettingNetworkUsage);
				try {
					if (valueStr != null ) 
					{ 
						// Network usage is scaled the same way and used directly as the upload
						// fragment limit. Example: "80" gives 8.
						int value = new Integer(valueStr);
						if (value > 10)
							value = value / 10;
						if (value < 1)
							value = 1;

						trunkExplorer.setMaxtransitUpFragments(value);

						if (value < 10)
						{

							// Below 10, the parallel backup threads become value - 5, kept within
							// 1..5. Example: 8 gives 3, and 4 gives 1. At 10 the thread count is
							// left unchanged.
							int parallelThreads = value - 5;
							if (parallelThreads < 1)
								parallelThreads = 1;
							if (parallelThreads > 5)
								parallelThreads = 5;
							ServiceBackupTask.setParallelThreads(parallelThreads);
						}


					}

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				// Any numeric MaxNetworkUsage disables asynchronous transfers, and an absent
				// setting enables them.
				valueStr = backupSetContainer.getSetting(BackupSetContainer.SettingMaxNetworkUsage);
				try {
					if (valueStr != null ) 
					{ 
						// a value that is not a number leaves the transfer mode unchanged
						int value = new Integer(valueStr);
						trunkExplorer.setAsyncTransfersEnabled(false);
					}
					else
						trunkExplorer.setAsyncTransfersEnabled(true);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}


			}
			else
			{
				// Outside throttling, the defaults are restored: sleep factor 1, 10 upload
				// fragments and asynchronous transfers.
				sharedData.setThrottlingCPUValue(1);
				Explorer.setSleepFactor(1);
				trunkExplorer.setMaxtransitUpFragments(10);
				trunkExplorer.setAsyncTransfersEnabled(true);
			}

		}

	}	

	/**
	 * Returns true when a CPU or network limit is set and either no complete time window is
	 * configured or the current time is strictly inside it. Returns false when neither limit is
	 * set or when reading the settings throws.
	 */
	private boolean isThrottlingEnabled()
	{

		try
		{
			BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
			String networkStr = backupSetContainer.getSetting(BackupSetContainer.SettingNetworkUsage);
			String cpuStr = backupSetContainer.getSetting(BackupSetContainer.SettingCPUUsage);

			// default to no throttling
			if ( (networkStr == null) && (cpuStr == null) )
				return false;


			// Both the start and end times must parse to form a window. If either is missing,
			// throttling applies at all times.
			String strStartTime = backupSetContainer.getSetting(BackupSetContainer.SettingThrottlingStartTime);
			String strEndTime = backupSetContainer.getSetting(BackupSetContainer.SettingThrottlingEndTime);

			Calendar dtStartThrottlingTime = null;
			Calendar dtEndThrottlingTime = null;

			if (strStartTime != null)
				dtStartThrottlingTime = RenlaRen.WebDav.Util.Util.getTimeFromString(strStartTime);

			if (strEndTime != null)
				dtEndThrottlingTime = RenlaRen.WebDav.Util.Util.getTimeFromString(strEndTime);

			if ( (dtStartThrottlingTime != null) && (dtEndThrottlingTime != null) )
			{
				Calendar dtNow = Calendar.getInstance();

				// Both bounds are exclusive, so at exactly the start or end time throttling is
				// off.
				if( (dtNow.getTimeInMillis() > dtStartThrottlingTime.getTimeInMillis()) &&
					(dtNow.getTimeInMillis() < dtEndThrottlingTime.getTimeInMillis()) )
				{
						return true;
				}
				else
					return false;

			}
			else
				return true;

		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}

		return false;
	}

	
	// check if backup configured or changed
	private boolean backupConfigChanged(boolean firstTime)
	{
		try 
		{
			// The flag comes from a BackupConfigModified action. A fresh container is loaded from
			// the server to compare its LastUpdated value with the one remembered here.
			if (backupConfigurationChanged) 
			{
				// reload the configuration and try to run
				BackupSetContainer newBackupSetContainer = new BackupSetContainer(trunkExplorer);
				newBackupSetContainer.LoadDefaultBackupSets(); 
				// On the first pass there is nothing to compare against, so the flag is just
				// cleared. On later passes a different non-null value restarts the application.
				if (!firstTime) 
				{
					String newStrLastUpdated = newBackupSetContainer.getSetting(BackupSetContainer.SettingLastUpdated);
					if (newStrLastUpdated != null && !newStrLastUpdated.equals(strLastUpdated)) 
					{
						RenlaRen.WebDav.Util.Util.debug("BackupConfigChanged..Restarting");
						CalbeVo_2.restartApplication(serviceMode);
					}
				}
				backupConfigurationChanged = false;
			}

			// The first pass records the baseline value. A missing setting becomes "", so any
			// value loaded later counts as a change.
			if (firstTime) 
			{
				strLastUpdated = backupSetContainer.getSetting(BackupSetContainer.SettingLastUpdated);
				if (strLastUpdated == null)
					strLastUpdated = "";
			}

			return false;

		}
		catch (Exception ex) 
		{
			RenlaRen.WebDav.Util.Util.debugException(ex);
			return false;
		}

	}

	// get action objects
	private void getActions()
	{
		// Handles each action sent by the server. Null entries are skipped. A StartBackup or
		// StopBackup index beyond the known sets returns from the method, and the remaining
		// actions in the array are not handled.
		try
		{
	
			TrunxStub.ActionObject actionObject;

			TrunxStub.ActionObject actionObjects[] = trunkExplorer.getActions();

			// check if there are new actions sent to this client
			if ( (actionObjects == null) || (actionObjects.length == 0) )
				return;

			for(int i=0; i<actionObjects.length; i++)
			{

	
	            actionObject = actionObjects[i];

	            if (actionObject == null)
	                continue;

	            // BreakClientDatabase calls accessTransferList(-1, null) and then restarts the
	            // application in its current mode.
	            if (actionObject.getActionType() == TrunxStub.ActionTypes.BreakClientDatabase)
	            {
	                trunkInterface.accessTransferList(-1, null);
	                CalbeVo_2.restartApplication(serviceMode);
	                
	            }
	            else if (actionObject.getActionType() == TrunxStub.ActionTypes.BreakClientCache)
	            {
	                // The message holds an event GUID, a ':', and then the object GUID followed by
	                // '|'. Example: "e1:g7|x" yields "g7", whose cached metadata is deleted.
	                String message = actionObject.getMessage();
	
	                // parse message leading to object GUID for delete
	                StringTokenizer stringTokenizer = new StringTokenizer(message, ":");
	                stringTokenizer.nextToken();		// EventGUID
	                String remaining = stringTokenizer.nextToken();
	                stringTokenizer = new StringTokenizer(remaining, "|");
	                String gObjID = stringTokenizer.nextToken();		// GObjID
	                
	                trunkInterface.deleteMetaDataForGuid(gObjID);

	            }
	            else if (actionObject.getActionType() == TrunxStub.ActionTypes.BackupConfigModified)
	                backupConfigurationChanged = true;
	            else if (actionObject.getActionType() == TrunxStub.ActionTypes.StartBackup)
	            {
	                String strBackupIndex = actionObject.getMessage();
	                int backupIndex = Integer.parseInt(strBackupIndex);

	                // Start and stop only set flags on the backup set. scheduleBackupJobs acts on
	                // those flags in its desktop branch.
	                BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;


					// stop if there is no such set
					if (backupSetContainer.DefaultBackupSets == null || backupIndex > backupSets.length-1)
                        return;

                    // A set that is already running is left alone, so a repeated start request
                    // does nothing.
                    if (!backupSets[backupIndex].isRunning())
                    {
                        backupSets[backupIndex].setRunImmediately(true);
                    }
	            }
	            else if (actionObject.getActionType() == TrunxStub.ActionTypes.StopBackup)
	            {
	                String strBackupIndex = actionObject.getMessage();
	                int backupIndex = Integer.parseInt(strBackupIndex);

	                BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;

					// stop if there is no such set
					if (backupSetContainer.DefaultBackupSets == null || backupIndex > backupSets.length-1)
                        return;

                    // A stop request is recorded only for a set that is currently running.
                    if (backupSets[backupIndex].isRunning())
                    {
	                    backupSets[backupIndex].setStopTransfer(true);
                    }
	            }
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	// get sync events
	private void getSyncEvents()
	{
		try
		{
			// On the first pass the last processed event id is read from the database. If the key
			// is missing or not a number, the error is printed and the id stays 0.
			if (firstRun) 
			{
				try 
				{
					String strEventID = trunkInterface.getKeyFromDatabase(StringConstants.LastSyncEventID);
					lLastEventID = Long.parseLong(strEventID);
				}
				catch(Exception ex) 
				{
					ex.printStackTrace();
				}
			}

			TrunxStub.SyncEvent syncEvents[] = null;
			// With a known id, the query starts one id lower so the last seen event comes back
			// again. Its GUID then shows whether anything newer exists.
			if (lLastEventID == 0)
			{
				RenlaRen.WebDav.Util.Util.getUTCTime(Calendar.getInstance());
				syncEvents = trunkExplorer.getSyncEventsByID(lLastEventID);
			}
			else
				syncEvents = trunkExplorer.getSyncEventsByID(lLastEventID - 1);

			if ( (syncEvents == null) || (syncEvents.length == 0) )
			{
				// Empty results slow the polling. The interval grows by 5000 ms per empty poll up
				// to iReportingInterval, for example 5000, 10000, ..., 60000.
				if (iSyncEventsInterval >= iReportingInterval)
					iSyncEventsInterval = iReportingInterval;
				else
					iSyncEventsInterval += 5000;

				return;
			}

			// New data resets polling to the fastest rate of 5000 ms.
			iSyncEventsInterval = 5000;

			// The first fetch only records the newest id and saves it in the database for the next
			// start. Events already present are not dispatched.
			if (firstRun)
			{
				if (syncEvents[syncEvents.length - 1] != null)
					lLastEventID = (int)syncEvents[syncEvents.length - 1].getLSizeB();

                    // save the last event id for restart
                trunkInterface.saveKeyInDatabase(StringConstants.LastSyncEventID, Long.toString(lLastEventID));
                return;
			}

			boolean newSyncEvent = false;
			// When the newest returned event is the same id and GUID as the last one dispatched,
			// nothing is new, so polling slows down again.
			if (syncEvents[syncEvents.length - 1].getLSizeB() == lLastEventID &&
				syncEvents[syncEvents.length - 1].getGObjID().getGuid().equals(strLastEventGuid))
				{
					if (iSyncEventsInterval >= iReportingInterval)
						iSyncEventsInterval = iReportingInterval;
					else
						iSyncEventsInterval += 5000;

					return;
				}

			for(int i=0; i<syncEvents.length; i++)
			{

	            TrunxStub.SyncEvent syncEvent = syncEvents[i];

	            if (syncEvent == null)
	                continue;

				// Events with ids from lLastEventID upward are dispatched in order, except the
				// exact id and GUID pair already handled. Each dispatched event moves the id and
				// GUID forward.
				if (syncEvent.getLSizeB() > lLastEventID-1)
					if (!(syncEvent.getLSizeB() == lLastEventID &&
						syncEvent.getGObjID().getGuid().equals(strLastEventGuid)))
					{					
						newSyncEvent = true;
						lLastEventID = syncEvent.getLSizeB();
						strLastEventGuid = syncEvent.getGObjID().getGuid();
						sharedData.putSyncEvent(syncEvent);
					}
				
			}
			// If every returned event was old, polling slows down as it does for an empty result.
			if (!newSyncEvent)
			{
				if (iSyncEventsInterval >= iReportingInterval)
					iSyncEventsInterval = iReportingInterval;
				else
					iSyncEventsInterval += 5000;
			}


		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}



	// start server for context menu handling of external requests
	public void startOverlayServer()
	{
		try 
		{
			// The overlay listener uses port 55550 and the command listener uses port 55540. Both
			// threads are started here, and a failure is only printed.
			int udpTCPPort = 55550;
			mainOverlayThread = new MainOverlayThread(sharedData, udpTCPPort, 0);
			mainOverlayThread.start();

			int commandTCPPort = 55540;
			networkCommandThread = new NetworkCommandThread(sharedData, commandTCPPort, 0);
			networkCommandThread.start();			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes sure the service has stored credentials, then starts the service and configures it for
	 * restart on failure and automatic start. Repeated attempts are limited over time.
	 */
	private void startWindowsService()
	{
		File configDir = CalbeVoService.getConfigDir();
		try {
			//If we don't have a proper login for the service, create one
			EFSCredential efsCredential = new EFSCredential(configDir);
			String userName = efsCredential.getUserName();
			String password = efsCredential.getPassword();

			// An empty stored user name or password is replaced by a credential built from the
			// trunk interface's user name and password.
			if (userName.equals("") || password.equals("")) {
				efsCredential = new EFSCredential(configDir, sharedData.getTrunkInterface().getStrUserName(), 
														sharedData.getTrunkInterface().getPasswordX());
			}
			
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}

		//Don't constantly restart the service
		long dtLastStart = dtServiceRestart.getTimeInMillis();
		// The time since the last attempt is counted in whole seconds. If the clock reads earlier
		// than the last attempt, it stays 0.
		long dtNow = Calendar.getInstance().getTimeInMillis();
		long differenceSeconds = 0;
		if (dtNow > dtLastStart)
			differenceSeconds = (dtNow - dtLastStart) / 1000;

		// Nothing is done if the service already reports as running. It also gives up after more
		// than five attempts within 600 seconds. Example: on the seventh call inside ten minutes
		// the counter is 6 and the method returns. After ten quiet minutes the counter resets to
		// 0.
		if (RenlaRenServiceForm.checkStatus() || (serviceRestarts > 5 && differenceSeconds <= 600))
			return;

		//Reset the error counters
		if (differenceSeconds > 600)
			serviceRestarts = 0;
		else
			serviceRestarts++;

		dtServiceRestart = Calendar.getInstance();
		RenlaRenServiceForm.startService(true);

		// cfg cont as trying start
		RenlaRenServiceForm.configureService("sc failure " + CalbeVo_2.applicationName + "-Service.exe reset= 86400 actions= restart/60000/restart/60000/restart/60000");
		// The sc commands set the failure counter to reset after 86400 seconds, restart the
		// service 60000 ms after each of its first three failures, and set the service to start
		// automatically.
		RenlaRenServiceForm.configureService("sc config " + CalbeVo_2.applicationName + "-Service.exe start= auto");

		dtServiceRestart = Calendar.getInstance();

	}
	
	/**
	 * Runs the manager's update at most about once every 24 hours. The last attempt is stored
	 * under "Auto_Update" in the registry preferences. Nothing happens while no manager form
	 * exists.
	 */
	private void checkForUpdates(boolean firstRun)
	{
		try
		{
			ManagerForm manager = sharedData.getManager();

			if (manager != null)
			{
				// check if needed to check again for updates
				String lastUpdateTry = RegistryPreferences.get("Auto_Update", "");
				// A missing or unreadable stored date falls back to day -2 of the current month.
				// The lenient Calendar rolls that into the previous month, so more than 24 hours
				// have passed and the update runs now.
				Calendar clLastUpdateTry = Calendar.getInstance();

				// try update first time
				if (!lastUpdateTry.equals(""))
				{
					try
					{
						Date dtLastUpdateTry = RenlaRen.WebDav.Util.Util.parseHttpdate(lastUpdateTry);
						clLastUpdateTry.setTime(dtLastUpdateTry);
					} catch (Exception ex)
					{
						clLastUpdateTry = Calendar.getInstance();
						clLastUpdateTry.set(Calendar.DAY_OF_MONTH , -2);
						ex.printStackTrace();
					}


				} else
				{
					clLastUpdateTry.set(Calendar.DAY_OF_MONTH , -2); 
				}
				
				// check for updates here
				Calendar dtNow = Calendar.getInstance();
				long differenceSeconds = (dtNow.getTimeInMillis() - clLastUpdateTry.getTimeInMillis()) / 1000;
				long differenceHours = differenceSeconds / 3600;
				
				// try once at 24 hours interval
				if ((differenceHours) > 24)
				{
					// The attempt time is stored after update returns. If update throws, nothing
					// is stored and the next pass tries again.
					manager.update();
					RegistryPreferences.put("Auto_Update", RenlaRen.WebDav.Util.Util.getHttpDate(dtNow.getTime()));
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}catch (java.lang.NoSuchMethodError ex){
			ex.printStackTrace();
		}
	}
	//END CLASS /////////////////////////////////////////////////////////
}
