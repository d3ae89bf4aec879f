package CalbeVo.Tasks;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.TrunkInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Walks the starting directories depth first and checks every file against the default backup set
 * rules. index is -1 when all non-new rules apply, otherwise it is the one rule being indexed.
 */
public class IndexerThread extends Thread {
	private TrunkInterface trunkInterface = null;
	private BackupSetContainer backupSetContainer;
	private int index=-1;
	private volatile boolean stopIndexing = false;
	private volatile boolean finished = false;
	private boolean populate = false;
	private File[] indexFileLocation;
	private int sleepTime = 0;
	private int filesScanned = 0;
	private int filesSelected = 0;
	private ArrayList pathArray = new ArrayList();
	private String[] excludedDirs = {BackupSet.trashDir, BackupSet.libraryCacheDir, System.getProperty("java.io.tmpdir")};
	private ArrayList excludedDirectories = new ArrayList();
	private int threadState; 

	/**
	 * @param trunk
	 * @param indexAll True - will read all rules and possibly add new files to Default Sets
	 * @param ruleIndex Which rule to check (only used when indexAll = false)
	 */
	public IndexerThread(TrunkInterface trunk, boolean indexAll, int ruleIndex) {
		super();
 		threadState = ThreadXData.THREAD_STATE_STOPPED;
		trunkInterface = trunk;
		backupSetContainer = trunkInterface.getBackupSetContainer();
		String strHomeDir = System.getProperty("user.home"); 
		
		//Index user home directory if no rule has been selected
		if(indexAll == false && ruleIndex == -1){
			// With no rule chosen only the home directory is scanned, and index stays -1, so each
			// file is still checked against every non-new rule.
			pathArray.add(strHomeDir);
		}
		//Index the selected rule with ruleIndex
		else if(indexAll == false && ruleIndex != -1){
			String[] startingLocation = backupSetContainer.DefaultBackupSets[ruleIndex].getPathArray();
			// Count and length are reset before the scan so the rule's totals are rebuilt from
			// scratch.
			backupSetContainer.DefaultBackupSets[ruleIndex].setIFileCount(0);
			backupSetContainer.DefaultBackupSets[ruleIndex].setLength(0);
			backupSetContainer.DefaultBackupSets[ruleIndex].setIndexing(true);
			if(startingLocation != null){
  			addPathArray(startingLocation);
  		}
			index = ruleIndex;		
		}
		else if(indexAll == true){
			sleepTime = 200;
			BackupSet[] defaultBackupSets = backupSetContainer.DefaultBackupSets;
			if(defaultBackupSets == null){
				return;
			}
			for(int i=0; i < defaultBackupSets.length; i++){
				// Newly created rules are skipped here and in run and checkFile, so they get no
				// paths, no reset and no indexed flag.
				if(backupSetContainer.DefaultBackupSets[i].isNewCreatedRule() == false){
  				String[] startingLocation = backupSetContainer.DefaultBackupSets[i].getPathArray();
  				backupSetContainer.DefaultBackupSets[i].setIFileCount(0);
  				backupSetContainer.DefaultBackupSets[i].setLength(0);
  				if(startingLocation != null){
    				addPathArray(startingLocation);
    			}
  				backupSetContainer.DefaultBackupSets[i].setIndexing(true);
				}
			}
		}
		
		indexFileLocation = new File[pathArray.size()];
		for(int i=0; i < pathArray.size(); i++){
			indexFileLocation[i] = new File((String)pathArray.get(i));
		}
		
		initializeExludedDirectories();

	}

	public void run(){
		try{
			finished = false;
			threadState = ThreadXData.THREAD_STATE_RUNNING;
			// With populate on, the rule's file list is rebuilt. It is cleared again below if the
			// scan was stopped, so a partial list is not kept.
			if(populate == true && index != -1){
				BackupSet defaultSet = backupSetContainer.DefaultBackupSets[index];
				defaultSet.clearFileList();
			}
			if(index != -1){
				BackupSet defaultSet = backupSetContainer.DefaultBackupSets[index];
				defaultSet.setIndexed(false);			
			}
			index();
			if(index != -1){
				BackupSet defaultSet = backupSetContainer.DefaultBackupSets[index];
				defaultSet.setIndexed(true);			
			} else {
				BackupSet[] defaultBackupSets = backupSetContainer.DefaultBackupSets;
				if(defaultBackupSets != null){
					for(int i=0; i < defaultBackupSets.length; i++){
						if(backupSetContainer.DefaultBackupSets[i].isNewCreatedRule() == false){
							defaultBackupSets[i].setIndexed(true);
						}
					}
				}				
			}
			if(populate == true && index != -1 && isStopIndexing()){
				BackupSet defaultSet = backupSetContainer.DefaultBackupSets[index];
				defaultSet.clearFileList();
			}
			
			threadState = ThreadXData.THREAD_STATE_STOPPED;
			finished = true;	
		}
		catch(Exception e){
			// If any step throws, finished stays false and threadState stays running.
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks a particular file against all Rules in the BackupSetContainer
	 * 
	 * @param uploadFile The File we want to check
	 * @return
	 * @throws Exception
	 */
	public boolean checkFile(File uploadFile) throws Exception{
		boolean result = false;
		if(index == -1){
			if(backupSetContainer != null && backupSetContainer.DefaultBackupSets != null){
				for(int i=0; i < backupSetContainer.DefaultBackupSets.length; i++){
					if(backupSetContainer.DefaultBackupSets[i].isNewCreatedRule() == false){
						// Computed before the OR so every rule sees the file even after an earlier
						// match. filesScanned therefore grows once per rule checked.
						boolean thisResult = checkFileForRule(i, uploadFile);
						result = result || thisResult;
					}
				}
			}
			return result;
		} else {
			return checkFileForRule(index, uploadFile);
		}
		
	}

	private boolean checkFileForRule(int index, File uploadFile){
		BackupSet backupSet = backupSetContainer.DefaultBackupSets[index];
		filesScanned++;
		// Every 1000th rule check pauses 200 ms to throttle the scan.
		if((filesScanned % 1000) == 0){
			try{Thread.sleep(200);}catch(Exception e){e.printStackTrace();}
		}
		// Only matching files count, and true is returned only when they are not yet backed up.
		if(backupSet.fileSatisfiesRule(uploadFile, false)){
			filesSelected++;
			if(populate == true){
				backupSet.addFileList(uploadFile);
			}
			
			int iResult = trunkInterface.differentiate(uploadFile);
			if(iResult == 0){ //This file is not already backed up
				return true; 
			} else {
				//Add files to backupSet if they are already backed up
				backupSet.addFileList(uploadFile); 
				return false;
			}
		}
		return false;
	}

	/**
	 * Depth-first walk with an explicit stack. A directory stays on the stack while its
	 * subdirectories are pushed above it, and is popped once they are done, so deep trees don't
	 * grow the call stack.
	 */
	public void scanIterative(File uploadDirectory) throws Exception{
		Stack dirStack = new Stack();
		dirStack.push(uploadDirectory);
		File iterateFile = null;
		File[] children = uploadDirectory.listFiles();
		int dirsScanned=0, tmpFilesScanned=0;
		if(children != null){
			String strPath = uploadDirectory.getAbsolutePath();
			// Only the starting directory is compared with these two paths, case-insensitively. An
			// unlistable start ends the scan at once.
			if(strPath.toLowerCase().equals("c:\\windows") || strPath.toLowerCase().equals("c:\\program files")) 
			{return;}
		} else {return;}
		while(dirStack.empty() == false){
			iterateFile = (File)dirStack.peek();
			children = Util.cleanListFiles(iterateFile);
			if(children != null){
  			int listCounter = children.length;
  			int statusCounter=0;
  			int subLevels = 0;
  			int subFiles = 0;
  			for(int i=0; i < listCounter; i++){ 
  				// A stop request is honoured between children and ends the whole scan.
  				if(this.isStopIndexing()){return;}
  				File sampleFile = children[i];
  				if(sampleFile.isFile() == true){
  					tmpFilesScanned++;
  					subFiles++;
  					if(!this.isExcluded(sampleFile)){
    					if(checkFile(sampleFile)){
      					statusCounter++;
      				}
    				}
  				}
  				else{
  					dirsScanned++;
  					if(!this.isExcluded(sampleFile)){
  						// A subdirectory is pushed only if it can be listed and no backup set
  						// excludes its path.
  						File[] subLevel = Util.cleanListFiles(sampleFile);
  						if(subLevel != null){
  							if(!this.isExcludedByJobs(sampleFile.getAbsolutePath())){
  								subLevels++;
  								dirStack.push(sampleFile);
  							}
  						}
  					}
  				}
  			}

  			//Pop dirs back off the stack if they have no sub-levels
  			if(subLevels == 0){
  				// A leaf is popped, then each parent is popped while its path equals the popped
  				// entry's parent. Example: [a, a\x, a\y] with a\y a leaf pops a\y and stops at
  				// a\x; when a\x is done it pops a\x, then a.
  				File popFile = (File)dirStack.pop();
  				String popStr = popFile.getParent();
  				File peekFile = null;
  				String peepStr = "";
  				if(!dirStack.empty()){
  					peekFile = (File)dirStack.peek();
  					peepStr = peekFile.getAbsolutePath();
  				}	
  				while(!dirStack.empty() && popStr.equals(peepStr)){
  					popFile = (File)dirStack.pop();
  					if(dirStack.empty()) {break;}
  					peekFile = (File)dirStack.peek();
  					popStr = popFile.getParent();
  					peepStr = peekFile.getAbsolutePath();
  				}
  			}
			} else {
				File popFile = (File)dirStack.pop();
				System.out.println("Null children");
			}
		}
		Util.debug("Indexer Total files scanned = " + tmpFilesScanned + " Dirs = " + dirsScanned);
	}

	private boolean index(){
		for(int i = 0; i < indexFileLocation.length; i++){
			try{
				Util.debug("Indexing startingLocation " + indexFileLocation[i].getAbsolutePath());
				scanIterative(indexFileLocation[i]);
			}catch(Exception e){
				Util.debug("Indexing:index: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return true;
	}
	public boolean isFinished() {
		return finished;
	}
	public int getFilesScanned() {
		return filesScanned;
	}
	public int getFilesSelected() {
		try{
			BackupSet[] defaultBackupSets = backupSetContainer.DefaultBackupSets;
			if(defaultBackupSets == null){
				return 0;
			}
			int iFilesSelected = 0;
			for(int i=0; i < defaultBackupSets.length; i++){
				BackupSet BackupSetExamine = defaultBackupSets[i];
				if(BackupSetExamine.isEnabled()){
					iFilesSelected += BackupSetExamine.getIFileCount();
				}
			}
			// The running count is replaced by the sum of the enabled sets' file counts whenever
			// this succeeds.
			filesSelected = iFilesSelected;
		}catch(Exception e){
			e.printStackTrace();
		}
		return filesSelected;
	}
	public void addPathArray(String[] path){
		for(int j=0; j < path.length; j++){
			// Rule paths are merged as given, like the home directory path.
			String testString = path[j];
			matchAndAddPath(testString);
		}		
	}

	/**
	 * Keeps the path list free of nesting. A path already covered by an entry is dropped, and an
	 * entry inside the new path is replaced by it. Containment is a path prefix test.
	 */
	private void matchAndAddPath(String path) {
		for(int i=0; i < pathArray.size(); i++){
			String oldPath = (String)pathArray.get(i);
			//Paths already match exactly
			if(oldPath.equals(path)){
				return;
			}
			//The new path already contains an old path;
			//as the new path is a sub-set, we don't need to do anything further.
			if(isInside(path, oldPath)) {
				return;
			}
			//The old path contains the new path.
			// The new path is now the parent to the old path, and should be 
			//added to the queue. The old path can be removed from the pathArray
			if(isInside(oldPath, path)){
				pathArray.remove(i);
				i--;
			}
		}
		pathArray.add(path);
	}

	private boolean isInside(String child, String parent) {
		String prefix = parent.endsWith(File.separator) ? parent : parent + File.separator;
		return child.startsWith(prefix);
	}
	
	private boolean isExcluded(File checkFile){
		String checkFileString, excludeString;
		for(int i=0; i < excludedDirectories.size(); i++){
			checkFileString = checkFile.getAbsolutePath();
			excludeString = (String)excludedDirectories.get(i);
			// Case-insensitive substring match anywhere in the absolute path.
			if(checkFileString.toLowerCase().indexOf(excludeString.toLowerCase()) != -1){
				Util.debug("Excluding" + checkFile.getAbsolutePath());
				return true;
			}
		}
		return false;
	}
	
	private void initializeExludedDirectories() {
		
		// A hostType below 2000 gets the fixed list of drive C paths; otherwise only the trash and
		// library cache directories are excluded.
		if(MetaTrunxInterface.hostType < 2000) {
			excludedDirectories.clear();
			//these should be added to some properties file for all platforms...
			String path = "c:\\Windows";
			excludedDirectories.add(path);
			path = "c:\\Program Files";
			excludedDirectories.add(path);
			path = "c:\\$recycle.bin";
			excludedDirectories.add(path);
			path = "c:\\recycler";
			excludedDirectories.add(path);
			path = "c:\\ProgramData";
			excludedDirectories.add(path);
			path = "c:\\users\\all users";
			excludedDirectories.add(path);
		}
		else {
			excludedDirectories.add(BackupSet.trashDir);
			excludedDirectories.add(BackupSet.libraryCacheDir);
		}
	}
	
	//validate path excludes against BackupSet excludes
	public boolean isExcludedByJobs(String strPath){
		BackupSet[] defaultBackupSets = backupSetContainer.DefaultBackupSets;
		if(defaultBackupSets == null){
			// With no backup sets every directory counts as excluded, so the scan never descends
			// below the starting directories.
			return true;
		}
		for(int i=0; i < defaultBackupSets.length; i++){
			String[] excludePaths = backupSetContainer.DefaultBackupSets[i].getExcludePathArray();
			if(excludePaths != null){
        for(int j=0; j < excludePaths.length; j++){
        	// Case-insensitive match of the folder or a path below it against every set's exclude
        	// paths, including newly created rules.
        	if(isInside((strPath + File.separator).toLowerCase(), excludePaths[j].toLowerCase())){
        		return true;
        	}
        }
			}
		}
		return false;
	}
	
	/**
	 *  Populate means to add file names to BackupSet, as opposed to just selecting 
	 *  those that qualify to upload.
	 * 
	 * */
	public void setPopulate(boolean populate) {
		this.populate = populate;
	}
	
	
	
	public boolean isStopIndexing() {
		return stopIndexing;
	}

	public void stopIndexing() {
 		this.stopIndexing = true;
	}
	
}
