package CalbeVo.Tasks;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.TrunkInterface;

import java.io.File;
import java.util.Hashtable;

public class OverlayUtil<V> extends Thread {
	private TrunkInterface trunkInterface;

	public OverlayUtil(TrunkInterface trunk) {
		trunkInterface = trunk;
	}

	/**
	 * A file's own status is set and its transfer entry updated first; status 2 stops there.
	 * Ancestors follow. For 1 each folder is recomputed from its children; otherwise the status is
	 * copied up. Either way the walk stops at the first folder left unchanged.
	 */
	public void propagateChange(File propagateFolder, int newStatus){
		File changedFolder = propagateFolder;
		
		if(propagateFolder.isFile()){
			trunkInterface.setOverlayStatus(propagateFolder.getAbsolutePath(), newStatus);
			if(newStatus == 3){
				trunkInterface.accessCurrentTransferList(propagateFolder.getAbsolutePath(), 0, 3);
			} else if (newStatus == 2) {
				trunkInterface.accessCurrentTransferList(propagateFolder.getAbsolutePath(), 0, 2);
				return;
			} else if (newStatus == 1) {
				trunkInterface.accessCurrentTransferList(propagateFolder.getAbsolutePath(), 1, 3);
			}
			changedFolder = propagateFolder.getParentFile();
		}
		
		while(changedFolder != null){
			if(newStatus == 1){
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
		// Precedence between two statuses. -1 takes any new value, 1 yields to anything but 5, and
		// 3 yields to anything but 1 and 5. 5 always takes the new value, and any other value is
		// kept. Example: (1,3) gives 3, (3,1) gives 3, (5,1) gives 1.
		switch(origOverlayStatus){
		case -1: {
			origOverlayStatus  = newOverlayStatus;
			break;
		}
		case 1: {
			if(newOverlayStatus != 5) {
				origOverlayStatus = newOverlayStatus;
			}
			break;
		}
		case 3: {
			if(newOverlayStatus != 1 && newOverlayStatus != 5) {
				origOverlayStatus = newOverlayStatus;
			}
			break;
		}
		case 5: {
			if(origOverlayStatus != -1) {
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
		int fileOverlayStatus = -1;
		int fileCount = 0;
		int folderCount = 0;
		int folderOverlayStatus = -1;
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
						fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, 1);
					} else {
						int currentTaskStatus = trunkInterface.getTransferListStatus(children[j].getAbsolutePath(), 2);
						if(currentTaskStatus <= 0){
							String strChildPath = children[j].getAbsolutePath();
							if(strChildPath.indexOf(CalbeVo_2.syncFolderPath) != -1){
								fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, 3);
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
									fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, 3);
									allFilesExcluded = false;
									break;
								}										
							}
							if(allFilesExcluded){
								fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, 5);
							}
						}else {
							fileOverlayStatus = setInternalOverlayStatus(fileOverlayStatus, 3);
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
					// A subfolder with no stored status (-1 or 0) gets 3 if any enabled rule
					// matches it, else 5.
					if(folderStatus == -1 || folderStatus == 0){
						folderStatus = 5;
						BackupSetContainer backupSetContainer = trunkInterface.getBackupSetContainer();
						for(int i=0;i < backupSetContainer.DefaultBackupSets.length; i++){
							BackupSet testBackupSet = backupSetContainer.DefaultBackupSets[i];
							if(testBackupSet.getRuleSet().getEnabled() == false){continue;}
							boolean result = testBackupSet.fileSatisfiesRule(children[j], true);
							if(result){
								folderStatus = 3;
								break;
							}										
						}
					}
					folderOverlayStatus = setInternalOverlayStatus(folderOverlayStatus, folderStatus);
					localOverlays.put(children[j].getAbsolutePath(), folderOverlayStatus);
				}
			}

		} else {
  			fileOverlayStatus = 5;
  			folderOverlayStatus = 5;
		}

		overlayStatus = -1;
		// Also reached when the folder cannot be listed, so an unlistable folder gets 1.
		if (fileCount == 0 && folderCount == 0) {
			//No children
			overlayStatus = 1;
		} else {
			if (fileCount > 0) {
				overlayStatus = setInternalOverlayStatus(overlayStatus, fileOverlayStatus);
			}
			if (folderCount > 0) {
				overlayStatus = setInternalOverlayStatus(overlayStatus, folderOverlayStatus);
			}
		}

		if (overlayStatus == -1) {
			overlayStatus = 5;
		}

		// 0 is folded into 5, so a folder is never stored as 0.
		if (overlayStatus == 5 || overlayStatus == 0) {
			overlayStatus = 5;
		}


		if (overlayStatus == 0) {
			System.out.println("Folder not backed up " + iterateFile.getAbsolutePath());
			overlayStatus = 0;
		}
		
		boolean statusUpdated = false;
		if(overlayStatus != oldOverlayStatus){
			trunkInterface.setOverlayStatus(iterateFile.getAbsolutePath(), overlayStatus);
			statusUpdated = true;
		}
		return statusUpdated;
	}


}
