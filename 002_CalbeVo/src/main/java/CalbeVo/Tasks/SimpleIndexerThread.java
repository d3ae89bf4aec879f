/*
 * Counts the files a pending upload will cover and their total bytes, on its own thread that
 * starts as soon as the object is built. Each start location is either counted directly as a
 * single file or walked as a directory tree with an explicit stack. Every file whose absolute path
 * contains none of the excluded strings adds to both this thread's counters and the shared
 * BackupSet. When the walk ends the set is marked indexed and the finished flag turns true; other
 * threads poll the getters meanwhile, so they see totals that are still growing.
 */
package CalbeVo.Tasks;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.WebDav.Util.Util;

import java.io.File;
import java.util.ArrayList;

public class SimpleIndexerThread extends Thread {
	private volatile boolean finished = false;
	private ArrayList indexFileLocation;
	private volatile long size  = 0;
	private volatile int filesSelected = 0;
	/**
	 * Matched as substrings anywhere in an absolute path, so a file deep below any of these
	 * folders is excluded too.
	 */
	private String[] excludedDirs = {BackupSet.trashDir, BackupSet.libraryCacheDir, System.getProperty("java.io.tmpdir") };
	private BackupSet adHocUpload;
	public SimpleIndexerThread(ArrayList startLocation, BackupSet adHocSet){
		String userHome = System.getProperty("user.home");
		indexFileLocation = startLocation;
		adHocUpload = adHocSet;
		// The thread starts inside the constructor, so every field run() reads must already be
		// assigned above this call.
		start();
	}

	public void run(){
		try{			
			finished = false;
			index();
			adHocUpload.setIndexed(true);
			finished = true;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Depth-first walk that keeps pending directories on a stack instead of recursing, so deep
	 * trees do not deepen the call stack.
	 */
	public void scanIterative(File uploadDirectory) throws Exception{
		
		java.util.Stack dirStack = new java.util.Stack();
		dirStack.push(uploadDirectory);
		File[] filesAndDirs = uploadDirectory.listFiles();
		
		// system folders are never scanned
		if(null == filesAndDirs || uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\windows") || uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\program files")) {
			return;
		}
		
		File iterateFile = null;
		int filesScanned = 0;
		int dirsScanned = 0;
		
		while(!dirStack.empty()){
			iterateFile = (File) dirStack.pop();
				
			filesAndDirs = Util.cleanListFiles(iterateFile);
			
					
			if(filesAndDirs != null){
				for(int i = 0; i < filesAndDirs.length; i++){	
					File sampleFile = filesAndDirs[i];
					if(sampleFile.isFile()){
						filesScanned++;
						if(!isExcluded(sampleFile)){
							adHocUpload.incrementIFileCount();
							adHocUpload.incrementLength(sampleFile.length());
							this.filesSelected++;
							// Throttles the walk: every 1000th counted file pauses it for 200 ms,
							// so 3,500 files cost three pauses, 600 ms in total.
							if(this.filesSelected % 1000 == 0){
								try{Thread.sleep(200);}catch(Exception e){e.printStackTrace();}
							}	
							size += sampleFile.length();
						}
					}else {
						dirsScanned++;
						if(!isExcluded(sampleFile)) {
							// A directory whose listing comes back null is still counted in
							// dirsScanned but is never descended.
							File[] children = Util.cleanListFiles(sampleFile);
							if(children != null){
								dirStack.push(sampleFile);
							}
						}
					}
				}
			}
		}  
		Util.debug("SimpleIndexer Total files scanned = " +filesScanned  +" Dirs = " + dirsScanned);
	}
	
	/**
	 * Any exception ends the loop, so locations after a failing one are not counted, and the
	 * method returns true either way.
	 */
	private boolean index(){
		
		try{
			for(int i = 0; i < indexFileLocation.size(); i++){
				// UploadTask hands File entries, ImmediateBackupThread path strings
				File thisFile = new File(indexFileLocation.get(i).toString());
				if(thisFile.isFile()){			
					filesSelected++;
					size += thisFile.length();
					this.adHocUpload.incrementIFileCount();
					this.adHocUpload.incrementLength(thisFile.length());
				}else{
					scanIterative(thisFile);
				}
			}
		}catch(Exception e){
			Util.debug("Indexing:index: " +e.getMessage());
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

	public int getFilesSelected() {
		return filesSelected;
	}
	
	private boolean isExcluded(File checkFile) {
		for(int i = 0; i < excludedDirs.length; i++ ) {
			if(checkFile.getAbsolutePath().indexOf(excludedDirs[i]) != -1)
				return true;
		}
		return false;
	}
}
