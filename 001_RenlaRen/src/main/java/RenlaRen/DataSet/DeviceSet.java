/*
 * Wraps one backup rule set (a DeviceRuleSet holding DeviceRule entries, each with verb,
 * predicate, path, extensions and length) together with the run-time state of that set: counters,
 * a numeric status code, run/pause/stop flags and computed schedule times. The constructors build
 * or normalise the rule list, the fileSatisfiesRule overloads decide whether a local File or an
 * EFSObject belongs to the set, and the extension, size and retention accessors read or rewrite
 * specific rules in that list. TimeToRun and hasAlreadyRun work out whether a run is due, and in
 * doing so update iStatus and the status text. started, completed, monitoring and stopped then
 * move the status through a run, and populateReport copies the counters into a ReportBackup.
 * Several getters have side effects: getIStatus can call TimeToRun, which calls hasAlreadyRun,
 * which can call completed.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.Util;

import com.renlaren.meta.ese.TrunxStub.ArrayOfDeviceRule;
import com.renlaren.meta.ese.TrunxStub.ArrayOfString;
import com.renlaren.meta.ese.TrunxStub.BackupRule;
import com.renlaren.meta.ese.TrunxStub.DeviceRule;
import com.renlaren.meta.ese.TrunxStub.DeviceRuleSet;
import com.renlaren.meta.ese.TrunxStub.EventObject;
import com.renlaren.meta.ese.TrunxStub.Guid;
import com.renlaren.meta.ese.TrunxStub.OverwriteDirectives;
import com.renlaren.meta.ese.TrunxStub.Predicates;
import com.renlaren.meta.ese.TrunxStub.ReportBackup;
import com.renlaren.meta.ese.TrunxStub.Schedules;
import com.renlaren.meta.ese.TrunxStub.Types;
import com.renlaren.meta.ese.TrunxStub.Verbs;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceSet {	
	
	/**
	 * Number of files counted for the set. populateReport sends it as the transfer total, and
	 * started does not reset it.
	 */
	private int iFileCount = 0;
	private int iFileTransferredCount = 0;
	/**
	 * Reset to zero by started, together with protectedLength.
	 */
	private int iFileProtectedCount = 0;
	
	/**
	 * Byte totals that parallel the three file counters: total, transferred so far, and protected.
	 */
	private long length = 0;
	private long transferredLength = 0;
	private long protectedLength = 0;
	
	/**
	 * Fallback status text. getStrCurrentFileName returns it only while no current EFS object is
	 * set, and the schedule methods overwrite it with "Scheduled at ..." or "Finished at ..."
	 * messages.
	 */
	private String strCurrentFileName = "";
	
	/**
	 * setIndexed(true) sorts fileList and clears indexing. getIStatus uses this flag to switch
	 * between the Running and Scanning codes.
	 */
	private boolean indexed = false;
	private boolean indexing  = false;
		
	private int taskIdentifier;
	
	private DeviceRuleSet ruleSet;
	
	/**
	 * iOldStatus keeps the status that was in force before a pause, so that
	 * setPauseTransfer(false) can restore it.
	 */
	private int iStatus = BackupScheduled;
	private int iOldStatus = BackupScheduled;
		
	/**
	 * Set by completed (on success with a date update), by monitoring and by stopped.
	 * setRuleChanged also re-runs TimeToRun.
	 */
	private boolean ruleChanged = false;
	/**
	 * While true, TimeToRun reports a run as due regardless of schedule or enabled state, and a
	 * disabled set is still evaluated in find mode. completed, monitoring and stopped clear it.
	 */
	private boolean runImmediately = false;
	private boolean running = false;
	private boolean finished = false;
	
	/**
	 * Only the name-only constructor sets this. While it is true, TimeToRun always returns false.
	 */
	private boolean newRule = false;
	
	/**
	 * Set by completed and monitoring. Until it is set, a Continuous schedule is due on the first
	 * check, without waiting for the frequency interval.
	 */
	private boolean runOnce = false;
	
	/**
	 * When true, every include decision in fileSatisfiesRule also needs extOK, which comes from
	 * the FileType rules, instead of being true outright.
	 */
	private boolean extensionsExist = false;
	
	/**
	 * Home-relative folders that ExcludeMacTrashDir and ExcludeMacLibraryCacheDir write into
	 * exclude rules.
	 */
	public static String trashDir = System.getProperty("user.home") + "/.Trash";
	public static String libraryCacheDir = System.getProperty("user.home") + "/Library/Caches";
	public static String backupDir = "My Computers";
		
	/**
	 * Raw list of path strings filled by addFileList. Collections.sort in setIndexed needs
	 * mutually comparable elements, so only strings should be added.
	 */
	private ArrayList fileList = new ArrayList();
	
	private boolean pauseTransfer = false; /* transfer for this set is paused */
	private boolean stopTransfer = false; /* a stop of the running transfer has been requested */
	private boolean stoppedTransfer = false; /* the transfer was stopped */
	
	/**
	 * Pattern uses a 12-hour clock with an AM/PM marker. It formats every "Finished at", "Stopped
	 * by user at" and "Scheduled at" message.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
	
	private int iDirection = 0;
	/**
	 * Direction codes. getIDirection and setIDirection store the chosen code in the rule set, not
	 * in iDirection.
	 */
	public static int directionBackup = 0;
	public static int directionUpload = 1;
	public static int directionDownload = 2;
	public static int directionMirror = 3;
	public static int directionSync = 4;
	
	/**
	 * While non-null, its detailed status replaces strCurrentFileName in getStrCurrentFileName.
	 * completed, monitoring and stopped reset it to null.
	 */
	private EFSObject currentEFSObject;
	
	/**
	 * Worker counter; decrementParallelWorkers clamps it at zero.
	 */
	private int parallelWorkers = 0;
	
	/**
	 * Status codes. Codes 0 to 3 are active states and 20 and up are idle or terminal states.
	 * getStrStatus maps BackupScheduled and BackupFinishedAndScheduled to the same label.
	 */
	public static final int BackupRunning = 0;
	public static final int BackupIdleDeprecated = 1;
	public static final int BackupMonitoring = 2;
	public static final int BackupScanning = 3;
	public static final int BackupIdle = 20;
	public static final int BackupFinished = 21;
	public static final int BackupFinishedWithErrors = 22;
	public static final int BackupStopped = 23;
	public static final int BackupDisabled = 24;
	public static final int Backup_Config_Error = 25;
	public static final int BackupPaused = 26;
	public static final int BackupScheduled = 27;
	public static final int BackupFinishedAndScheduled = 28;
	public static final int BackupDownloading = 29;
	
	/**
	 * Filled in by hasAlreadyRun and monitoring. These code paths often assign dtNextScheduled the
	 * very same Calendar object as dtLastScheduled, so a later add on one also moves the other.
	 */
	Calendar dtLastScheduled = Calendar.getInstance();
	Calendar dtNextScheduled = Calendar.getInstance();
	
	/**
	 * Public mutable interval, in whole minutes, shared by TimeToRun, monitoring and
	 * getNextScheduled.
	 */
	public static int CONTINOUS_FREQUENCY = 1; // minutes
	
	/**
	 * EFSObject entries kept unique by UUID string through addToSyncShares.
	 */
	private ArrayList syncShares = new ArrayList();
	
	/**
	 * Wraps an existing rule set and rewrites its AbstractFolderType placeholder rules into
	 * concrete folder rules. Exceptions are printed and swallowed, so a failure can leave the
	 * object only partly initialised.
	 */
	public DeviceSet(DeviceRuleSet newRulSet, int intIndexArg) {	
		try {
			taskIdentifier = intIndexArg;
			ruleSet = newRulSet;
			
			boolean isTargetPath = false;
			
			// With no rule container the constructor stops here: no home-folder rule is added and
			// extensionsExist stays false.
			if (ruleSet.getDrs() == null) {
				return;
			} // if

			DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
			
			for(int i = 0; i < brs.length; i++) {
				
				// The set name is checked before the placeholder path, so a name match wins for
				// every placeholder. LoadDefaultLocations replaces the whole rule list, but this
				// loop keeps walking the array it fetched before the call.
				if (brs[i].getPredicate() == Predicates.AbstractFolderType) {				
					ruleSet.getName();
					
					if(ruleSet.getName().indexOf("My Documents and Desktop") != -1) {
						LoadDefaultLocations();
					}
					else if (ruleSet.getName().indexOf("Home and Desktop") != -1) {
						isTargetPath = true;
						LoadDefaultLocations();
					}
					else if (brs[i].getPath().equals("AppData")) {
						LoadAppDataDir(i);
					} else if (brs[i].getPath().equals("Trash")) {
						ExcludeMacTrashDir(i);
					} else if (brs[i].getPath().equals("Library/Caches")) {
						ExcludeMacLibraryCacheDir(i);
					}
				} // if
			
				// Any include-folder rule in the original array counts as a start location.
				if ((brs[i].getPredicate() == Predicates.FolderName) && (brs[i].getVerb() == Verbs.Include))
					isTargetPath = true;
				
			} // for
			
			// With no include-folder rule, the user home is appended as one. Both branches add the
			// same rule.
			if (!isTargetPath) {		
				if (MetaTrunxInterface.hostType < 2000) {							
					String strCurrentUserPath = System.getProperty("user.home");
					addNewRule(Verbs.Include, null, strCurrentUserPath, Predicates.FolderName);            
				} else {
					String userHome = System.getProperty("user.home");
					addNewRule(Verbs.Include, null, userHome, Predicates.FolderName);
				}
			}
			
			// getExtensionsArray returns the extensions of the first FileType rule whatever its
			// verb, so an exclude-only extension rule also turns on extensionsExist.
			if (getExtensionsArray() != null) {
				extensionsExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new, disabled set with a random id and a Continuous schedule (from
	 * initializeRuleSet) and no rules. newRule stays true, so TimeToRun never fires until
	 * setNewRule(false).
	 */
	public DeviceSet(String name) {
		ruleSet = new DeviceRuleSet();
		
		initializeRuleSet();
		
		newRule = true;
		
		ruleSet.setName(name);
		ruleSet.setEnabled(false);
		
		Calendar dtInit = Calendar.getInstance();
		// The last-started and last-completed stamps are moved to a fixed early day that keeps the
		// current time of day, so any schedule compares as not yet completed.
		dtInit.set(Calendar.DAY_OF_MONTH, 1);
		dtInit.set(Calendar.MONTH, 1);
		dtInit.set(Calendar.YEAR, 2005);
		
		ruleSet.setDtLastStarted(dtInit);
		ruleSet.setDtLastCompleted(dtInit);
		ruleSet.setDtStart(Calendar.getInstance());
	}
	
	/**
	 * Builds an enabled set with exactly one rule. The extension list and path are applied only
	 * when given, and extensionsExist is set only when an extension array is passed.
	 */
	public DeviceSet(String name, Verbs verb, Predicates predicate, String path, 
			String[] arrExtensions, 
			Schedules scheduleType) {		
		
		ruleSet = new DeviceRuleSet();
		
		initializeRuleSet();

		ruleSet.setName(name);
		ruleSet.setSchedule(scheduleType);
		ruleSet.setEnabled(true);
		
		DeviceRule[] arrRule = new DeviceRule[1];
		arrRule[0] = createNewDeviceRule();
		arrRule[0].setCutoff(Calendar.getInstance());
		arrRule[0].setPrefixes(new ArrayOfString());
		arrRule[0].setExts(new ArrayOfString());
		arrRule[0].setVerb(verb);
		
		if (arrExtensions != null) {
			ArrayOfString extensionArray = new ArrayOfString();
			extensionArray.setString(arrExtensions);
			arrRule[0].setExts(extensionArray);
			extensionsExist = true;
		}

		if (path != null) {
			arrRule[0].setPath(path);
		}

		arrRule[0].setPredicate(predicate);
		
		ArrayOfDeviceRule brs = new ArrayOfDeviceRule();
		brs.setDeviceRule(arrRule);
				
		ruleSet.setDrs(brs);
	}
	
	/**
	 * Walks every rule and gathers flags, then decides by fixed precedence: a size exclude gives
	 * false; an exact included parent folder gives true, or extOK when extensions exist; any
	 * exclude match gives false; any include match gives true, or extOK. With no flag set, the
	 * result is whatever the date rules left. Example: rules Include folder "/home/u" and FileType
	 * Include ["txt"]. File /home/u/docs/a.txt has a parent that contains "/home/u" and extension
	 * "txt", so it returns true; /home/u/docs/a.pdf returns false.
	 */
	public boolean fileSatisfiesRule(File objFile, boolean findMode) {		

		try {
			boolean rtnResult = false;

			boolean blInclude = false;
			boolean blExclude = false;
			boolean blSuperInclude = false;
			
			boolean blSizeExclude = false;
			
			boolean extOK = false;
			
			// A null rule container throws here, and the catch at the end turns that into false.
			DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
			
			if (brs == null) {
				return false;
			} // if		
				
			if ((objFile.getAbsolutePath().indexOf("Application Data") != -1) || (objFile.getAbsolutePath().indexOf("Local Settings") != -1)) {
				rtnResult = false;				
			} // if		
			
			// A disabled set rejects every file in find mode unless runImmediately is set. Outside
			// find mode, disabled sets are still evaluated.
			if (!ruleSet.getEnabled()) {
				if (!runImmediately) {
					if (findMode) {
						return false;
					} // if
				} // if
			}
			
			for(int i = 0; i < brs.length; i++) {
				
				String fName = "";
				String rPath = "";
				
				DeviceRule br = brs[i];							
				Verbs verb = br.getVerb();
				Predicates pred = br.getPredicate();	
				
				if (pred == Predicates.FileType) {
					// The file extension is lower-cased but the rule's extensions are not, so
					// stored extensions match only when they are lower case. An empty extension
					// never matches.
					String strFileExtension = Util.getExtension(objFile).toLowerCase();
					
					String[] extensions = br.getExts().getString();
																								
					for(int l = 0; l < extensions.length; l++) {
						if (strFileExtension.length() > 0) {
							if (extensions[l].equals(strFileExtension)) {							
								extOK = true;
								break;
							} // if
						} // if
					} // for
					
					// The inversion applies to extOK as accumulated over all FileType rules so
					// far, so the order of those rules affects the result.
					if (verb == Verbs.Exclude)
						extOK = !extOK;
				} // if
								
				// Strictly greater than: with a limit of 1000, a 1000-byte file passes and a
				// 1001-byte file is excluded. A limit left at 0 excludes every non-empty file.
				if (pred == Predicates.Size && verb == Verbs.Exclude) {
					if (objFile.length() > br.getLength()) {
						blSizeExclude = true;
					} // if
				}	
				
				// Date rules ignore the verb and can only raise rtnResult to true. That value
				// survives only when no folder or name flag overrides it below.
				if (pred == Predicates.LastModified) {
					try {
						if (objFile.lastModified() > br.getCutoff().getTimeInMillis())
							rtnResult = true;
					} catch (Exception e) {
						Util.debug("Backupset.fileSatisfiesRule: " + e.toString());
					}
				} // if

				if (pred == Predicates.Created) {
					try {
						if (objFile.lastModified() > br.getCutoff().getTimeInMillis())
							rtnResult = true;
					} catch (Exception e) {
						Util.debug("Backupset.fileSatisfiesRule: " + e.toString());
					}
				} // if
				
				// Matches when the rule path equals the file name or contains it. Rule
				// "report.doc" therefore also matches a file named "port.doc".
				if(pred == Predicates.FileName) {
					fName = objFile.getName().toLowerCase();
					rPath = br.getPath().toLowerCase();
				
					// Equality sets blInclude even for an Exclude rule, but the containment test
					// below then sets blExclude, which takes precedence in the final decision.
					if(rPath.equals(fName)) {
						blInclude = true;
					} // if
					
					if(rPath.indexOf(fName) != -1) {
						if (verb == Verbs.Include) {
							blInclude = true;						
						} // if
						
						if (verb == Verbs.Exclude) {
							blExclude = true;						
						} // if
					} // if
				} // if
					
				// Compares against the lower-cased parent directory, so only files directly or
				// indirectly below the rule path are affected. Containment is a plain substring
				// test: an exclude of "/home/u/tmp" also hits a parent of "/home/u/tmp2/x". A rule
				// path of "" matches every parent.
				if(pred == Predicates.FolderName) {					
					if (objFile.getParent() != null) {
						fName = objFile.getParent().toLowerCase();
						rPath = br.getPath().toLowerCase();
						
						// The unbraced if only guards the nested include check. An exact parent
						// match with an Include verb makes this a super include.
						if(rPath.equals(fName))
							if (verb == Verbs.Include) { // exact folder match
								blSuperInclude = true;
							} // if
							
						if(fName.indexOf(rPath) != -1) {
							if (verb == Verbs.Include) {
								blInclude = true;
							} // if
							
							if (verb == Verbs.Exclude) {
								blExclude = true;						
							} // if
						} // if
					} // if
				}
			} // for
						
			// we got through all the rules, now compare
			if (blSizeExclude) // got large file
				return false;

			// A super include returns before exclusions are checked. Example: include
			// "/home/u/docs" and exclude "/home/u"; a file directly in /home/u/docs is still
			// accepted.
			if (blSuperInclude) {
				if (!extensionsExist)
					rtnResult = true;
				else
					rtnResult = extOK;
				
				return rtnResult;
			} // if
			
			// An ordinary include loses to any matching exclude.
			if (blExclude)
				rtnResult = false;
			else if (blInclude) {
				if (!extensionsExist)
					rtnResult = true;
				else
					rtnResult = extOK;
			} // if / else
			
			return rtnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	} // fileSatisfiesRule
	
	/**
	 * Same precedence as the File overload, with these differences: the extension comes from the
	 * object name, the size from getSizePlainBytes, and both date predicates use the create date.
	 * blSuperInclude is never set, so an exact folder match counts as an ordinary include and any
	 * exclude overrides it.
	 */
	public boolean fileSatisfiesRule(EFSObject efsObject, boolean findMode) {		

		try {
			boolean rtnResult = false;

			boolean blInclude = false;
			boolean blExclude = false;
			boolean blSuperInclude = false;
			
			boolean blSizeExclude = false;
			
			boolean extOK = false;
			
			DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
			
			if (brs == null) {
				return false;
			} // if		
			
			if (!ruleSet.getEnabled()) {
				if (!runImmediately) {
					if (findMode) {
						return false;
					} // if
				} // if
			}
			
			for(int i = 0; i < brs.length; i++) {
				
				String fName = "";
				String rPath = "";
				
				DeviceRule br = brs[i];							
				Verbs verb = br.getVerb();
				Predicates pred = br.getPredicate();	
				
				if (pred == Predicates.FileType) {
					String strFileExtension = Util.getExtension(efsObject.getObjectName()).toLowerCase();
					
					String[] extensions = br.getExts().getString();
																								
					for(int l = 0; l < extensions.length; l++) {
						if (strFileExtension.length() > 0) {
							if (extensions[l].equals(strFileExtension)) {							
								extOK = true;
								break;
							} // if
						} // if
					} // for
					
					if (verb == Verbs.Exclude)
						extOK = !extOK;
				} // if
								
				if (pred == Predicates.Size && verb == Verbs.Exclude) {
					if (efsObject.getSizePlainBytes() > br.getLength()) {
						blSizeExclude = true;
					} // if
				}	
				
				if (pred == Predicates.LastModified) {
					try {
						if (efsObject.getCreateDate().getTimeInMillis() > br.getCutoff().getTimeInMillis())
							rtnResult = true;
					} catch (Exception e) {
						Util.debug("Backupset.fileSatisfiesRule: " + e.toString());
					}
				} // if

				if (pred == Predicates.Created) {
					try {
						if (efsObject.getCreateDate().getTimeInMillis() > br.getCutoff().getTimeInMillis())
							rtnResult = true;
					} catch (Exception e) {
						Util.debug("Backupset.fileSatisfiesRule: " + e.toString());
					}
				} // if
				
				if(pred == Predicates.FileName) {
					fName = efsObject.getObjectName().toLowerCase();
					rPath = br.getPath().toLowerCase();
				
					if(rPath.equals(fName)) {
						blInclude = true;
					} // if
					
					if(rPath.indexOf(fName) != -1) {
						if (verb == Verbs.Include) {
							blInclude = true;						
						} // if
						
						if (verb == Verbs.Exclude) {
							blExclude = true;						
						} // if
					} // if
				} // if
					
				if(pred == Predicates.FolderName) {					
					if (efsObject.getObjectPath() != null) {
						// For a file the folder is the object path. For a folder the folder's own
						// name is appended, so a folder rule also matches the folder object it
						// names.
						if (efsObject.isFile())
							fName = efsObject.getObjectPath().toLowerCase();
						else
							fName = efsObject.getObjectPath().toLowerCase() + "/" + efsObject.getObjectName().toLowerCase();
						rPath = br.getPath().toLowerCase();
						
						if(fName.indexOf(rPath) != -1) {
							if (verb == Verbs.Include) {
								blInclude = true;
							} // if
							
							if (verb == Verbs.Exclude) {
								blExclude = true;						
							} // if
						} // if
					} // if
				}
			} // for
						
			// we got through all the rules, now compare
			if (blSizeExclude) // got large file
				return false;

			if (blSuperInclude) {
				if (!extensionsExist)
					rtnResult = true;
				else
					rtnResult = extOK;
				
				return rtnResult;
			} // if
			
			if (blExclude)
				rtnResult = false;
			else if (blInclude) {
				if (!extensionsExist)
					rtnResult = true;
				else
					rtnResult = extOK;
			} // if / else
			
			return rtnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	} // fileSatisfiesRule
	
	public Calendar getStarted() {
		return ruleSet.getDtLastStarted();
	}
	
	/**
	 * Marks a run as active, resets the transferred and protected counters and stamps
	 * last-started. iFileCount and length are left unchanged.
	 */
	public void started() {
		iStatus = BackupRunning;
		running = true;
		finished = false;
		
		iFileTransferredCount = 0;
		transferredLength = 0;
		
		ruleSet.setDtLastStarted(Calendar.getInstance());
		
		EventObject objEvent = new EventObject();
		objEvent.setType(Types.BackupStart);
		objEvent.setDtClientStampUTC(Calendar.getInstance());
		objEvent.setHost(MetaTrunxInterface.strHost);
		objEvent.setStrMAC(MetaTrunxInterface.strMac);
		objEvent.setMessage(ruleSet.getName());
				
		iFileProtectedCount = 0;
		protectedLength = 0;
	} // started()	
	
	/**
	 * Ends a run. last-completed advances only on success with updateFinishedDate true. After an
	 * error it stays put, so hasAlreadyRun keeps seeing no completion after the slot, and a Daily
	 * set can become due again within the same matching hour.
	 */
	public void completed(boolean blError, boolean updateFinishedDate) {		
		runOnce = true;
		
		if (!blError)
			iStatus = BackupFinished;
		else
			iStatus = BackupFinishedWithErrors;			
		
		Schedules scheduleType = ruleSet.getSchedule();		
						
		Date date = Calendar.getInstance().getTime();
		String strLastUpdated = dateFormat.format(date);		
		setStrCurrentFileName("Finished at " + strLastUpdated);
		
		finished = true;
		runImmediately = false;
		pauseTransfer = false;
		stopTransfer = false;		
		
		setCurrentEFSObject(null);
		
		Calendar now = Calendar.getInstance();
  		// Changing the time zone alters only the field view; getTimeInMillis, which all schedule
  		// comparisons use, is unchanged.
  		now.setTimeZone(TimeZone.getTimeZone("UTC"));
						
		if ((iStatus == BackupFinished) && updateFinishedDate) {						
			ruleSet.setDtLastCompleted(now);					
			ruleChanged = true;
		} // if
					
		running = false;		
	} // completed()
	
	/**
	 * Like completed, but it always stamps last-completed and sets ruleChanged. A Continuous set
	 * then reports BackupMonitoring with the next check CONTINOUS_FREQUENCY minutes ahead. Other
	 * repeating schedules report BackupFinishedAndScheduled, and OneTime keeps the finished code.
	 */
	public void monitoring(boolean blError) {		
		runOnce = true;
		
		if (!blError)
			iStatus = BackupFinished;
		else
			iStatus = BackupFinishedWithErrors;
		
		Date date = Calendar.getInstance().getTime();
		String strLastUpdated = dateFormat.format(date);
		
		setStrCurrentFileName("Finished at " + strLastUpdated + ". Monitoring.");
		
		finished = true;
		runImmediately = false;
		pauseTransfer = false;
		stopTransfer = false;
		
		ruleChanged = true;
		
		setCurrentEFSObject(null);
		
		Calendar now = Calendar.getInstance();
  		now.setTimeZone(TimeZone.getTimeZone("UTC"));
						
		ruleSet.setDtLastCompleted(now);								
		
		if (ruleSet.getSchedule() == Schedules.Continuous) {
			iStatus = BackupMonitoring;	
			
			dtLastScheduled = Calendar.getInstance();
			dtLastScheduled.add(Calendar.MINUTE, CONTINOUS_FREQUENCY);		
			// Shares the Calendar object, so getNextScheduled and dtLastScheduled refer to one
			// instant.
			dtNextScheduled = dtLastScheduled;
		} else {
			if (ruleSet.getSchedule() != Schedules.OneTime) {
				iStatus = BackupFinishedAndScheduled;
			}
		}
	} // monitoring()	
	
	/**
	 * Marks the run as stopped without touching last-completed, so the schedule treats the slot as
	 * not done. Nothing shown here resets stoppedTransfer.
	 */
	public void stopped() {		
		Date date = Calendar.getInstance().getTime();
		String strLastUpdated = dateFormat.format(date);		
		setStrCurrentFileName("Stopped by user at " + strLastUpdated);
		
		iStatus = BackupStopped;
		running = false;
		finished = true;
		runImmediately = false;
		pauseTransfer = false;
		stopTransfer = false;
		stoppedTransfer = true;
		
		ruleChanged = true;
				
		setCurrentEFSObject(null);
	}
	
	/**
	 * Checks run in this order: new rule, already running, runImmediately, disabled,
	 * placeholder-date repair, hasAlreadyRun, OneTime, then the per-schedule tests. Each early
	 * return skips the later status updates. Besides returning a result, the call can change
	 * iStatus and the status text, and via hasAlreadyRun it can call completed.
	 */
	public boolean TimeToRun() {
		boolean blResult = false;
		
		Calendar now = Calendar.getInstance();		

		if (isNewRule())
			return false;
		
		if (isRunning())
			return false;
		
		if (runImmediately) {					
			return true;
		} // if
					
		if (!ruleSet.getEnabled()) {
			// A disabled set shows BackupDisabled only when its last result was not a finished
			// code, so a finished disabled set keeps showing the finished status.
			if (iStatus != BackupFinished) {
				if (iStatus != BackupFinishedWithErrors) {
					iStatus = BackupDisabled;
				}
			}
			
			return blResult;
		} // if
		// starts out being 1/1/0001 sometime. reset it
		if (ruleSet.getDtLastStarted().get(Calendar.YEAR) == 1) {
			Calendar dtInit = Calendar.getInstance();
			// Replaces the placeholder with a fixed early timestamp so later millisecond
			// comparisons treat the set as never completed.
			dtInit.set(2005, 1, 1);
			ruleSet.setDtLastStarted(dtInit);
		} // if
		
		if (ruleSet.getDtLastCompleted().get(Calendar.YEAR) == 1) {
			Calendar dtInit = Calendar.getInstance();
			dtInit.set(2005, 1, 1);
			ruleSet.setDtLastCompleted(dtInit);
		} // if
		
		long lngDifferenceMillis = 0L;
		
		Schedules scheduleType = ruleSet.getSchedule();					
		
		// Once the current slot is done, repeating schedules become BackupFinishedAndScheduled
		// when the last result was a finished code, and BackupScheduled otherwise.
		if (hasAlreadyRun()) {			
			if (scheduleType != Schedules.OneTime) {
				if ((iStatus == BackupFinished) || (iStatus == BackupFinishedWithErrors) || (iStatus == BackupFinishedAndScheduled)) {
					iStatus = BackupFinishedAndScheduled;
				} else {
					iStatus = BackupScheduled;								
				}				
			}
			
			return blResult;
		}

		// Reached only when hasAlreadyRun found no completion after dtStart.
		if (scheduleType == Schedules.OneTime) {			
			return true;
		}

		if (scheduleType == Schedules.Continuous) {
			// Integer division truncates to whole minutes and the test is strictly greater. With a
			// frequency of 1, a completion 90 s ago gives 1 and is not due, while 120 s gives 2
			// and is due.
			lngDifferenceMillis = now.getTimeInMillis() - ruleSet.getDtLastCompleted().getTimeInMillis();
			lngDifferenceMillis = ((lngDifferenceMillis / 1000) / 60);
			if(lngDifferenceMillis > CONTINOUS_FREQUENCY || !runOnce) {
				Util.debug("Time Difference (minutes): " + lngDifferenceMillis);
				blResult = true;
			}
		} // if
		
		if (scheduleType == Schedules.Daily) {
			if (matchHour())
				blResult = true;
			else {
				iStatus = BackupScheduled;	
			}
		}	

		// The continuous variants only require now to be past dtStart. hasAlreadyRun, which has
		// already returned false at this point, decides whether the slot is open.
		if (scheduleType == Schedules.DailyContinuous) {
			if(now.getTimeInMillis() > ruleSet.getDtStart().getTimeInMillis())
				blResult = true;
		}
						
		// Due only on dtStart's weekday and within the matching hour, as decided by matchHour.
		if (scheduleType == Schedules.Weekly)	{
			Calendar copy = ruleSet.getDtStart();									
			if (now.get(Calendar.DAY_OF_WEEK) == copy.get(Calendar.DAY_OF_WEEK)) {
				if (matchHour())
					blResult = true;
				else {
					iStatus = BackupScheduled;
				}
			}
		} // if
		
		if (scheduleType == Schedules.WeeklyContinuous)	{
			if(now.getTimeInMillis() > ruleSet.getDtStart().getTimeInMillis())
				blResult = true;			
		} // if

		// Due only on dtStart's day of the month and within the matching hour.
		if (scheduleType == Schedules.Monthly) {			
			if (now.get(Calendar.DAY_OF_MONTH) == ruleSet.getDtStart().get(Calendar.DAY_OF_MONTH)) {				
				if (matchHour())
					blResult = true;
				else {
					iStatus = BackupScheduled;
				}
			} // if
		} // if
		
		if (scheduleType == Schedules.MonthlyContinuous) {					
			if(now.getTimeInMillis() > ruleSet.getDtStart().getTimeInMillis())
				blResult = true;						
		} // if
		
		return blResult;
	}
	
	/**
	 * True from dtStart's minute to the end of that same hour. With a start of 14:30: 14:45 gives
	 * a difference of -15, -900 < 60, so true; 14:20 gives 10, so false; 15:05 fails the hour
	 * test.
	 */
	public boolean matchHour() {
		Calendar now = Calendar.getInstance();
		Calendar copy = ruleSet.getDtStart();
		
		if (copy.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY)) {	
			int intMinDiff = copy.get(Calendar.MINUTE) - now.get(Calendar.MINUTE);
			
			if (intMinDiff > 0) // the target minute has not been reached yet
				return false;
			else {
				// Since intMinDiff is zero or negative here, the product is at most 0 and below
				// 60, so this branch always returns true.
				if (RoughlyEquals(intMinDiff * 60, 60)) {
					return true;			
				} // if			
				else
					return false;			
			} // if / else
		} // if
		
		return false;
	} // matchHour()
	
	/**
	 * Plain strict less-than; every negative difference counts as close.
	 */
	public boolean RoughlyEquals(int intSecDifferenceArg, int intHowCloseArg) {
		if(intSecDifferenceArg < intHowCloseArg)
			return true;
		else
			return false;
	} // RoughlyEquals()
	
	/**
	 * For each timed schedule it rebuilds the most recent scheduled instant, returns true when
	 * last-completed is later, and then moves dtLastScheduled to the next occurrence. It also
	 * publishes "Scheduled at ..." as status text. Continuous always returns false, which leaves
	 * the decision to TimeToRun.
	 */
	public boolean hasAlreadyRun() {
		boolean runOK = false;
		
		Calendar now = Calendar.getInstance();		
		Calendar ruleStart = ruleSet.getDtStart();
        Calendar lastCompleted = ruleSet.getDtLastCompleted();
		Schedules scheduleType = ruleSet.getSchedule();
        		
        if (scheduleType == Schedules.Continuous) { // let the calling method handle it        	
            return runOK;
        }
        
        // Finishes a one-time set whose completion is later than its start, using completed(false,
        // false) once so the stamp is not changed. That call also sets iStatus to BackupFinished.
        if (scheduleType == Schedules.OneTime) {
            if(lastCompleted.getTimeInMillis() > ruleStart.getTimeInMillis()) {	    
            	if (!finished)
            		completed(false, false);
                return true;
            } else {	        	
                return false;
            }
        } // if
        
        if (scheduleType == Schedules.Daily) {        	
        	// Today at dtStart's time of day. Example with a start of 09:00: completed today at
        	// 09:05 gives true and the next slot is tomorrow 09:00. Completed yesterday gives
        	// false and the text shows today 09:00, even if that time has passed.
        	dtLastScheduled.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
        			ruleStart.get(Calendar.HOUR_OF_DAY), ruleStart.get(Calendar.MINUTE), ruleStart.get(Calendar.SECOND));

        	if (lastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) {
        		runOK = true;
				dtLastScheduled.add(Calendar.DATE, 1);
        	} // if

        	dtNextScheduled = dtLastScheduled;
        	Date date = dtNextScheduled.getTime();
    		String strNextScheduled = dateFormat.format(date);		
    		setStrCurrentFileName("Scheduled at " + strNextScheduled);
        } // if
		
        /**
         * For Daily Continuous, the next scheduled time is only rolled over to tomorrow
         * once the current time has passed today's scheduled time.
         */
        
        if (scheduleType == Schedules.DailyContinuous) {        	
        	dtLastScheduled.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
        			ruleStart.get(Calendar.HOUR_OF_DAY), ruleStart.get(Calendar.MINUTE), ruleStart.get(Calendar.SECOND));
        	
        	long nowMS = now.getTimeInMillis();
        	long lastSchedMS = dtLastScheduled.getTimeInMillis();
        	
        	// Unlike Daily, the slot also counts as done only once the current time has passed
        	// today's scheduled time.
        	if ((lastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) && (now.getTimeInMillis() > dtLastScheduled.getTimeInMillis())) {				        				
        		runOK = true;        		        		
        		if (now.getTimeInMillis() > dtLastScheduled.getTimeInMillis())
        			dtLastScheduled.add(Calendar.DATE, 1);
        	} // if

        	dtNextScheduled = dtLastScheduled;        	        	
        	Date date = dtNextScheduled.getTime();         	
    		String strNextScheduled = dateFormat.format(date);		
    		setStrCurrentFileName("Scheduled at " + strNextScheduled);
		} // if

        if (scheduleType == Schedules.Weekly) {        	
        	// getLastDayOfWeek gives the latest date with the target weekday, today included. Hour
        	// and minute then come from dtStart, while seconds come from the last-started stamp.
        	int targetDay = ruleStart.get(Calendar.DAY_OF_WEEK); // get the target's day of week    	
        	dtLastScheduled = getLastDayOfWeek(targetDay);
        	dtLastScheduled.set(Calendar.HOUR_OF_DAY, ruleStart.get(Calendar.HOUR_OF_DAY));
        	dtLastScheduled.set(Calendar.MINUTE, ruleStart.get(Calendar.MINUTE));
        	
        	if (lastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) {
        		runOK = true;
				dtLastScheduled.add(Calendar.DAY_OF_MONTH, 7);
			} // if	
        	
        	dtNextScheduled = dtLastScheduled;
        	Date date = dtLastScheduled.getTime();
    		String strNextScheduled = dateFormat.format(date);		
    		setStrCurrentFileName("Scheduled at " + strNextScheduled);
        } // if
        
        if (scheduleType == Schedules.WeeklyContinuous) {        	
        	int targetDay = ruleStart.get(Calendar.DAY_OF_WEEK); // get the target's day of week        	
        	dtLastScheduled = getLastDayOfWeek(targetDay);        	
        	dtLastScheduled.set(Calendar.HOUR_OF_DAY, ruleStart.get(Calendar.HOUR_OF_DAY));
        	dtLastScheduled.set(Calendar.MINUTE, ruleStart.get(Calendar.MINUTE));
        	        	
        	if ((lastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) && (now.getTimeInMillis() > dtLastScheduled.getTimeInMillis())) {
        		runOK = true;
        		// Adds whole weeks until the slot lies in the future, so the next time shown is
        		// never in the past.
        		while (now.getTimeInMillis() > dtLastScheduled.getTimeInMillis())
        			dtLastScheduled.add(Calendar.DAY_OF_MONTH, 7);				        				
			} // if	       	

        	dtNextScheduled = dtLastScheduled;
        	Date date = dtLastScheduled.getTime();    		
    		String strNextScheduled = dateFormat.format(date);		
    		setStrCurrentFileName("Scheduled at " + strNextScheduled);
        } // if

        if (scheduleType == Schedules.Monthly) {
        	// Uses dtStart's day in the current month. Calendar is lenient by default, so day 31
        	// in a 30-day month rolls into the next month's first day.
        	dtLastScheduled.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), ruleStart.get(Calendar.DAY_OF_MONTH),
        			ruleStart.get(Calendar.HOUR_OF_DAY), ruleStart.get(Calendar.MINUTE), ruleStart.get(Calendar.SECOND));        	        	
        	
        	if (lastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) {        		
        		runOK = true;
        		dtLastScheduled.add(Calendar.MONTH, 1);
        	} // if
        	
        	dtNextScheduled = dtLastScheduled;
        	Date date = dtLastScheduled.getTime();
    		String strNextScheduled = dateFormat.format(date);		
    		setStrCurrentFileName("Scheduled at " + strNextScheduled);
        } // if
        
        if (scheduleType == Schedules.MonthlyContinuous) {
        	dtLastScheduled.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), ruleStart.get(Calendar.DAY_OF_MONTH),
        			ruleStart.get(Calendar.HOUR_OF_DAY), ruleStart.get(Calendar.MINUTE), ruleStart.get(Calendar.SECOND));
        	
        	if ((lastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) && (now.getTimeInMillis() > dtLastScheduled.getTimeInMillis())) {        		
        		runOK = true;
        		// Adds whole months until the slot is in the future, the same way as
        		// WeeklyContinuous.
        		while (now.getTimeInMillis() > dtLastScheduled.getTimeInMillis())
    				dtLastScheduled.add(Calendar.MONTH, 1);        		
        	} // if
        	
        	dtNextScheduled = dtLastScheduled;
        	Date date = dtLastScheduled.getTime();
    		String strNextScheduled = dateFormat.format(date);		
    		setStrCurrentFileName("Scheduled at " + strNextScheduled);        	
        } // if               
        
        return runOK;
	} // hasAlreadyRun()
	
	/**
	 * Steps back from today at most six days to the target weekday. The time of day comes from the
	 * last-started stamp, not from dtStart. Example: today Wednesday, target Monday, so it goes
	 * two days back.
	 */
	private Calendar getLastDayOfWeek(int targetDay) {
		Calendar copy = Calendar.getInstance();
    	
    	while (copy.get(Calendar.DAY_OF_WEEK) != targetDay) {					
			copy.add(Calendar.DAY_OF_MONTH, -1);
		} // while
    	
    	Calendar ruleStart = ruleSet.getDtLastStarted();		
    	Calendar dtLastScheduled = Calendar.getInstance();    	
		dtLastScheduled.set(copy.get(Calendar.YEAR), copy.get(Calendar.MONTH), copy.get(Calendar.DAY_OF_MONTH),
				ruleStart.get(Calendar.HOUR_OF_DAY), ruleStart.get(Calendar.MINUTE), ruleStart.get(Calendar.SECOND));							
		
		return dtLastScheduled;
	} // getLastDayOfWeek
	
	public boolean isRunning() {
		return running;
	}
	
	public void setRunning(boolean blRunningValueArg) {
		this.running = blRunningValueArg;
	} // setRunning()
	
	public void setTaskID(int newIndex) {
		taskIdentifier = newIndex;			
	}
	
	public int getTaskID() {
		return taskIdentifier;
	}
	
	public DeviceRuleSet getRuleSet() {
		return ruleSet;
	} // getRuleSet()
	
	/**
	 * Replacing the rule set does not recompute extensionsExist.
	 */
	public void setRuleSet(DeviceRuleSet deviceRuleSet) {
		ruleSet = deviceRuleSet;
	}
	
	public boolean isRuleChanged() {
		return ruleChanged;
	} // isRuleChanged()
	
	/**
	 * TimeToRun runs only for its side effects on status and schedule text; its result is
	 * discarded.
	 */
	public void setRuleChanged(boolean blArg) {
		ruleChanged = blArg;
		
		TimeToRun();	
	} // setRuleChanged()
	
	/**
	 * Returns the target folder, creating it with mkdir when it is missing. mkdir makes only the
	 * last path component, so a missing parent yields null, and so does any exception, such as a
	 * null target path.
	 */
	public File getTargetLocation() {
		try {
			DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();			
			
			if (brs == null) {
				return null;
			} // if
						
			File objTarget = new File(ruleSet.getStrTargetPath());
			
			if (objTarget.exists())
				return objTarget;
			else {
				boolean blResult = objTarget.mkdir();
				
				if (blResult)
					return objTarget;
				else
					return null;
			}
		} catch (Exception e) {
			return null;
		}
	} // getTargetLocation()
	
	/**
	 * Counts the include-folder rules first to size the array, then fills it in a second pass.
	 * With none, it falls back to the user home.
	 */
	public File[] getStartLocation() {		
		String path = "";
		String delim = "";
		int j = 0;
		File[] arrFiles = null;
			
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();			
		
		if (brs == null) {
			return null;
		} // if
		
		for(int i = 0; i < brs.length; i++) {
			if ((brs[i].getPredicate() == Predicates.FolderName) && brs[i].getVerb() == Verbs.Include)
				j++;
		} // for
		
		if (j > 0) {
			arrFiles = new File[j];
			
			j = 0;
			
			for(int i = 0; i < brs.length; i++) {
				if ((brs[i].getPredicate() == Predicates.FolderName) && brs[i].getVerb() == Verbs.Include)
					arrFiles[j++] = new File(brs[i].getPath());
			} // for
			
			return arrFiles;			
		} else {					
			arrFiles = new File[1];			
			String strUserHome = System.getProperty("user.home");
			arrFiles[0] = new File(strUserHome);		
			
			return arrFiles;
		} // if / else
	} 
	
	public int getIFileCount() {
		return iFileCount;
	}

	public void setIFileCount(int fileCount) {
		iFileCount = fileCount;
	}
	
	public void incrementIFileCount() {
		iFileCount++;
	}

	public long getLength() {
		return length;
	}
	
	public void setLength(long length) {
		this.length = length;
	}

	public void incrementLength(long length) {
		this.length += length;
	}
	
	public boolean isIndexed() {
		return indexed;
	}

	/**
	 * Marking the set indexed sorts the collected paths and ends the indexing state. Setting it
	 * false leaves both the list and indexing unchanged.
	 */
	public void setIndexed(boolean blArg) {
		indexed = blArg;
		if (indexed) {
			Collections.sort(fileList);
			indexing = false;
		}
	} // setIndexed()
	
	public boolean isNewRule() {
		return newRule;
	}

	public void setNewRule(boolean newRule) {
		this.newRule = newRule;
	}

	public void clearFileList() {
		fileList.clear();
	} // clearFileList()
	
	public ArrayList getFileList() {
		return fileList;
	} // getFileList()	

	public void addFileList(String strPathArg) {		
		fileList.add(strPathArg);				
	} // addFileList()
	
	/**
	 * Returns the first FileType rule's extensions regardless of verb, or null when no such rule
	 * or no container exists.
	 */
	public String[] getExtensionsArray() {
		if (ruleSet.getDrs() == null) {
			return null;
		} // if
		
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
		String[] extensions;
		
		for(int i = 0; i < brs.length; i++) {
			
			DeviceRule br = brs[i];
			Predicates pred = br.getPredicate();
			
			if (pred == Predicates.FileType) {
				extensions = br.getExts().getString();
			
				return extensions;
			} // if
		} // for i

		return null;
	} // getExtensionsArray()
	
	/**
	 * Replaces the extension list on every Include FileType rule, or appends one new rule if there
	 * is none. The input is split on bare commas without trimming, so entries must not contain
	 * spaces; "txt, doc" gives " doc". A null argument throws before the container checks.
	 */
	public void setExtensions(String strExtensionsArg) {
		boolean blFound = false;
		
		String[] arrExtensions = strExtensionsArg.split(",");
		
		if (ruleSet.getDrs() == null) {
			return;
		} // if
		
		if (ruleSet.getDrs().getDeviceRule() == null) {
			return;
		} // if
		
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
	
		for(int i = 0; i < brs.length; i++) {			
			DeviceRule br = brs[i];
			Predicates pred = br.getPredicate();
			
			if (pred == Predicates.FileType) {
				if (br.getVerb() == Verbs.Include) {
					ArrayOfString exts = new ArrayOfString();
					exts.setString(arrExtensions);
					
					br.setExts(exts);
					
					blFound = true;
				} // if
			} // if
		} // for i
		
		if (!blFound)
			addNewRule(Verbs.Include, arrExtensions, "", Predicates.FileType);
	} // setExtensions()
	
	/**
	 * Same as setExtensions but targets Exclude FileType rules, which in fileSatisfiesRule invert
	 * extOK.
	 */
	public void setExcludeExtensions(String strExtensionsArg) {
		boolean blFound = false;
		
		String[] arrExtensions = strExtensionsArg.split(",");
		
		if (ruleSet.getDrs() == null) {
			return;
		} // if
		
		if (ruleSet.getDrs().getDeviceRule() == null) {
			return;
		} // if
		
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
	
		for(int i = 0; i < brs.length; i++) {			
			DeviceRule br = brs[i];
			Predicates pred = br.getPredicate();
			
			if (pred == Predicates.FileType) {
				if (br.getVerb() == Verbs.Exclude) {
					ArrayOfString exts = new ArrayOfString();
					exts.setString(arrExtensions);
					
					br.setExts(exts);
					
					blFound = true;
				} // if
			} // if
		} // for i
		
		if (!blFound)
			addNewRule(Verbs.Exclude, arrExtensions, "", Predicates.FileType);
	} // setExcludeExtensions()
	
	/**
	 * Copies the rule references into an array one slot longer, appends a fresh rule and installs
	 * a new container. Callers holding the old array still reach the same DeviceRule objects but
	 * not the new one. The new rule is returned so callers can set its length.
	 */
	public DeviceRule addNewRule(Verbs verbs, String[] extensions, String path, Predicates predicate) {
		int old = 0;
		DeviceRule[] rs = null;
		
		if (ruleSet.getDrs() != null && ruleSet.getDrs().getDeviceRule() != null) {
			old = ruleSet.getDrs().getDeviceRule().length;
			rs = ruleSet.getDrs().getDeviceRule();
		} // if
				
		DeviceRule[] newRs = new DeviceRule[old + 1];
		int i;
		
		// The loop body runs only when old > 0, so the null rs is never read.
		for (i = 0; i < newRs.length - 1; i++) {
			newRs[i] = rs[i];
		} // for i
		
		DeviceRule dr = createNewDeviceRule();		
		newRs[i] = dr;

		newRs[i].setVerb(verbs);
		
		if (extensions != null) {
			ArrayOfString extensionArray = new ArrayOfString();
			extensionArray.setString(extensions);
			newRs[i].setExts(extensionArray);
			extensionsExist = true;
		}
		
		newRs[i].setPath(path);
		newRs[i].setPredicate(predicate);

		ArrayOfDeviceRule brs = new ArrayOfDeviceRule();
		brs.setDeviceRule(newRs);
		
		ruleSet.setDrs(brs);
		
		return dr;
	} // addNewRule()
	
	/**
	 * Joins the extensions of all Include FileType rules in order, separated by ", ". It returns
	 * "" when there are none, and null only when the container is missing.
	 */
	public String getExtensions() {
		String extensions = "";
		String delim = "";
		
		if (ruleSet.getDrs() == null) {
			return null;
		} // if
		
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		for(int i = 0; i < brs.length; i++) {
			DeviceRule br = brs[i];
			Predicates pred = br.getPredicate();
			
			if (pred == Predicates.FileType) {
				if (br.getVerb() == Verbs.Include) {
					String[] exts = br.getExts().getString();
					for(int j = 0; j < exts.length; j++) {
						extensions += delim + exts[j];
						delim = ", ";
					} // for j
				} // if
			} // if
		} // for i
					
		return extensions;
	} // getExtensions()
	
	/**
	 * Joins the include-folder paths with "|" and then splits them, so a path containing "|" comes
	 * back as several entries.
	 */
	public String[] getPathArray() {
		String path = "";
		String delim = "";
		
		if (ruleSet.getDrs() == null || ruleSet.getDrs().getDeviceRule() == null) {
			return null;
		} // if
		
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		for(int i = 0; i < brs.length; i++) {
			DeviceRule br = brs[i];
			Predicates pred = br.getPredicate();
			
			if (pred == Predicates.FolderName) {
				if (br.getVerb() == Verbs.Include) {					
					path += delim + br.getPath();
					delim = "|";
				} // if
			} // if
		} // for i

		String paths[] = path.split("\\|");
		
		// The identity test holds when nothing was appended, because path still refers to the
		// initial literal. It turns the one-element result that splitting "" gives into null.
		if (path == "")
			paths = null;		
		
		return paths;
	} // getPathArray()
	
	public String getExcludeExtensions() {
		String extensions = "";
		String delim = "";
		
		if (ruleSet.getDrs() == null) {
			return null;
		} // if
		
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		for(int i = 0; i < brs.length; i++) {
			DeviceRule br = brs[i];
			Predicates pred = br.getPredicate();
			
			if (pred == Predicates.FileType) {
				if (br.getVerb() == Verbs.Exclude) {
					String[] exts = br.getExts().getString();
					for(int j = 0; j < exts.length; j++) {
						extensions += delim + exts[j];
						delim = ", ";
					} // for j
				} // if
			} // if
		} // for i
					
		return extensions;
	} // getExcludeExtensions()
	
	/**
	 * Reads the first Exclude Size rule. -1 means no limit is configured.
	 */
	public long getSizeLimit() {
		if (ruleSet.getDrs() == null) {
			return -1;
		} // if
		
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
					
		for(int i = 0; i < brs.length; i++) {
			DeviceRule br = brs[i];
			Predicates pred = br.getPredicate();
			
			if (pred == Predicates.Size) {
				if (br.getVerb() == Verbs.Exclude) {					
					return br.getLength();					
				} // if
			} // if
		} // for i
					
		return -1;
	} // getSizeLimit()

	/**
	 * Updates every Exclude Size rule, or appends one. The retention settings below also use the
	 * Size predicate but with other verbs, and the verb check keeps them separate.
	 */
	public void setSizeLimit(long lngLimitArg) {		
		boolean blFound = false;
		
		if (ruleSet.getDrs() == null)
			return;
		
		if (ruleSet.getDrs().getDeviceRule() == null)
			return;
					
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
					
		for(int i = 0; i < brs.length; i++) {
			DeviceRule br = brs[i];			
			Predicates pred = br.getPredicate();
						
			if (pred == Predicates.Size) {
				if (br.getVerb() == Verbs.Exclude) {						
					br.setLength(lngLimitArg);
					blFound = true;
				} // if
			} // if
		} // for i		
		
		if (!blFound) {
			DeviceRule br = addNewRule(Verbs.Exclude, null, "", Predicates.Size);
			br.setLength(lngLimitArg);
		}
	} // setSizeLimit()
	
	public boolean isRunImmediately() {
		return runImmediately;
	} // isRunImmediately()
	
	public void setRunImmediately(boolean blRunImmediatelyArg) {
		runImmediately = blRunImmediatelyArg;
	} // setRunImmediately()
	
	/**
	 * Replaces the whole rule list with include-folder rules chosen by host type. A host type that
	 * matches none of the three branches leaves the rules unchanged.
	 */
	public void LoadDefaultLocations() {		
		int hostType = MetaTrunxInterface.hostType;
		
		String strCurrentUserPath = System.getProperty("user.home");
		
		DeviceRule[] drs = null;
		ArrayOfDeviceRule brsArray = new ArrayOfDeviceRule();
		
		if (hostType == 1100) {
			drs = new DeviceRule[5];
			
			for(int i = 0; i < drs.length; i++) {
				drs[i] = createNewDeviceRule();				
				drs[i].setPredicate(Predicates.FolderName);
				drs[i].setVerb(Verbs.Include);
			} // for

			drs[0].setPath(strCurrentUserPath + "\\documents");
			drs[1].setPath(strCurrentUserPath + "\\music");
			drs[2].setPath(strCurrentUserPath + "\\pictures");
			drs[3].setPath(strCurrentUserPath + "\\video");
			drs[4].setPath(strCurrentUserPath + "\\desktop");			

			brsArray.setDeviceRule(drs);					
			ruleSet.setDrs(brsArray);
			
			return;
		} // if
		
		if (hostType == 1000) {			
			drs = new DeviceRule[2];
			
			for(int i = 0; i < drs.length; i++) {
				drs[i] = createNewDeviceRule();				
				drs[i].setPredicate(Predicates.FolderName);
				drs[i].setVerb(Verbs.Include);
			} // for

			drs[0].setPath(strCurrentUserPath + "\\my documents");
			drs[1].setPath(strCurrentUserPath + "\\desktop");			

			brsArray.setDeviceRule(drs);					
			ruleSet.setDrs(brsArray);			
					
			return;
		} // if
		
		if (hostType >= 2000) {			
			// Three default rules are created and then overwritten: index 0 includes the home
			// folder, 1 excludes the trash folder and 2 excludes the caches folder.
			drs = new DeviceRule[3];
			
			for(int i = 0; i < drs.length; i++) {
				drs[i] = createNewDeviceRule();
			} // for

			brsArray.setDeviceRule(drs);			
			ruleSet.setDrs(brsArray);
			
			LoadMacLinuxDefaultLocations();
			ExcludeMacTrashDir(1);
			ExcludeMacLibraryCacheDir(2);
			
			return;
		} // if						
	} // LoadDefaultLocations()
	
	/**
	 * Needs at least one rule to exist and overwrites the first one with an include of the user
	 * home.
	 */
	public void LoadMacLinuxDefaultLocations() {
		int hostType = MetaTrunxInterface.hostType;		
		String strCurrentUserPath = System.getProperty("user.home");
			
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
		
			brs[0].setPredicate(Predicates.FolderName);
			brs[0].setVerb(Verbs.Include);
			brs[0].setPath(strCurrentUserPath);		
	} // LoadMacLinuxDefaultLocations()
	
	/**
	 * Turns the placeholder at the given index into a folder exclude whose path depends on the
	 * host type; above 2000 it excludes the Java temp directory.
	 */
	public void LoadAppDataDir(int intRuleIndexArg) {		
		int hostType = MetaTrunxInterface.hostType;		
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		brs[intRuleIndexArg].setPredicate(Predicates.FolderName);
		brs[intRuleIndexArg].setVerb(Verbs.Exclude);
			
		if (hostType < 1100) {
			// addNewRule installs a new array, but brs still holds the same rule objects, so the
			// next line's write still reaches the installed rule.
			DeviceRule br = addNewRule(Verbs.Exclude, null, Util.userHome + "\\Application Data", Predicates.FolderName);
			brs[intRuleIndexArg].setPath(Util.userHome + "\\Local Settings");
		} else if (hostType < 2000) {
			brs[intRuleIndexArg].setPath(Util.userHome + "\\AppData");
		} else {
			brs[intRuleIndexArg].setPath(System.getProperty("java.io.tmpdir"));
		} // if
	} // LoadAppDataDir()
	
	/**
	 * Overwrites the rule at the index with an exclude of trashDir. An out-of-range index throws.
	 */
	public void ExcludeMacTrashDir(int intRuleIndexArg) {
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		brs[intRuleIndexArg].setPredicate(Predicates.FolderName);
		brs[intRuleIndexArg].setVerb(Verbs.Exclude);
		brs[intRuleIndexArg].setPath(trashDir);	
		
	} // ExcludeMacTrashDir()
	
	public void ExcludeMacLibraryCacheDir(int intRuleIndexArg) {
		DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		brs[intRuleIndexArg].setPredicate(Predicates.FolderName);
		brs[intRuleIndexArg].setVerb(Verbs.Exclude);
		brs[intRuleIndexArg].setPath(libraryCacheDir);	
		
	} // ExcludeMacLibraryCacheDir()
	
	/**
	 * Defaults are an Exclude verb, the FolderName predicate, an empty path, length 0 and a cutoff
	 * of now. A rule left this way excludes every file in fileSatisfiesRule, because every parent
	 * path contains "", so callers must set its fields.
	 */
	private DeviceRule createNewDeviceRule() {
		ArrayOfString arrStr = new ArrayOfString();				
		DeviceRule newBDR = new DeviceRule();		
		
		newBDR.setCutoff(Calendar.getInstance());
		newBDR.setExts(new ArrayOfString());
		newBDR.setLength(0);
		newBDR.setPath("");
		newBDR.setPredicate(Predicates.FolderName);
		newBDR.setPrefixes(arrStr);
		newBDR.setVerb(Verbs.Exclude);
		
		return newBDR;
	} // createNewDeviceRule()
		
	public void setIFileTransferredCount(int iFileTransferredCount) {
		this.iFileTransferredCount = iFileTransferredCount;
	} // setIFileTransferredCount()
	
	public int getIFileTransferredCount() {
		return iFileTransferredCount;
	} // getIFileTransferredCount()

	public void incrementFileTransferredCount() {
		iFileTransferredCount++;
	}

	public void setTransferredLength(long transferredLength) {
		this.transferredLength = transferredLength;
	} // setTransferredLength()
	
	public long getTransferredLength() {
		return transferredLength;
	} // getTransferredLength()

	public void incrementTransferredLength(long transferredLength) {
		this.transferredLength += transferredLength;
	}
	
	public boolean isFinished() {
		return finished;		
	}
	
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	/**
	 * Prints the set name and each rule to standard output. Extensions are printed only when
	 * extensionsExist is true.
	 */
	public void debugDeviceSet(DeviceRuleSet deviceRuleSet) {
		
		System.out.println("RuleSet " + taskIdentifier + " = " + deviceRuleSet.getName());
				
		DeviceRule[] brs = deviceRuleSet.getDrs().getDeviceRule();
					
		for(int i = 0; i < brs.length; i++) {
			DeviceRule br = brs[i];
						
			System.out.println("Rule " + i + " - " + br.getVerb() + " - " + br.getPredicate());			
			
			if (extensionsExist) {
				if (br.getExts() != null) {
					String[] extensions = br.getExts().getString();
					
					if (extensions != null) {
						System.out.println("Extensions = ");
						for(int j = 0; j < extensions.length; j++) {
							System.out.print(", " + extensions[j]);
						} // for j
					} // if
				} // if
			} // if
			
			System.out.println("Path = " + br.getPath());
			System.out.println(" ------------------------------------------------------------------");			
		} // for i
		
		System.out.println(" ------------------------------------------------------------------");
	} // debugDeviceSet()
	
	public boolean isPauseTransfer() {
		return pauseTransfer;
	}

	/**
	 * Repeated pauses keep the first saved status. Example: Running, pause, pause, resume ends in
	 * Running again. Resuming without a prior pause restores the initial or last saved code.
	 */
	public void setPauseTransfer(boolean pauseTransfer) {
		
		this.pauseTransfer = pauseTransfer;
		
		if (pauseTransfer) {
			if (iStatus != BackupPaused) {
				iOldStatus = iStatus;			
			}
			iStatus = BackupPaused;
		} else
			iStatus = iOldStatus;
	}

	public boolean isStopTransfer() {
		return stopTransfer;
	} // isStopTransfer()
	
	public void setStopTransfer(boolean stopTransfer) {
		this.stopTransfer = stopTransfer;		
	} // setStopTransfer()
	
	/**
	 * Disabling a running set only raises stopTransfer. Nothing in this class ends the run.
	 */
	public void setEnabled(boolean blArg) {
		ruleSet.setEnabled(blArg);
		
		if (isRunning()) {
			if (!blArg) {
				stopTransfer = true;
			} // if
		} // if
	} // setEnabled()
	
	public boolean isStoppedTransfer() {
		return stoppedTransfer;
	}

	public int getIFileProtectedCount() {
		return iFileProtectedCount;
	}

	public void setIFileProtectedCount(int fileProtectedCount) {
		iFileProtectedCount = fileProtectedCount;
	}

	public void incrementIFileProtectedCount() {
		iFileProtectedCount++;
	}
	
	public long getProtectedLength() {
		return protectedLength;
	}

	public void setProtectedLength(long protectedLength) {
		this.protectedLength = protectedLength;
	}

	public void incrementProtectedLength(long protectedLength) {
		this.protectedLength += protectedLength;
	}

	/**
	 * The live object's detailed status takes priority. If reading it throws, the stored text is
	 * used instead.
	 */
	public String getStrCurrentFileName() {
		try {
			if (currentEFSObject != null) {
				return currentEFSObject.getDetailedStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strCurrentFileName;
	} // getStrCurrentFileName()

	public void setStrCurrentFileName(String strCurrentFileName) {
		this.strCurrentFileName = strCurrentFileName;
	} // setStrCurrentFileName()

	/**
	 * A getter with side effects: Running and Scanning switch according to indexed, and idle-like
	 * codes re-run TimeToRun, which can change the status. A due run only changes the text to
	 * "Starting....."; the run is not started here. BackupMonitoring and
	 * BackupFinishedAndScheduled are not re-evaluated.
	 */
	public int getIStatus() {
		if (iStatus == BackupRunning) {
			if (!isIndexed()) {
				iStatus = BackupScanning;
			}
		} else {
			if (iStatus == BackupScanning) {
				if (isIndexed())
					iStatus = BackupRunning;
			} else {
				if ((iStatus == BackupIdle) || (iStatus == BackupDisabled) || (iStatus == BackupScheduled) || (iStatus == BackupFinished) || (iStatus == BackupFinishedWithErrors)) {					
					if (TimeToRun()) {
						setStrCurrentFileName("Starting.....");
					} // if				
				}				
			}
		}
		
		return iStatus;
	} // getIStatus()
	
	/**
	 * Codes without a case, such as any value outside the declared constants, map to an empty
	 * string.
	 */
	public static String getStrStatus(int statusArg) {
		String result = "";
		
		switch (statusArg) {
		case BackupRunning: result = "Running";
		break;
		case BackupIdleDeprecated: result = "Idle";
		break;
		case BackupMonitoring: result = "Monitoring";
		break;
		case BackupScanning: result = "Scanning";
		break;
		case BackupIdle: result = "Idle";
		break; 
		case BackupFinished: result = "Finished";
		break;
		case BackupFinishedWithErrors: result = "Finished with errors";
		break; 
		case BackupStopped: result = "Stopped";
		break;
		case BackupDisabled: result = "Disabled";
		break;
		case Backup_Config_Error: result = "Configuration Error";
		break; 
		case BackupPaused: result = "Paused";
		break;
		case BackupScheduled: result = "Scheduled";
		break;
		case BackupFinishedAndScheduled: result = "Scheduled";
		break;
		case BackupDownloading: result = "Downloading";
		break;
		} // switch
		
		return result;		
	} // getStrStatus()

	public void setIStatus(int status) {
		this.iStatus = status;
	} // setIStatus()
	
	public boolean isEnabled() {
		return ruleSet.getEnabled();
	} // isEnabled()
	
	/**
	 * OneTime and MonthlyContinuous schedules fall through to an empty string.
	 */
	public String getScheduledStr() {
		Schedules scheduleType = ruleSet.getSchedule();
		
		if (scheduleType == Schedules.Continuous) {
			return "Continuous";
		} // if
		
		if (scheduleType == Schedules.Daily) {
			return "Daily";
		} // if
				
		if (scheduleType == Schedules.DailyContinuous) {
			return "Daily";
		} // if
		
		if (scheduleType == Schedules.Weekly) {
			return "Weekly";
		} // if
		
		if (scheduleType == Schedules.WeeklyContinuous) {
			return "Weekly";
		} // if
		
		if (scheduleType == Schedules.Monthly) {
			return "Monthly";
		} // if
		
		return "";
	} // getScheduledStr()
	
	public int getIDirection() {
		return ruleSet.getIDirection();
	}

	public void setIDirection(int direction) {
		this.ruleSet.setIDirection(direction);
	}

	public EFSObject getCurrentEFSObject() {
		return currentEFSObject;
	}

	public void setCurrentEFSObject(EFSObject objectArg) {
		this.currentEFSObject = objectArg;
	}
	
	public ReportBackup populateReport() {
		try {
			ReportBackup reportBackup = new ReportBackup();
			reportBackup.setIBackupId(getTaskID());
						
			Guid gBackupId = new Guid();
			gBackupId.setGuid("00000000-0000-0000-0000-000000000000");
			reportBackup.setGBackupId(gBackupId);		
			
			reportBackup.setStrBackupName(getRuleSet().getName());
			
			reportBackup.setIFilesXferCurrent(getIFileTransferredCount());		
			reportBackup.setIFilesXferTotal(getIFileCount());
			reportBackup.setIFilesXferProtected(getIFileProtectedCount());					
			
			reportBackup.setLDataXferCurrent(getTransferredLength());
			reportBackup.setLDataXferTotal(getLength());				
			reportBackup.setLDataXferProtected(getProtectedLength());				
			
			// An empty status text produces "Disabled" only for a disabled set. For an enabled set
			// the active filename is left unset.
			if (getStrCurrentFileName().equals("")) {
				if (!getRuleSet().getEnabled()) {
					reportBackup.setStrActiveFilename("Disabled");
				}
			} else				
				reportBackup.setStrActiveFilename(getStrCurrentFileName());
			
			reportBackup.setDtStarted(getRuleSet().getDtLastStarted());
			reportBackup.setDtLastUpdated(new GregorianCalendar(TimeZone.getTimeZone("UTC")));		
			reportBackup.setDtDate(new GregorianCalendar(TimeZone.getTimeZone("UTC")));
						
			reportBackup.setGHostId(MetaTrunxInterface.hostGuid);

			// getIStatus is called last, so a TimeToRun it triggers can change the status text
			// after the filename above was captured.
			reportBackup.setIStatus(getIStatus());
			return reportBackup;
		} catch(Exception ex) { 
			Util.debug("Exception in populateReport2: " + ex.getMessage());
			ex.printStackTrace();
			return null;
		}
	} // populateReport()
	
	public boolean isIndexing() {
		return indexing;
	}

	public void setIndexing(boolean indexing) {
		this.indexing = indexing;
	}

	/**
	 * Only while monitoring: a next check more than CONTINOUS_FREQUENCY minutes away is pulled in
	 * to now plus the frequency. With a frequency of 1, a time five minutes ahead becomes one
	 * minute ahead, while past or near times are kept.
	 */
	public Calendar getNextScheduled() {
		
		if (iStatus == BackupMonitoring) {
			Calendar dtNow = Calendar.getInstance();					
			long differenceSeconds = (dtNextScheduled.getTimeInMillis() - dtNow.getTimeInMillis()) / 1000;
			
			// The cast applies before the division; the division truncates, so 119 s counts as one
			// minute.
			int differenceMinutes  = (int)differenceSeconds / 60; // drop the seconds			
			
			if (differenceMinutes > 0) { // must happen in the future
				if (differenceMinutes > CONTINOUS_FREQUENCY) { // but also be less the CONTINOUS_FREQUENCY minutes away. Otherwise calculate it
					Calendar dtLastSched = Calendar.getInstance();
					dtLastSched.add(Calendar.MINUTE, CONTINOUS_FREQUENCY);
					dtNextScheduled = dtLastSched;
				} // if												
			} // if			
		} // if				
		
		return dtNextScheduled;
	} // getNextScheduled()
	
	public int getDirection() {
		return ruleSet.getIDirection();
	} // getDirection()
	
	public int getPriority() {
		return ruleSet.getIPriority();
	} // getPriority()
	
	/**
	 * Gives the set a random UUID string as id, sets every date stamp to now, and defaults to
	 * OverwriteAlways and a Continuous schedule.
	 */
	private void initializeRuleSet() {
		UUID uuid = UUID.randomUUID();
		
		String id = uuid.toString();
		
		Guid guid = new Guid();
		guid.setGuid(id);
		
		ruleSet.setId(guid);
		
		ruleSet.setDtExpiration(Calendar.getInstance());
		ruleSet.setDtLastCompleted(Calendar.getInstance());
		ruleSet.setDtLastStarted(Calendar.getInstance());
		ruleSet.setDtStart(Calendar.getInstance());
		
		ruleSet.setOverwriteDirective(OverwriteDirectives.OverwriteAlways);
		
		ruleSet.setSchedule(Schedules.Continuous);
	} // initializeRuleSet()
	
	/**
	 * True as soon as any rule carries the RestoreArchived verb. Missing rules or exceptions give
	 * false.
	 */
	public boolean restoreArchived() {		
		try {
			if (ruleSet.getDrs() == null) {
				return false;
			} // if
			
			DeviceRule[] brs = ruleSet.getDrs().getDeviceRule();
			
			if (brs == null) {
				return false;
			} // if
		
			for(int i = 0; i < brs.length; i++) {
				if (brs[i].getVerb() == Verbs.RestoreArchived) {
					return true;
				} // if
			} // for		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	} // restoreArchived()
	
	public int getParallelWorkers() {
		return parallelWorkers;
	}

	public void incrementParallelWorkers() {
		this.parallelWorkers++;
	}
	
	public void decrementParallelWorkers() {
		this.parallelWorkers--;
		
		if (this.parallelWorkers < 0) // never go below zero
			this.parallelWorkers = 0;
	}
	
	/**
	 * Stores the day count in the length field of a LocalDeleteDays rule, with the Size predicate
	 * as filler. Because the verb is not Exclude, fileSatisfiesRule ignores the rule. The
	 * assignment to BackupRule[] compiles because DeviceRule is a subtype of BackupRule. Returns
	 * false only when no rule array exists.
	 */
	public boolean setLocalDeleteCutoff(int intCutoffArg) {
		boolean blReturn = false;
		
		if (ruleSet.getDrs() == null) {
			return false;
		} // if
		
		BackupRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		if (brs == null) {
			return false;
		} // if
		
		for(int i = 0; i < brs.length; i++) {
			if (brs[i].getVerb() == Verbs.LocalDeleteDays) {
				brs[i].setLength(intCutoffArg);
				blReturn = true;
			} // if
		} // for
		
		if (!blReturn) {
			BackupRule r = addNewRule(Verbs.LocalDeleteDays, null, "", Predicates.Size);
			r.setLength(intCutoffArg);
		} // if
		
		return true;
	} // setLocalDeleteCutoff()
	
	/**
	 * Without a break, the last matching rule wins; -1 means unset. The long length is narrowed to
	 * int.
	 */
	public int getLocalDeleteCutoff() {
		int intReturn = -1;
		
		if (ruleSet.getDrs() == null) {
			return intReturn;
		} // if
		
		BackupRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		if (brs == null) {
			return intReturn;
		} // if
		
		for(int i = 0; i < brs.length; i++) {
			if (brs[i].getVerb() == Verbs.LocalDeleteDays) {
				intReturn = (int)brs[i].getLength();				
			} // if
		} // for
		
		return intReturn;
	}
	
	/**
	 * Same pattern as setLocalDeleteCutoff, using the DeleteVersionDays verb.
	 */
	public boolean setVersionDeleteDays(int intCutoffArg) {
		boolean blReturn = false;
		
		if (ruleSet.getDrs() == null) {
			return false;
		} // if
		
		BackupRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		if (brs == null) {
			return false;
		} // if
		
		for(int i = 0; i < brs.length; i++) {
			if (brs[i].getVerb() == Verbs.DeleteVersionDays) {
				brs[i].setLength(intCutoffArg);
				blReturn = true;
			} // if
		} // for
		
		if (!blReturn) {
			BackupRule newrule = addNewRule(Verbs.DeleteVersionDays, null, "", Predicates.Size);
			newrule.setLength(intCutoffArg);			
		} // if
		
		return true;
	} // setVersionDeleteDays()
	
	/**
	 * Last DeleteVersionDays rule wins; -1 means unset.
	 */
	public int getVersionDeleteDays() {
		int intReturn = -1;
		
		if (ruleSet.getDrs() == null) {
			return intReturn;
		} // if
		
		BackupRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		if (brs == null) {
			return intReturn;
		} // if
		
		for(int i = 0; i < brs.length; i++) {
			if (brs[i].getVerb() == Verbs.DeleteVersionDays) {
				intReturn = (int)brs[i].getLength();				
			} // if
		} // for
		
		return intReturn;
	}
	
	/**
	 * Same pattern, using the DeleteVersionCount verb.
	 */
	public boolean setVersionDeleteCount(int intCutoffArg) {
		boolean blReturn = false;
		
		if (ruleSet.getDrs() == null) {
			return false;
		} // if
		
		BackupRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		if (brs == null) {
			return false;
		} // if
		
		for(int i = 0; i < brs.length; i++) {
			if (brs[i].getVerb() == Verbs.DeleteVersionCount) {
				brs[i].setLength(intCutoffArg);
				blReturn = true;
			} // if
		} // for
		
		if (!blReturn) {
			BackupRule r = addNewRule(Verbs.DeleteVersionCount, null, "", Predicates.Size);
			r.setLength(intCutoffArg);			
		} // if
		
		return true;
	} // setVersionDeleteCount()
	
	/**
	 * Last DeleteVersionCount rule wins; -1 means unset.
	 */
	public int getVersionDeleteCount() {
		int intReturn = -1;
		
		if (ruleSet.getDrs() == null) {
			return intReturn;
		} // if
		
		BackupRule[] brs = ruleSet.getDrs().getDeviceRule();
		
		if (brs == null) {
			return intReturn;
		} // if
		
		for(int i = 0; i < brs.length; i++) {
			if (brs[i].getVerb() == Verbs.DeleteVersionCount) {
				intReturn = (int)brs[i].getLength();				
			} // if
		} // for
		
		return intReturn;
	}
	
	/**
	 * A linear scan compares UUID strings. On a match, only the sync-share state is copied onto
	 * the stored object, which stays in the list, and the argument is dropped. An exception, such
	 * as a null UUID, is printed and the object is not added.
	 */
	public void addToSyncShares(EFSObject objArg) {
		
		try {
			for(int i = 0; i < syncShares.size(); i++) {
				EFSObject o = (EFSObject)syncShares.get(i);
				
				if (o.getObjectUUID().getGuid().equals(objArg.getObjectUUID().getGuid())) {
					o.setSyncShareState(objArg.getSyncShareState());
					return;
				}
			} // for		
			
			syncShares.add(objArg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	} // addToSyncShares()
	
	/**
	 * Returns the live list, so callers see, and can change, later additions.
	 */
	public ArrayList getSyncShares() {
		try {
			return syncShares;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	} // getSyncShares()
} // DeviceSet
