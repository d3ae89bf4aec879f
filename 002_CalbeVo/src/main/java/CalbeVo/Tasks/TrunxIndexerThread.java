/*
 * Totals the files and plain-byte sizes beneath a remote object on its own thread, started in the
 * constructor. A start object that is a file is counted at once. Otherwise the tree is walked with
 * a stack, each directory's children are fetched through TrunkInterface.getChildren, and every
 * file adds to the counters and, when a BackupSet was supplied, to that set as well. No path
 * exclusion is applied during the walk, and finished turns true before the set is marked indexed.
 */
package CalbeVo.Tasks;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.TrunkInterface;

import java.io.File;
import java.util.ArrayList;

public class TrunxIndexerThread extends Thread {
	private volatile boolean finished = false;
	private EFSObject startObject;
	private long size = 0;
	private int filesScanned = 0;
	private int dirsScanned = 0;
	private String[] excludedDirs = { BackupSet.trashDir, BackupSet.libraryCacheDir };
	private BackupSet adHocUpload;
	private TrunkInterface trunkInterface = null;

	public TrunxIndexerThread(EFSObject indexObject, BackupSet adHocSet, TrunkInterface trunkInt) {
		String userHome = System.getProperty("user.home");
		startObject = indexObject;
		adHocUpload = adHocSet;
		trunkInterface = trunkInt;
		start();
	}

	public void run() {
		try {
			finished = false;

			index();
			finished = true;
			// The BackupSet is optional here; with a null set only this thread's own counters are
			// updated.
			if (adHocUpload != null) {
				this.adHocUpload.setIndexed(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void scanIterative(EFSObject startObject) throws Exception {

		java.util.Stack dirStack = new java.util.Stack();
		dirStack.push(startObject);
		// Clears the start object's children before the walk begins.
		startObject.setChildren(null);
		ArrayList children = this.trunkInterface.getChildren(startObject);

		EFSObject iterateObject = null;

		while (!dirStack.empty()) {
			iterateObject = (EFSObject) dirStack.pop();
			children = this.trunkInterface.getChildren(iterateObject);

			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					EFSObject sampleObject = (EFSObject) children.get(i);
					if (sampleObject.isFile()) {
						filesScanned++;
						if (this.adHocUpload != null) {
							this.adHocUpload.incrementIFileCount();
							this.adHocUpload.incrementLength(sampleObject.getSizePlainBytes());
						}
						this.size += sampleObject.getSizePlainBytes();

						// Every 500th file pauses the walk for 200 ms, so 1,200 files give two
						// pauses.
						if (this.filesScanned % 500 == 0) {
							try {
								Thread.sleep(200);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						dirsScanned++;
						// Every non-file child is pushed and later listed in turn, with no
						// exclusion check.
						dirStack.push(sampleObject);
					}
				}
			}
		}
		Util.debug("TrunxIndexer Total files scanned = " + this.filesScanned + " Dirs = " + dirsScanned);
	}

	/**
	 * An exception stops the walk where it occurs and is logged; counts reached so far remain, and
	 * the method still returns true.
	 */
	private boolean index() {

		try {
			if (this.startObject.isFile()) {
				filesScanned++;
				this.size += startObject.getSizePlainBytes();

				if (this.adHocUpload != null) {
					this.adHocUpload.incrementIFileCount();
					this.adHocUpload.incrementLength(this.startObject.getSizePlainBytes());
				}
			} else {
				scanIterative(startObject);
			}

		} catch (Exception e) {
			Util.debug("Indexing:index: " + e.getMessage());
			e.printStackTrace();
		}
		return true;
	}

	public boolean isFinished() {
		return finished;
	}

	public long getSize() {
		return size;
	}

	public int getFilesScanned() {
		return filesScanned;
	}

	private boolean isExcluded(File checkFile) {
		for (int i = 0; i < excludedDirs.length; i++) {
			if (checkFile.getAbsolutePath().indexOf(excludedDirs[i]) != -1)
				return true;
		}
		return false;
	}

	/**
	 * @return the dirsScanned
	 */
	public int getDirsScanned() {
		return dirsScanned;
	}
}
