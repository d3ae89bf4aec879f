package CalbeVo.Tasks;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.OverlayThread;
import CalbeVo.TrunkInterface;

import java.io.File;
import java.util.Hashtable;

public class OverlayUtil<V> extends Thread {
	private TrunkInterface trunkInterface;

	public OverlayUtil(TrunkInterface trunk) {
		trunkInterface = trunk;
	}

	/**
	 * A file's own status is set and its transfer entry updated first; status ICON_STATE_UPLOADING
	 * stops there. Ancestors follow. For ICON_STATE_COMPLETE each folder is recomputed from its
	 * children; otherwise the status is copied up. Either way the walk stops at the first folder
	 * left unchanged.
	 */
	public void propagateChange(File propagateFolder, int newStatus){
		File changedFolder = propagateFolder;
		
		if(propagateFolder.isFile()){
			trunkInterface.setOverlayStatus(propagateFolder.getAbsolutePath(), newStatus);
			if(newStatus == OverlayThread.ICON_STATE_SCHEDULED){
				trunkInterface.accessCurrentTransferList(propagateFolder.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_SCHEDULED);
			} else if (newStatus == OverlayThread.ICON_STATE_UPLOADING) {
				trunkInterface.accessCurrentTransferList(propagateFolder.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_UPLOADING);
				return;
			} else if (newStatus == OverlayThread.ICON_STATE_COMPLETE) {
				trunkInterface.accessCurrentTransferList(propagateFolder.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 3);
			}
			changedFolder = propagateFolder.getParentFile();
		}
		
		while(changedFolder != null){
			if(newStatus == OverlayThread.ICON_STATE_COMPLETE){
				boolean statusChanged = updateOverlayStatus(changedFolder);
				if(!statusChanged){
					return;
				}
			}
			else {
				int oldStatus = trunkInterface.getOverlayStatus(changedFolder);
				if(oldStatus == newStatus) {
					return;
				}
				trunkInterface.setOverlayStatus(changedFolder.getAbsolutePath(), newStatus);
			}

			changedFolder = changedFolder.getParentFile();
			if(changedFolder == null){
				break;
			}
		}

	}
	
	/**
	 * Decides which overlay status is more important.
	 * The more important status is returned.
	 * 
	 * @param origOverlayStatus The overlay status int original
	 * @param newOverlayStatus The overlay status int to compare original with
	 * @return
	 */
	public int setInternalOverlayStatus(int origOverlayStatus, int newOverlayStatus) {
		// Precedence between two statuses. ICON_STATE_INVALID takes any new value, ICON_STATE_COMPLETE
		// yields to anything but ICON_STATE_NO_BACKUP_FILES, and ICON_STATE_SCHEDULED yields to anything
		// but ICON_STATE_COMPLETE and ICON_STATE_NO_BACKUP_FILES. ICON_STATE_NO_BACKUP_FILES always takes
		// the new value, and any other value is kept. Example: (COMPLETE, SCHEDULED) gives SCHEDULED,
		// (SCHEDULED, COMPLETE) gives SCHEDULED, (NO_BACKUP_FILES, COMPLETE) gives COMPLETE.
		switch(origOverlayStatus){
		case OverlayThread.ICON_STATE_INVALID: {
			origOverlayStatus  = newOverlayStatus;
			break;
		}
		case OverlayThread.ICON_STATE_COMPLETE: {
			if(newOverlayStatus != OverlayThread.ICON_STATE_NO_BACKUP_FILES) {
				origOverlayStatus = newOverlayStatus;
			}
			break;
		}
		case OverlayThread.ICON_STATE_SCHEDULED: {
			if(newOverlayStatus != OverlayThread.ICON_STATE_COMPLETE && newOverlayStatus != OverlayThread.ICON_STATE_NO_BACKUP_FILES) {
				origOverlayStatus = newOverlayStatus;
			}
			break;
		}
		case OverlayThread.ICON_STATE_NO_BACKUP_FILES: {
			if(origOverlayStatus != OverlayThread.ICON_STATE_INVALID) {
				origOverlayStatus = newOverlayStatus;
			}
			break;
		}
		default:
			break;
		}
		return origOverlayStatus;
	}



	/**
	 * Derives a folder's status from its direct children only, and subfolders use their stored
	 * status. Returns true only when the stored value was changed, which drives the upward walk in
	 * propagateChange.
	 */
	public boolean updateOverlayStatus(File iterateFile){
		int fileOverlayStatus = OverlayThread.ICON_STATE_INVALID;
		int fileCount = 0;
		int folderCount = 0;
		int folderOverlayStatus = OverlayThread.ICON_STATE_INVALID;
		int oldOverlayStatus = trunkInterface.getOverlayStatus(iterateFile);
		int overlayStatus;
		File[] children = Util.cleanListFiles(iterateFile);
		Hashtable localOverlays = new Hashtable();
		
		if(children != null){
			boolean allFilesExcluded = true;
			for(int j=0; j < children.length; j++){

				if(children[j].isFile()){
					// In the sync folder root these system files are skipped and not counted.
					if(iterateFile.getAbsolutePath().equals(CalbeVo_2.syncFolderPath)){
						String strChildName = children[j].getName().toLowerCase();
						if(strChildName.equals("desktop.ini") || strChildName.equals("thumbs.db")){
							continue;
						}						
					}
					fileCount++;
					int overlayStatusTranslate = trunkInterface.overlayDifferentiate(children[j]);
					if(overlayStatusTranslate == 0){
						fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, OverlayThread.ICON_STATE_COMPLETE);
					} else {
						int currentTaskStatus = trunkInterface.getTransferListStatus(children[j].getAbsolutePath(), TrunkInterface.findCurrentTransferList);
						if(currentTaskStatus <= 0){
							String strChildPath = children[j].getAbsolutePath();
							if(strChildPath.indexOf(CalbeVo_2.syncFolderPath) != -1){
								fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, OverlayThread.ICON_STATE_SCHEDULED);
								allFilesExcluded = false;
								// This break leaves the children loop, so later files in the
								// folder are not counted.
								break;
							}

							BackupSetContainer backupSetContainer = trunkInterface.getBackupSetContainer();
							for(int i=0;i < backupSetContainer.DefaultBackupSets.length; i++){
								BackupSet testBackupSet = backupSetContainer.DefaultBackupSets[i];
								if(testBackupSet.getRuleSet().getEnabled() == false){continue;}
								boolean result = testBackupSet.fileSatisfiesRule(children[j], true);
								if(result){
									fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, OverlayThread.ICON_STATE_SCHEDULED);
									allFilesExcluded = false;
									break;
								}										
							}
							if(allFilesExcluded){
								fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, OverlayThread.ICON_STATE_NO_BACKUP_FILES);
							}
						}else {
							fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, OverlayThread.ICON_STATE_SCHEDULED);
						}
					}
					localOverlays.put(children[j].getAbsolutePath(), fileOverlayStatus);
				}
			}
			
			//Check folders (sub levels) so that if all their children are in a certain
			//state, they can pass that state to parent 
			for(int j=0; j < children.length; j++){
				if(children[j].isFile() == false){
					folderCount++;
					int folderStatus = trunkInterface.getOverlayStatus(children[j]);
					// A subfolder with no stored status (ICON_STATE_INVALID or ICON_STATE_UNKNOWN) gets
					// ICON_STATE_SCHEDULED if any enabled rule matches it, else ICON_STATE_NO_BACKUP_FILES.
					if(folderStatus == OverlayThread.ICON_STATE_INVALID || folderStatus == OverlayThread.ICON_STATE_UNKNOWN){
						folderStatus = OverlayThread.ICON_STATE_NO_BACKUP_FILES;
						BackupSetContainer backupSetContainer = trunkInterface.getBackupSetContainer();
						for(int i=0;i < backupSetContainer.DefaultBackupSets.length; i++){
							BackupSet testBackupSet = backupSetContainer.DefaultBackupSets[i];
							if(testBackupSet.getRuleSet().getEnabled() == false){continue;}
							boolean result = testBackupSet.fileSatisfiesRule(children[j], true);
							if(result){
								folderStatus = OverlayThread.ICON_STATE_SCHEDULED;
								break;
							}										
						}
					}
					folderOverlayStatus = setInternalOverlayStatus(folderOverlayStatus, folderStatus);
					localOverlays.put(children[j].getAbsolutePath(), folderOverlayStatus);
				}
			}

		} else {
  			fileOverlayStatus = OverlayThread.ICON_STATE_NO_BACKUP_FILES;
  			folderOverlayStatus = OverlayThread.ICON_STATE_NO_BACKUP_FILES;
		}

		overlayStatus = OverlayThread.ICON_STATE_INVALID;
		// Also reached when the folder cannot be listed, so an unlistable folder gets
		// ICON_STATE_COMPLETE.
		if (fileCount == 0 && folderCount == 0) {
			//No children
			overlayStatus = OverlayThread.ICON_STATE_COMPLETE;
		} else {
			if (fileCount > 0) {
				overlayStatus = setInternalOverlayStatus(overlayStatus, fileOverlayStatus);
			}
			if (folderCount > 0) {
				overlayStatus = setInternalOverlayStatus(overlayStatus, folderOverlayStatus);
			}
		}

		if (overlayStatus == OverlayThread.ICON_STATE_INVALID) {
			overlayStatus = OverlayThread.ICON_STATE_NO_BACKUP_FILES;
		}

		// ICON_STATE_UNKNOWN is folded into ICON_STATE_NO_BACKUP_FILES, so a folder is never stored
		// as ICON_STATE_UNKNOWN.
		if (overlayStatus == OverlayThread.ICON_STATE_NO_BACKUP_FILES || overlayStatus == OverlayThread.ICON_STATE_UNKNOWN) {
			overlayStatus = OverlayThread.ICON_STATE_NO_BACKUP_FILES;
		}


		if (overlayStatus == OverlayThread.ICON_STATE_UNKNOWN) {
			System.out.println("Folder not backed up " + iterateFile.getAbsolutePath());
			overlayStatus = OverlayThread.ICON_STATE_UNKNOWN;
		}
		
		boolean statusUpdated = false;
		if(overlayStatus != oldOverlayStatus){
			trunkInterface.setOverlayStatus(iterateFile.getAbsolutePath(), overlayStatus);
			statusUpdated = true;
		}
		return statusUpdated;
	}


}
