package CalbeVo;

import RenlaRen.Core.Explorer;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import CalbeVo.Tasks.BackgroundTaskThread;
import CalbeVo.Tasks.DownloadTask;
import CalbeVo.Tasks.ImmediateBackupThread;
import CalbeVo.Tasks.IndexerThread;
import CalbeVo.Tasks.MoveThread;
import CalbeVo.Tasks.RestoreSingleThread;
import CalbeVo.Tasks.RestoreThread;
import CalbeVo.Tasks.ServiceBackupTask;
import CalbeVo.Tasks.UploadTask;
import CalbeVo.Tasks.Sync.SyncDownloadThread;
import CalbeVo.Tasks.Sync.SyncUploadThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Starts the worker threads of Tasks and Tasks.Sync for the daemon, the forms and the command
 * server. Scheduled jobs run on the sets of the trunk interface's containers (by index); downloads
 * and uploads started by hand get a new set in the ad hoc container, which the activity view lists.
 */
public class TaskManager {

	private SharedData sharedData;
	private TrunkInterface trunkInterface;
	private BackupSetContainer adHocUploadContainer;

	public TaskManager(SharedData sData) {
		sharedData = sData;
		trunkInterface = sData.getTrunkInterface();
		adHocUploadContainer = new BackupSetContainer(trunkInterface.getTrunkExplorer());
	}

	public SharedData getSharedData() {
		return sharedData;
	}

	public TrunkInterface getTrunkInterface() {
		return trunkInterface;
	}

	public Explorer getTrunkExplorer() {
		return trunkInterface.getTrunkExplorer();
	}

	public EFSObjectContainer getEFSObjectContainer() {
		return trunkInterface.getEfsObjectContainer();
	}

	public BackupSetContainer getAdHocUploadContainer() {
		return adHocUploadContainer;
	}

	/** Indexes every rule (all), rule ruleIndex, or with -1 the user's home folder. */
	public void index(boolean all, int ruleIndex) {
		IndexerThread indexer = new IndexerThread(trunkInterface, all, ruleIndex);
		sharedData.indexer = indexer;
		indexer.start();
	}

	public void serviceBackup(String parentID, File[] startLocations, int ruleIndex) {
		BackupSet backupSet = trunkInterface.getBackupSetContainer().DefaultBackupSets[ruleIndex];
		new ServiceBackupTask(this, parentID, startLocations, backupSet, trunkInterface).start();
	}

	/** Uploads the given local paths at once, outside the backup rules. */
	public void immediateBackup(ArrayList paths) {
		new ImmediateBackupThread(this, new BackupSet("Backup Now"), trunkInterface, paths).start();
	}

	public void startRestoreJob(File targetLocation, int ruleIndex) {
		DeviceSet deviceSet = trunkInterface.getDeviceSetContainer().DefaultDeviceSets[ruleIndex];
		new RestoreThread(this, targetLocation, deviceSet, trunkInterface).start();
	}

	public void startRestoreSingle(EFSObject targetObject, File targetLocation, DeviceSet restoreJob) {
		new RestoreSingleThread(this, targetObject, targetLocation, restoreJob).start();
	}

	public void startSyncUpload(File[] startLocations, int ruleIndex) {
		DeviceSet deviceSet = trunkInterface.getDeviceSetContainer().DefaultDeviceSets[ruleIndex];
		new SyncUploadThread(this, startLocations, deviceSet, trunkInterface).start();
	}

	public void startSyncDownload(File syncFolder, int ruleIndex) {
		DeviceSet deviceSet = trunkInterface.getDeviceSetContainer().DefaultDeviceSets[ruleIndex];
		new SyncDownloadThread(this, syncFolder, deviceSet, trunkInterface).start();
	}

	public void startBackgroundTaskThread() {
		new BackgroundTaskThread(trunkInterface).start();
	}

	public void startMoveEFSObject(EFSObject source, EFSObject targetFolder) {
		new MoveThread(trunkInterface, source, targetFolder).start();
	}

	/** Downloads the objects to target; the returned set reports progress and completion. */
	public BackupSet getEFSObject(String[] objectIDs, File target) {
		BackupSet adHocDownload = newAdHocSet(target.getName());
		adHocDownload.started();
		new DownloadTask(this, objectIDs, target, adHocDownload, trunkInterface).start();
		return adHocDownload;
	}

	/**
	 * Uploads the files into the folder parentID, as a new ad hoc set (adHocIndex -1) or again in
	 * ad hoc set adHocIndex.
	 */
	public BackupSet putEFSObject(String parentID, File[] files, int adHocIndex) {
		BackupSet adHocUpload = adHocIndex < 0 ? newAdHocSet(files[0].getName()) : adHocUploadContainer.DefaultBackupSets[adHocIndex];
		adHocUpload.started();
		new UploadTask(sharedData, parentID, files, adHocUpload).start();
		return adHocUpload;
	}

	public String shareObjects(EFSObject[] objects, boolean isProtected, Calendar dtExpire, String password) throws Exception {
		return getTrunkExplorer().shareObjects(objects, isProtected, dtExpire, password);
	}

	private BackupSet newAdHocSet(String name) {
		int index = adHocUploadContainer.AddToDefaultBackupSets(name);
		return adHocUploadContainer.DefaultBackupSets[index];
	}
}
