/*
 * Wraps one server-side backup rule set (a TrunxStub.BackupRuleSet whose BackupRule array holds
 * folder, file, extension, size, date and retention rules) and adds the client-side state a backup
 * run needs. Editing methods such as setExtensions, setSizeLimit and the retention setters either
 * rewrite a matching rule in place or append one through addNewRule, which swaps in an array one
 * element longer. fileSatisfiesRule reads that array to decide whether a file belongs to the
 * backup, while TimeToRun, hasAlreadyRun and matchHour read the schedule fields to decide when a
 * run is due. A run is expected to go TimeToRun, started, then completed, monitoring or stopped;
 * each of those sets iStatus, the status text and the last started or completed stamps that the
 * next TimeToRun reads. Progress counters and a table of lowercase file paths guarded by
 * fileListLock are summarised by populateReport.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.Util;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BackupSet {

    /**
     * Number of distinct paths added to fileList by addFileList; reported as the total file count
     * and not reset by started.
     */
    private int           iFileCount         = 0;
    /**
     * Files counted as transferred by markFileList in the current run; started resets it to zero.
     */
    private int           iFileTransferredCount = 0;
    /**
     * Regular files passed to markFileList, whether already known or not; started resets it, and
     * getIFileProtectedCount clamps negatives to zero on read.
     */
    private int           iFileProtectedCount = 0;
    /**
     * Sum of the lengths of files added to fileList, the byte counterpart of iFileCount.
     */
    private long          length             = 0;
    private long          transferredLength  = 0;
    private long          protectedLength    = 0;
    /**
     * Status text shown when no current EFSObject is set; the lifecycle methods and hasAlreadyRun
     * write messages such as "Scheduled at ..." here.
     */
    private String        strCurrentFileName = "";
    /**
     * While a run is active, getIStatus switches between BackupScanning and BackupRunning on this
     * flag; setIndexed(true) also clears indexing.
     */
    private boolean       indexed            = false;
    private boolean       indexing           = false;
    /**
     * Identifier passed to the first constructor and reported as the backup id by populateReport.
     */
    private int           taskIdentifier;
    private TrunxStub.BackupRuleSet ruleSet;
    /**
     * Current status code, one of the Backup constants below; iOldStatus holds the status to
     * restore when a pause ends.
     */
    private int           iStatus            = BackupScheduled;
    private int           iOldStatus         = BackupScheduled;
    /**
     * Raised by completed and stopped, and by monitoring when more than a day has passed, and
     * readable through isRuleChanged.
     */
    private boolean       ruleChanged        = false;
    /**
     * When true, TimeToRun returns true after only the new-rule, running and stopped gates,
     * skipping the enabled check and the schedule; started and the end-of-run methods clear it.
     */
    private boolean       runImmediately     = false;
    /**
     * While true, TimeToRun returns false, and both addNewRule and setEnabled(false) request a
     * stop.
     */
    private boolean       running            = false;
    /**
     * When set, stopped clears stopTransfer and stoppedTransfer straight away, so the stop does
     * not block the next TimeToRun.
     */
    private boolean       restart            = false;
    private boolean       monitoringChangesDetected = false;

    /**
     * Set by completed, monitoring and stopped, cleared by started.
     */
    private boolean       finished            = false;
    /**
     * While true, TimeToRun returns false; only the name constructor sets it, and setNewRule
     * clears it.
     */
    private boolean       newRule             = false;
    /**
     * Set only by the name constructor and exposed by isNewCreatedRule.
     */
    private boolean       newCreatedRule      = false;
    /**
     * False until completed or monitoring runs once; for a Continuous schedule TimeToRun starts a
     * run at once while it is false.
     */
    private boolean       runOnce             = false;
    /**
     * When true, fileSatisfiesRule makes an included file also pass the FileType extension match;
     * addNewRule sets it whenever it is given an extension array.
     */
    private boolean       extensionsExist     = false;
    /**
     * Excluded from the default rules for host types of 2000 or more, together with
     * libraryCacheDir.
     */
    public  static String trashDir            =  System.getProperty("user.home") + File.separator + ".Trash";
    public  static String libraryCacheDir   =  System.getProperty("user.home") + File.separator + "Library" + File.separator + "Caches";
    public  static String backupDir           = "My Computers";
    /**
     * Keys are lowercase absolute paths and values are the file length when the path was added, so
     * paths differing only in case share one entry.
     */
    private Hashtable     fileList            = new Hashtable();
    /**
     * Once true, addFileList adds nothing more and clearFileList does nothing; no method here sets
     * it back to false.
     */
    private boolean       fileListCleared     = false;
    /**
     * getItemFromBackupQueue polls entries from this queue as strings.
     */
    private ConcurrentLinkedQueue backupQueue = new ConcurrentLinkedQueue();
    
    /**
     * Monitor object for every access to fileList and fileListCleared and for the counter updates
     * done inside markFileList and addFileList.
     */
    private String        fileListLock        = "FileListLock";
    private boolean       pauseTransfer       = false;
    /**
     * Stop request: addNewRule sets it when rules change during a run and setEnabled(false) sets
     * it for a running set; completed, monitoring and stopped clear it.
     */
    private boolean       stopTransfer        = false;
    /**
     * Set by stopped; while true TimeToRun returns false until setRunImmediately(true) or
     * setStoppedTransfer(false) clears it.
     */
    private boolean       stoppedTransfer     = false;
    /**
     * The hh and a fields give a 12-hour clock with an AM/PM marker in the status messages.
     */
    DateFormat            dateFormat          = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
    /**
     * Transfer direction, one of the direction constants; completed moves to
     * BackupFinishedAndScheduled only for directionBackup.
     */
    private int           iDirection          = 0;
    public static int directionBackup     = 0;
    public static int directionUpload     = 1;
    public  static int directionDownload  = 2;
    /**
     * When non-null, getStrCurrentFileName returns its detailed status instead of
     * strCurrentFileName; the end-of-run methods reset it to null.
     */
    private EFSObject     currentEFSObject;
    /**
     * Worker count kept by the increment and decrement methods, which do not let it fall below
     * zero.
     */
    private int           parallelWorkers       = 0;
    /**
     * Status codes reported by getIStatus and turned into text by getStrStatus; codes 1 and 20
     * both read "Idle".
     */
    public static final int BackupRunning           = 0;
    public static final int BackupIdleDeprecated    = 1;
    public static final int BackupMonitoring        = 2;
    public static final int BackupScanning          = 3;
    public static final int BackupIdle              = 20;
    public static final int BackupFinished          = 21;
    public static final int BackupFinishedWithErrors = 22;
    public static final int BackupStopped           = 23;
    public static final int BackupDisabled          = 24;
    public static final int Backup_Config_Error     = 25;
    public static final int BackupPaused            = 26;
    public static final int BackupScheduled         = 27;
    public static final int BackupFinishedAndScheduled = 28;
    public static final int BackupDownloading       = 29;
    /**
     * Next planned run; hasAlreadyRun and monitoring replace it, and getNextScheduled may pull it
     * closer while monitoring.
     */
    private Calendar      dtNextScheduled = Calendar.getInstance();
    /**
     * Compared with the current time by monitoring to raise ruleChanged when more than a day has
     * passed.
     */
    private Calendar      dtLastMonitoringUpdate = Calendar.getInstance();
    
    /**
     * Continuous interval in minutes, used by TimeToRun, monitoring and getNextScheduled; it is
     * static and not final, so one change affects every BackupSet.
     */
    public static int       CONTINOUS_FREQUENCY = 1;
       
    /**
     * Builds the set from a received rule set and its index. Retention verbs are read back in, a
     * home-folder Include is added when no Include folder rule exists, and extensionsExist follows
     * the first FileType rule. Exceptions are printed and leave the object partly set up.
     */
    public BackupSet( final TrunxStub.BackupRuleSet backupRuleSet,final int index) {
        try {
            taskIdentifier = index;
            ruleSet        = backupRuleSet;
            boolean pathResolved = false;

            // With no rule array the constructor returns here, so no home-folder default is added
            // and dtLastMonitoringUpdate keeps the construction time.
            if (ruleSet.getBrs() == null) return;
            
            final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
            // An AbstractFolderType rule anywhere in the list hands the whole set to
            // populateDefaultRuleSet, and the per-rule pass below is skipped.
            for(int i= 0; i < rules.length; i++) {
                if(rules[i].getPredicate() == TrunxStub.Predicates.AbstractFolderType) { populateDefaultRuleSet(); return; }
            }
                        
            for(int i= 0; i < rules.length; i++) {
                if(rules[i].getPredicate() == TrunxStub.Predicates.FolderName  && rules[i].getVerb() == TrunxStub.Verbs.Include) pathResolved = true;

                // Each setter writes the given length to every rule with the same verb; as the
                // current rule is among them nothing new is appended, but with two LocalDeleteDays
                // rules of 10 and 30 both end at 30, the later value.
                if(rules[i].getVerb() == TrunxStub.Verbs.LocalDeleteDays) setLocalDeleteCutoff((int)rules[i].getLength());
                else
                    if(rules[i].getVerb() == TrunxStub.Verbs.DeleteVersionCount) setVersionDeleteCount((int)rules[i].getLength());
                    else
                        if(rules[i].getVerb() == TrunxStub.Verbs.DeleteVersionDays) setVersionDeleteDays((int)rules[i].getLength());                
            }
            
            //default to the user's home folder
            if(!pathResolved) {
                final String userHome = System.getProperty("user.home");
                addNewRule(TrunxStub.Verbs.Include,null,userHome, TrunxStub.Predicates.FolderName);
            }

            // getExtensionsArray returns the first FileType rule's list, Include or Exclude, so
            // either kind turns on extension filtering in fileSatisfiesRule.
            if(getExtensionsArray() != null) extensionsExist = true;

            // Moving the stamp back by years makes the first monitoring call see more than a day
            // elapsed and raise ruleChanged.
            dtLastMonitoringUpdate.set(Calendar.YEAR,2005);
        } catch (Exception e) { e.printStackTrace(); }

    }

    /**
     * Rebuilds the rule array from scratch: host-type defaults from LoadDefaultLocations and
     * LoadAppDataDir come first, then each original rule is translated. A "User"
     * AbstractFolderType becomes an Include of the home folder, FolderName rules are copied with
     * their verb and path, retention verbs are re-added and FileType rules keep their extension
     * lists. Size-limit, LastModified, Created and FileName rules are not carried over.
     */
    private void populateDefaultRuleSet() {
        try {
            // The original array is kept here because the next steps replace ruleSet's array.
            final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
            
            // An empty array rather than null lets addNewRule start from zero and lets
            // LoadAppDataDir read getBackupRule even when LoadDefaultLocations adds nothing for
            // the host type.
            final TrunxStub.BackupRule[] newRuleSet = new TrunxStub.BackupRule[0];
            final TrunxStub.ArrayOfBackupRule backupRuleArray = new TrunxStub.ArrayOfBackupRule();
            backupRuleArray.setBackupRule(newRuleSet);
            ruleSet.setBrs(backupRuleArray);
            LoadDefaultLocations();
            LoadAppDataDir();
            
                for(int i= 0; i < rules.length; i++) {
                    final TrunxStub.BackupRule backupRule = rules[i];

                    if(rules[i].getPredicate() == TrunxStub.Predicates.AbstractFolderType) {
                        try {
                            if(rules[i].getPath() != null && rules[i].getPath().equals("User")) {
                                final String strCurrentUserPath = System.getProperty("user.home");
                                addNewRule(TrunxStub.Verbs.Include,null,strCurrentUserPath, TrunxStub.Predicates.FolderName);
                            }                            
                        } catch(Exception ex){ex.printStackTrace();}
                    }
                    // The retention checks sit in the else chain, so they only see rules whose
                    // predicate is not FolderName; the first rule of each retention verb is
                    // appended, since the rebuilt array starts without one.
                    if(rules[i].getPredicate() == TrunxStub.Predicates.FolderName)addNewRule(rules[i].getVerb(),null,rules[i].getPath(), TrunxStub.Predicates.FolderName);
                    else
                    if(rules[i].getVerb() == TrunxStub.Verbs.LocalDeleteDays) setLocalDeleteCutoff((int)rules[i].getLength());
                    else
                        if(rules[i].getVerb() == TrunxStub.Verbs.DeleteVersionCount) setVersionDeleteCount((int)rules[i].getLength());
                        else
                            if(rules[i].getVerb() == TrunxStub.Verbs.DeleteVersionDays) setVersionDeleteDays((int)rules[i].getLength());

                    // Any verb other than Include is copied as Exclude; a FileType rule whose exts
                    // holder is null throws into the outer catch, which skips the remaining rules
                    // and the monitoring stamp.
                    if(rules[i].getPredicate() == TrunxStub.Predicates.FileType) {
                        final String[] exts = rules[i].getExts().getString();
                        extensionsExist = true;
                        if(rules[i].getVerb() == TrunxStub.Verbs.Include) addNewRule(TrunxStub.Verbs.Include,exts,"", TrunxStub.Predicates.FileType);
                        else
                            addNewRule(TrunxStub.Verbs.Exclude,exts,"", TrunxStub.Predicates.FileType);
                    }
                }

            // Same early monitoring stamp as in the constructor, set here because the constructor
            // returns right after this call.
            dtLastMonitoringUpdate.set(Calendar.YEAR,2005);
        } catch (Exception e) { e.printStackTrace();}        
    }

    /**
     * Creates an empty, disabled Continuous job to be filled in later. newRule stays true, so
     * TimeToRun returns false until setNewRule(false), and with no rule array fileSatisfiesRule
     * returns false and getStartLocation returns null.
     */
    public BackupSet(final String name){
        ruleSet     = new TrunxStub.BackupRuleSet();
        newRule     = true;
        newCreatedRule = true;
        ruleSet.setName(name);
        ruleSet.setEnabled( false );
        // Last started and last completed get a date years in the past, earlier than any real
        // completion time.
        final Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.set( Calendar.DAY_OF_MONTH, 1 );
        defaultCalendar.set( Calendar.MONTH, 1 );
        defaultCalendar.set( Calendar.YEAR, 2005 );
        ruleSet.setScheduleType( TrunxStub.ScheduleTypes.Continuous );
        ruleSet.setDtLastStarted(defaultCalendar);
        ruleSet.setDtLastCompleted(defaultCalendar);
        ruleSet.setDtStart( Calendar.getInstance() );

        System.out.println("New backup job = " + name);
    }

    /**
     * Creates an enabled job holding one rule built from the arguments; newRule stays false, so
     * TimeToRun may schedule it straight away.
     */
    public BackupSet(final String name, TrunxStub.Verbs verb, final TrunxStub.Predicates predicate, final String path, final String[] extensions, final TrunxStub.ScheduleTypes scheduleType) {
        ruleSet = new TrunxStub.BackupRuleSet();
        ruleSet.setName(name);
        ruleSet.setScheduleType(scheduleType);
        ruleSet.setEnabled(true);

        TrunxStub.BackupRule[] backupRule = new TrunxStub.BackupRule[1];
        backupRule[0] = createNewBackupRule();
        backupRule[0].setCutoff(Calendar.getInstance());
        backupRule[0].setPrefixes(new TrunxStub.ArrayOfString());
        backupRule[0].setExts(new TrunxStub.ArrayOfString());       
        backupRule[0].setVerb(verb);

        // Only a non-null list replaces the empty one and turns on extension filtering; a null
        // path leaves the empty default path from createNewBackupRule.
        if(extensions != null) {
            final TrunxStub.ArrayOfString extensionArray = new TrunxStub.ArrayOfString();
            extensionArray.setString(extensions);
            backupRule[0].setExts(extensionArray);
            extensionsExist = true;
        }
        if(path != null) backupRule[0].setPath(path);
        backupRule[0].setPredicate(predicate);
        TrunxStub.ArrayOfBackupRule backupRuleArraySet = new TrunxStub.ArrayOfBackupRule();
        backupRuleArraySet.setBackupRule(backupRule);
        ruleSet.setBrs(backupRuleArraySet);
    }

    /**
     * Decides whether a file belongs to the set by walking every rule once and setting flags, then
     * resolving them in a fixed order: a size exclusion rejects, an Include rule naming the parent
     * folder accepts (subject to the extension match when extensionsExist), an exclusion rejects,
     * an inclusion accepts (subject to the extension match), and otherwise the date rules decide.
     * Any exception yields false.
     */
    public boolean fileSatisfiesRule(final File file, final boolean uploadCheck){
        try {
            // Section 1: Check for special system folders and general preconditions.
            boolean result = false;
            boolean included = false;
            boolean excluded = false;
            boolean superIncluded = false;
            boolean sizeExcluded = false;
            boolean matched =false;
            final TrunxStub.ArrayOfBackupRule  arrayOfBackupRule = ruleSet.getBrs();
            if(arrayOfBackupRule == null) return false;
            final TrunxStub.BackupRule[] backupRules = arrayOfBackupRule.getBackupRule();
            if(backupRules    == null) return false;
            
            if(file.getAbsolutePath().indexOf("Application Data") != -1 ||
               file.getAbsolutePath().indexOf("Local Settings") != -1 ) result = false;

            // A disabled set still accepts files while it is running or when uploadCheck is false.
            if(!ruleSet.getEnabled() && !running && uploadCheck) return false;
                        
            // The global Explorer.MAX_FILE_SIZE cap is checked before any rule.
            if( file.length() > Explorer.MAX_FILE_SIZE) return false;

            // Section 2: Check for user Include/Exclude rules.
            for(int i= 0; i < backupRules.length; i++) {
                String filePath = "";
                String rulePath = "";
                String fileExt;

                final TrunxStub.BackupRule rule = backupRules[i];
                final TrunxStub.Verbs ruleVerb = rule.getVerb();

                // Retention rules share this array and are stored with the Size predicate when
                // added here; skipping them keeps a LocalDeleteDays length of 30 from being read
                // as a 30-byte size limit.
                if(ruleVerb == TrunxStub.Verbs.DeleteVersionCount ||
                   ruleVerb == TrunxStub.Verbs.DeleteVersionDays ||
                   ruleVerb == TrunxStub.Verbs.LocalDeleteDays) continue;
                
                final TrunxStub.Predicates rulePredicate = rule.getPredicate();
                if(rulePredicate == TrunxStub.Predicates.FileType) {
                    // Directories skip FileType rules, so for a directory matched stays false and,
                    // when extensionsExist, an included directory does not satisfy the rule.
                    if(!file.isFile()) continue;
                    // The extension is lowercased and compared exactly, so rule extensions must be
                    // stored in lowercase and in the form Util.getExtension returns; a file with
                    // no extension matches nothing.
                    fileExt   = Util.getExtension(file).toLowerCase();
                    final String[]  exts    = rule.getExts().getString();

                    for( int j= 0; j < exts.length; j++){
                        if(fileExt.length() > 0 &&  exts[j].equals(fileExt)) {matched = true; break;}
                    }
                    // matched carries across FileType rules: an Include rule sets it on a hit, and
                    // an Exclude rule sets it on a hit and then inverts it. With a single Exclude
                    // rule listing tmp, a.tmp gives false and a.doc gives true.
                    if(ruleVerb == TrunxStub.Verbs.Exclude) matched = !matched;
                }
                if(rulePredicate == TrunxStub.Predicates.Size) {
                    // The verb is not checked: any Size rule rejects files longer than its length,
                    // so a limit of 1048576 rejects a 2000000-byte file.
                    if (file.length() > rule.getLength()) sizeExcluded = true;
                } 


                if(rulePredicate == TrunxStub.Predicates.LastModified) {
                    try {
                        // The verb is not checked here either: a file modified after the cutoff
                        // sets result, which decides only when no folder or file-name rule
                        // matched.
                        if (file.lastModified() > rule.getCutoff().getTimeInMillis()) result = true;
                    } catch (Exception e){
                        Util.debug("Backupset.fileSatisfiesRule: " + e.toString());
                    }
                }
                 
                if(rulePredicate == TrunxStub.Predicates.Created) {
                    try {
                        // Created rules compare lastModified as well, since java.io.File exposes
                        // no creation time.
                        if (file.lastModified() > rule.getCutoff().getTimeInMillis()) result = true;
                    } catch (Exception e) {
                       Util.debug("Backupset.fileSatisfiesRule: " + e.toString());
                    }
                }

                if( rulePredicate == TrunxStub.Predicates.FileName){
                    filePath = file.getName().toLowerCase();
                    rulePath = rule.getPath().toLowerCase();
                    if(rulePath.equals(filePath)) { included = true; }
                    // The rule path may be a bare name or a full path; the file name must equal it
                    // or be its last path element. For example, a rule path "report.doc" matches
                    // the file "report.doc" but not "port.doc". An exact match on an Exclude rule
                    // sets both included (above) and excluded, and excluded wins below.
                    if(rulePath.equals(filePath) || rulePath.endsWith(File.separator + filePath)) {
                        if(ruleVerb == TrunxStub.Verbs.Include ) included = true;
                        if(ruleVerb == TrunxStub.Verbs.Exclude) excluded = true;
                    }
                }

                // A root has no parent and skips folder rules; both paths are lowercased, so
                // matching ignores case.
                if(rulePredicate == TrunxStub.Predicates.FolderName && file.getParent() != null) {
                    filePath = file.getAbsolutePath().toLowerCase();
                    if(!file.isFile() && !filePath.endsWith(File.separator)) filePath += File.separator;
                    rulePath = rule.getPath().toLowerCase();
                    if(!rulePath.endsWith(File.separator)) rulePath += File.separator;
                    String superPath = file.getParent().toLowerCase();
                    
                    // rulePath already ends with a separator here while getParent returns the
                    // parent path as File gives it, and only an Include rule sets superIncluded.
                    if(rulePath.equals(superPath)){
                        if(ruleVerb == TrunxStub.Verbs.Include) superIncluded = true;
                    }
                    
                    // Containment is tested with startsWith, so the rule path must be a prefix of
                    // the file path. The trailing separator added to both
                    // sides keeps "c:\data\" from matching "c:\database\x". It also lets a folder
                    // match its own rule.
                    if(filePath.startsWith(rulePath)) {
                        if(ruleVerb == TrunxStub.Verbs.Include ) included = true;
                        if(ruleVerb == TrunxStub.Verbs.Exclude) excluded = true;
                    
                    }
                }
            }
            
            // The size check comes first, so it wins over every inclusion, superIncluded too.
            if(sizeExcluded) {
                return false;
            }
            
            // superIncluded returns before the exclusion check, so an Exclude folder rule covering
            // the same file does not override it.
            if(superIncluded) {
                 if (!extensionsExist) { result = true; return result;} else {result = matched; return result;}                
            }
            
            
            // Example with Include c:\data and Exclude c:\data\tmp: c:\data\tmp\a.txt is both
            // included and excluded and returns false, while c:\data\b.txt is only included and
            // returns true when no extension rule exists.
            if(excluded) result = false;

            if(!excluded  && included) { if(!extensionsExist) { result = true; return result;} else {result = matched;} }

            return result;
        } catch (Exception e) { e.printStackTrace();return false;}
    }

    public Calendar getStarted() {
        return ruleSet.getDtLastStarted();
    }

    /**
     * Resets per-run state before a transfer: status BackupRunning, the stop, restart and
     * immediate flags and the transferred and protected counters are cleared, and DtLastStarted is
     * stamped, whose time of day getLastDayOfWeek reuses for weekly slots. The file-count and
     * length totals tied to fileList are left as they are.
     */
    public void started(){
         iStatus = BackupRunning;
         setRunning(true);
         setFinished(false);
         setRestart(false);
         stoppedTransfer = false;
         runImmediately  = false;
         iFileTransferredCount = 0;
         transferredLength  = 0;
         ruleSet.setDtLastStarted(Calendar.getInstance());

         final TrunxStub.EventObject backupEvent = new TrunxStub.EventObject();
         backupEvent.setType(TrunxStub.Types.BackupStart);        
         backupEvent.setDtClientStampUTC(Calendar.getInstance());
         backupEvent.setHost(MetaTrunxInterface.strHost);  
         backupEvent.setStrMAC(MetaTrunxInterface.strMac);
         backupEvent.setMessage(ruleSet.getName());

         iFileProtectedCount = 0;
         protectedLength     = 0;

    }

    /**
     * Ends a run: runOnce is set, the status becomes BackupFinished or BackupFinishedWithErrors,
     * the flags and current object are cleared, and DtLastCompleted is stamped, which
     * hasAlreadyRun and the Continuous span in TimeToRun compare against.
     */
    public void completed(final boolean errors){
         runOnce = true;
         if(!errors)iStatus = BackupFinished;
         else iStatus = BackupFinishedWithErrors;

         TrunxStub.ScheduleTypes ruleScheduleType = ruleSet.getScheduleType();
         // An error-free, enabled backup-direction run on a host type below 2000 is reported as
         // BackupFinishedAndScheduled; the "Monitoring" text set here is replaced by the
         // finish-time text just below, so only the status code remains.
         if (ruleSet.getEnabled() && iDirection == directionBackup && iStatus != BackupFinishedWithErrors && MetaTrunxInterface.hostType < 2000) {
             setRunning(false);
             iStatus = BackupFinishedAndScheduled;
             setStrCurrentFileName("Monitoring");
         }

         final Date date = Calendar.getInstance().getTime();
         final String strLastUpdated = dateFormat.format(date);
         setStrCurrentFileName("Finished at " + strLastUpdated);
         setRunning(false);
         setFinished(true);
         runImmediately         = false;
         pauseTransfer          = false;
         stopTransfer           = false;
         ruleChanged            = true;
         setCurrentEFSObject(null);
         Calendar dtNow         = Calendar.getInstance();
         ruleSet.setDtLastCompleted(dtNow);

    }

    /**
     * Ends a pass of a continuously watched set without changing the running flag. For a
     * Continuous schedule the status becomes BackupMonitoring and the next run is placed
     * CONTINOUS_FREQUENCY minutes ahead; other schedules end as BackupFinishedWithErrors or
     * BackupFinishedAndScheduled.
     */
    public void monitoring(final boolean errors){
         runOnce = true;
         final Date date = Calendar.getInstance().getTime();
         final String strLastUpdated = dateFormat.format(date);
         setFinished(true);
         runImmediately         = false;
         pauseTransfer          = false;
         stopTransfer           = false;
         
         // ruleChanged is raised only when Util.getDiffDays reports more than one day since the
         // stamp, which is then reset to now; the first call after construction qualifies because
         // of the early stamp.
         if ( Util.getDiffDays(dtLastMonitoringUpdate, Calendar.getInstance()) > 1 ){
            dtLastMonitoringUpdate = Calendar.getInstance();
            ruleChanged = true;
         }
         
         setCurrentEFSObject(null);
         Calendar dtNow = Calendar.getInstance();
         ruleSet.setDtLastCompleted(dtNow);

        if (ruleSet.getScheduleType() == TrunxStub.ScheduleTypes.Continuous ){
            iStatus = BackupMonitoring;
            Calendar dtLastScheduled = Calendar.getInstance();
            // Example: with the frequency at 1, a call at 10:00 puts dtNextScheduled at 10:01.
            dtLastScheduled.add(Calendar.MINUTE,CONTINOUS_FREQUENCY);
            dtNextScheduled = dtLastScheduled;
        } else if(errors)
            iStatus = BackupFinishedWithErrors;
        else
            iStatus = BackupFinishedAndScheduled;
         setStrCurrentFileName("Finished at " + strLastUpdated + ". Monitoring.");
    }
    
    /**
     * Marks a user stop: status BackupStopped, running cleared and stoppedTransfer set, so
     * TimeToRun returns false until setRunImmediately(true) or setStoppedTransfer(false).
     */
    public void stopped(){
        Date date = Calendar.getInstance().getTime();
        String strLastUpdated = dateFormat.format(date);
        setStrCurrentFileName("Stopped by user at " + strLastUpdated);
        iStatus        = BackupStopped;
        setRunning(false);
        setFinished(true);
        runImmediately  = false;
        pauseTransfer   = false;
        stopTransfer    = false;
        stoppedTransfer = true;
        ruleChanged     = true;
        
        // A pending restart clears the stop flags at once, so the next TimeToRun is not blocked.
        if(restart) {
            setStopTransfer(false);
            setStoppedTransfer(false);
        }
        
        setCurrentEFSObject(null);
    }
    

    /**
     * Decides whether a run should start now, and also updates iStatus and, through hasAlreadyRun,
     * dtNextScheduled and the status text. The gates run in order: new rule, running, stopped and
     * runImmediately, then the enabled flag, then whether the current slot is already done, then
     * the schedule type. Because getIStatus and setRuleChanged call it, those calls can change the
     * status as well.
     */
    public boolean TimeToRun() {
        boolean toRun               = false;
        final Calendar dtNow        = Calendar.getInstance();

        // Should Backup be considered at all?
        if (isNewRule())    return false;
        if (isRunning())    return false;
        if (stoppedTransfer) return false;
        if (runImmediately) return true;

        if( !ruleSet.getEnabled()) {
            // A disabled set keeps a finished status so the last result stays visible; any other
            // status becomes BackupDisabled.
            if(iStatus != BackupFinished && iStatus != BackupFinishedWithErrors) iStatus = BackupDisabled;
            return false;
        }

        // has never run?
        if( ruleSet.getDtLastStarted().get( Calendar.YEAR ) == 1 ){
            // A year of 1 is treated as unset and replaced with an early fixed date, so the slot
            // comparisons below see a time before any real slot.
            Calendar dtStartedInit = Calendar.getInstance();
            dtStartedInit.set( 2005, 1, 1 );
            ruleSet.setDtLastStarted( dtStartedInit );
        }

        if( ruleSet.getDtLastCompleted().get( Calendar.YEAR ) == 1 ){
            Calendar dtCompletedInit = Calendar.getInstance();
            dtCompletedInit.set( 2005, 1, 1 );
            ruleSet.setDtLastCompleted( dtCompletedInit );
        }

        long span = 0; //time difference between last completed and current time
        // should backup be scheduled if it already run?
        if ( hasAlreadyRun() ) {
            if( iStatus == BackupFinished || iStatus == BackupFinishedWithErrors || iStatus == BackupFinishedAndScheduled) iStatus = BackupFinishedAndScheduled; else iStatus = BackupScheduled;
            return false;
        }


        TrunxStub.ScheduleTypes ruleScheduleType = ruleSet.getScheduleType();
        if(ruleScheduleType == TrunxStub.ScheduleTypes.Continuous ) {
            // Minutes since the last completion, by integer division. Example with a frequency of
            // 1: 90 seconds gives 1, not above 1, so no run; 120 seconds gives 2 and starts one.
            // runOnce false forces the first run.
            span = dtNow.getTimeInMillis() - ruleSet.getDtLastCompleted().getTimeInMillis();
            span=span/1000/60; //convert to minutes

            if( span > CONTINOUS_FREQUENCY || !runOnce ) {
                Util.debug("Time Difference (minutes): " + span);
                toRun = true;
            }
        }        
        // Daily and the fixed Weekly and Monthly types also need matchHour, so a slot missed
        // within its hour waits for the next day, week or month.
        if( ruleScheduleType == TrunxStub.ScheduleTypes.Daily ) { if(matchHour())toRun = true; else iStatus = BackupScheduled; }
        // The Continuous variants start whenever hasAlreadyRun found the latest past slot not yet
        // completed, so a missed slot runs at the next check.
        if( ruleScheduleType == TrunxStub.ScheduleTypes.DailyContinuous ) { toRun = true; }
        // The weekday must equal DtStart's weekday before the hour is checked; on other days the
        // status is left unchanged.
        if( ruleScheduleType == TrunxStub.ScheduleTypes.Weekly ) { if( dtNow.get(Calendar.DAY_OF_WEEK) == ruleSet.getDtStart().get(Calendar.DAY_OF_WEEK)) { if(matchHour())toRun = true; else iStatus = BackupScheduled;} }
        if( ruleScheduleType == TrunxStub.ScheduleTypes.WeeklyContinuous ) { toRun = true; }
        // The day of the month must equal DtStart's, so a start on the 31st matches only in months
        // with 31 days.
        if( ruleScheduleType == TrunxStub.ScheduleTypes.Monthly ) { if( dtNow.get(Calendar.DAY_OF_MONTH) == ruleSet.getDtStart().get(Calendar.DAY_OF_MONTH)) {if(matchHour())toRun = true; else iStatus = BackupScheduled;}}
        if( ruleScheduleType == TrunxStub.ScheduleTypes.MonthlyContinuous ) { toRun = true; }

        return toRun;
    }
    
    /*
     * @return:  True if current time matches
     */
    public boolean matchHour(){
        // True when the current hour equals the start hour and the current minute is at or past
        // the start minute. Example for a start of 14:30: 14:29 gives false, 14:30 to 14:59 give
        // true and 15:00 gives false.
        Calendar dtNow    =  Calendar.getInstance();
        Calendar dtStart  =  ruleSet.getDtStart();
        if(dtStart.get(Calendar.HOUR_OF_DAY) == dtNow.get(Calendar.HOUR_OF_DAY)){
            int minuteDelta = dtStart.get(Calendar.MINUTE) - dtNow.get(Calendar.MINUTE);

            if( minuteDelta > 0 ) return false;
            // minuteDelta is zero or negative here, so the product is below 60 and RoughlyEquals
            // returns true.
            if( RoughlyEquals( minuteDelta*60, 60 ) ) return true;
        }

        return false;
    }

    /**
     * Returns true for any delta below window, negative values included; it is one-sided, not a
     * distance check.
     */
    public boolean RoughlyEquals(int delta,final int window) {
        if (delta < window)
            return true;
        return false;
    }

    /*
     * Daily, Weekly and Monthly only.
     */
    public boolean hasAlreadyRun() {
        // Finds the most recent scheduled slot for the schedule type, stores it in
        // dtNextScheduled, advanced by one period when DtLastCompleted is later than the slot, and
        // writes "Scheduled at ..." into the status text. Returns true when a completion already
        // covers the slot, or when a Continuous variant has a start date still in the future;
        // Continuous returns false at once.
        boolean result              = false;
        Calendar dtLastScheduled    = Calendar.getInstance();
        Calendar dtNow              = Calendar.getInstance();
        Calendar dtStart            = ruleSet.getDtStart();
        Calendar dtLastCompleted    = ruleSet.getDtLastCompleted();
        final TrunxStub.ScheduleTypes ruleScheduleType = ruleSet.getScheduleType();

        if (ruleScheduleType == TrunxStub.ScheduleTypes.Continuous ) return result;

        boolean startDateInFuture = false;
        if( ruleScheduleType == TrunxStub.ScheduleTypes.Daily ) {
            dtLastScheduled.set( dtNow.get( Calendar.YEAR ), dtNow.get( Calendar.MONTH ), dtNow.get( Calendar.DAY_OF_MONTH ),
                                 dtStart.get( Calendar.HOUR_OF_DAY ), dtStart.get( Calendar.MINUTE ), dtStart.get( Calendar.SECOND ) );
            // dtNextScheduled becomes the same Calendar object as dtLastScheduled, so the add
            // below moves both.
            dtNextScheduled = dtLastScheduled;
            // Example with a start of 02:00: at 10:00 after a completion at 02:15 today, the slot
            // is today 02:00, it returns true and the next run is tomorrow 02:00; at 01:00 the
            // slot today 02:00 is later than any completion, so it returns false.
            if( dtLastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis() ){
                result = true;
                dtNextScheduled.add( Calendar.DATE, 1 );
            }

            Date date = dtNextScheduled.getTime();
            String nextScheduled = dateFormat.format(date);
            setStrCurrentFileName( "Scheduled at " + nextScheduled );
        }

        if(ruleScheduleType == TrunxStub.ScheduleTypes.DailyContinuous) {
            dtLastScheduled.set( dtNow.get( Calendar.YEAR ), dtNow.get( Calendar.MONTH ), dtNow.get( Calendar.DAY_OF_MONTH ),
                                     dtStart.get( Calendar.HOUR_OF_DAY ), dtStart.get( Calendar.MINUTE ), dtStart.get( Calendar.SECOND ) );

            //start date is greater than now
            if( dtStart.getTimeInMillis() > dtNow.getTimeInMillis() ) {
                // A future start date becomes the slot itself and counts as already run, so
                // nothing starts before it.
                dtLastScheduled = dtStart;
                startDateInFuture = true;
                result = true;
            }

            //moved back one day
            if( dtLastScheduled.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && !startDateInFuture ) dtLastScheduled.add( Calendar.DATE, -1 );
            
            dtNextScheduled = dtLastScheduled;
            // Example with a start of 22:00 checked at 08:00: today 22:00 lies ahead, so the slot
            // moved to yesterday 22:00, and a completion after that time returns true with the
            // next run today 22:00.
            if (dtLastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) {
                result = true;
                dtNextScheduled.add(Calendar.DATE, 1);
            }

            final Date date = dtNextScheduled.getTime();
            String nextScheduled = dateFormat.format(date);
            setStrCurrentFileName("Scheduled at " + nextScheduled);
        }

        if( ruleScheduleType == TrunxStub.ScheduleTypes.Weekly ) {

            // The slot is the latest day, today included, with DtStart's weekday; the hour and
            // minute come from DtStart and the seconds from DtLastStarted. Unlike WeeklyContinuous
            // it is not moved back when today's time is still ahead.
            dtLastScheduled = getLastDayOfWeek(dtStart.get(Calendar.DAY_OF_WEEK));
            dtLastScheduled.set(Calendar.HOUR_OF_DAY, dtStart.get(Calendar.HOUR_OF_DAY));
            dtLastScheduled.set(Calendar.MINUTE, dtStart.get(Calendar.MINUTE));
            dtNextScheduled = dtLastScheduled;

            if (dtLastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) {
                result = true;
                dtNextScheduled.add(Calendar.DATE, 7);
            }

            // Formats dtLastScheduled, which is the same object as dtNextScheduled and already
            // includes any 7-day advance.
            Date date = dtLastScheduled.getTime();
            String nextScheduled = dateFormat.format(date);
            setStrCurrentFileName("Scheduled at " + nextScheduled);
        }

        if(ruleScheduleType == TrunxStub.ScheduleTypes.WeeklyContinuous) {

            dtLastScheduled = getLastDayOfWeek(dtStart.get(Calendar.DAY_OF_WEEK));
            dtLastScheduled.set(Calendar.HOUR_OF_DAY, dtStart.get(Calendar.HOUR_OF_DAY));
            dtLastScheduled.set(Calendar.MINUTE, dtStart.get(Calendar.MINUTE));

            //start date is greater than now
            if( dtStart.getTimeInMillis() > dtNow.getTimeInMillis() ) {
                dtLastScheduled = dtStart;
                startDateInFuture = true;
                result = true;
            }

            //moved back one week
            if( dtLastScheduled.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && !startDateInFuture ) dtLastScheduled.add( Calendar.DATE, -7 );

            dtNextScheduled = dtLastScheduled;

            if (dtLastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) {
                result = true;
                dtNextScheduled.add(Calendar.DATE, 7);
            }

            Date date = dtNextScheduled.getTime();
            String nextScheduled = dateFormat.format(date);
            setStrCurrentFileName("Scheduled at " + nextScheduled);
        }

        if(ruleScheduleType == TrunxStub.ScheduleTypes.Monthly) {
            // The day of the month comes from DtStart; Calendar's default lenient mode rolls a 31
            // in a 30-day month into the first day of the next month.
            dtLastScheduled.set(dtNow.get(Calendar.YEAR), dtNow.get(Calendar.MONTH), dtStart.get(Calendar.DAY_OF_MONTH),
                                dtStart.get(Calendar.HOUR_OF_DAY), dtStart.get(Calendar.MINUTE), dtStart.get(Calendar.SECOND));
            dtNextScheduled = dtLastScheduled;
            if(dtLastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis() ) {
                result = true;
                dtNextScheduled.add(Calendar.MONTH, 1);
            }

            Date date = dtNextScheduled.getTime();
            String nextScheduled = dateFormat.format(date);
            setStrCurrentFileName("Scheduled at " + nextScheduled);
        }

        if(ruleScheduleType == TrunxStub.ScheduleTypes.MonthlyContinuous) {
            dtLastScheduled.set(dtNow.get(Calendar.YEAR), dtNow.get(Calendar.MONTH), dtStart.get(Calendar.DAY_OF_MONTH),
                                dtStart.get(Calendar.HOUR_OF_DAY), dtStart.get(Calendar.MINUTE), dtStart.get( Calendar.SECOND));

            //start date is greater than now
            if( dtStart.getTimeInMillis() > dtNow.getTimeInMillis() ) {
                dtLastScheduled = dtStart;
                startDateInFuture = true;
                result = true;
            }

            //moved back one month
            if( dtLastScheduled.getTimeInMillis() > dtNow.getTimeInMillis() && !startDateInFuture ) dtLastScheduled.add( Calendar.MONTH, -1 );

            dtNextScheduled = dtLastScheduled;
            if (dtLastCompleted.getTimeInMillis() > dtLastScheduled.getTimeInMillis()) {
                dtNextScheduled.add(Calendar.MONTH, 1);
                result = true;
            }


            // Same alias as above: the text reflects any one-month advance.
            Date date = dtLastScheduled.getTime();
            String nextScheduled = dateFormat.format(date);
            setStrCurrentFileName("Scheduled at " + nextScheduled);
        }

        return result;
    }

    /**
     * Steps back from today one day at a time, at most six steps, to the wanted weekday, then
     * builds that date with the time of day from DtLastStarted.
     */
    private Calendar getLastDayOfWeek(int dayOfWeek) {
      final Calendar dtCurr = Calendar.getInstance();
      while (dtCurr.get(Calendar.DAY_OF_WEEK) != dayOfWeek) dtCurr.add(Calendar.DATE, -1);

      final Calendar dtLastStarted = ruleSet.getDtLastStarted();
      Calendar dtLastScheduled = Calendar.getInstance();
      dtLastScheduled.set(dtCurr.get( Calendar.YEAR ), dtCurr.get( Calendar.MONTH ), dtCurr.get( Calendar.DAY_OF_MONTH ),dtLastStarted.get( Calendar.HOUR_OF_DAY ), dtLastStarted.get( Calendar.MINUTE ), dtLastStarted.get( Calendar.SECOND));

      return dtLastScheduled;
    }

    public boolean isRunning(){ return running; }


    public void setRunning( boolean running ) {
        this.running = running;
    }


    public void setTaskID(int newIndex){
        taskIdentifier = newIndex;
    }


    public int getTaskID(){
        return taskIdentifier;
    }


    public TrunxStub.BackupRuleSet getRuleSet(){
        return ruleSet;
    }


    public void setRuleSet( TrunxStub.BackupRuleSet ruleSet) {
        this.ruleSet = ruleSet;
    }

    public boolean isRuleChanged(){
        return ruleChanged;
    }


    /**
     * Also calls TimeToRun for its side effects, refreshing iStatus, dtNextScheduled and the
     * status text.
     */
    public void setRuleChanged( final boolean ruleChanged ) {
        this.ruleChanged = ruleChanged;
        TimeToRun();
    }


    /**
     * Lists the roots to scan: one File per Include rule with a FolderName or FileName predicate,
     * in rule order, counted in a first pass to size the array. With no such rule the user's home
     * folder is used; with no rule array the result is null.
     */
    public File[] getStartLocation(){
        String path = "";
        String delim = "";
        int count = 0;
        TrunxStub.BackupRule[] rules;
        File[] startLocations    = null;

        final TrunxStub.ArrayOfBackupRule arrayOfBackupRule = ruleSet.getBrs();
        if(arrayOfBackupRule == null) return startLocations;
        
        rules = arrayOfBackupRule.getBackupRule();
        if(rules == null) {
            return null;
        }

        for( int i= 0; i < rules.length; i++){
            if(         (rules[i].getPredicate() == TrunxStub.Predicates.FolderName ||
                        rules[i].getPredicate() == TrunxStub.Predicates.FileName ) &&
                        rules[i].getVerb() == TrunxStub.Verbs.Include) count++;
        }

        if(count > 0) {
            startLocations = new File[count];
            count = 0;
            for( int i= 0; i < rules.length; i++) {
                if((rules[i].getPredicate() == TrunxStub.Predicates.FolderName ||
                    rules[i].getPredicate() == TrunxStub.Predicates.FileName) &&
                    rules[i].getVerb() == TrunxStub.Verbs.Include) {
                    startLocations[count++] = new File(rules[i].getPath());
                }
            }
        } else { //defaults to user 
            startLocations = new File[1];
            final String userHome = System.getProperty("user.home");
            startLocations[0] = new File(userHome);
        }
        
        return startLocations;
    }

    public int getIFileCount() {
        return iFileCount;
    }

    public void setIFileCount( int fileCount ){
        iFileCount = fileCount;
    }

    /**
     * Clamps at zero, so a wrap past Integer.MAX_VALUE or a negative start reads as zero rather
     * than a negative count.
     */
    public void incrementIFileCount() {
        iFileCount++;
        if (iFileCount < 0)  iFileCount = 0;
    }

    public long getLength(){
        return length;
    }

    public void setLength( long length ) {
        this.length = length;
    }

    /**
     * A negative argument that takes the total below zero is clamped to zero as well.
     */
    public void incrementLength( final long length ) {
        this.length += length;
        if(this.length < 0) this.length = 0;
    }

    public boolean isIndexed(){
        return indexed;
    }

    /**
     * Setting true also clears indexing; setting false leaves indexing untouched.
     */
    public void setIndexed( final boolean indexed ) {
        this.indexed = indexed;
        if( indexed ) indexing = false;
    }


    public boolean isNewRule(){
        return newRule;
    }


    public void setNewRule( final boolean newRule ){
        this.newRule = newRule;
    }


    /**
     * Clears the table only on the first call; after that fileListCleared stays set, so
     * addFileList ignores every later file. The counters are not reset.
     */
    public void clearFileList(){
        synchronized (fileListLock){
            if( !fileListCleared ){
                fileListCleared = true;
                fileList.clear();
            }
        }
    }


    /**
     * Returns the table itself; the lock covers only the return, so the caller's later reads
     * happen outside fileListLock.
     */
    public Hashtable getFileList(){
        synchronized (fileListLock){
           return fileList;
        }
    }

    /*
     *return: True if already exist
     */

    public boolean markFileList(final File uploadFile, boolean onlyProtected){
        // Returns true when the lowercase path is already in the table. For a regular file the
        // transferred counters grow when the path is known or newly added, and the protected
        // counters grow in every case. Example: a new 500-byte file with onlyProtected false adds
        // one entry and 500 bytes to the totals, the transferred figures and the protected
        // figures, and returns false.
        boolean result = false;
        boolean incrementReportingNumbers = false;
        // isFile is checked before taking the lock, so directories change no counters, though they
        // can still be added to the table.
        if(uploadFile.isFile()) incrementReportingNumbers = true;
        synchronized (fileListLock){
             String strPath = uploadFile.getAbsolutePath().toLowerCase();
             if(fileList.get(strPath) != null ) {
                 result = true;
                 if(incrementReportingNumbers){
                     incrementFileTransferredCount(); 
                     incrementTransferredLength(uploadFile.length());  
                 }
             }else{
                // With onlyProtected true an unknown path is neither stored nor counted as
                // transferred; once the table has been cleared, addFileList stores nothing but the
                // transferred counters still grow.
                if(!onlyProtected) {
                    // addFileList takes the same monitor again, which Java allows on the thread
                    // that already holds it.
                    addFileList(uploadFile);
                    if(incrementReportingNumbers){
                        incrementFileTransferredCount(); 
                        incrementTransferredLength(uploadFile.length());                          
                    }
                    
                }
             }
             if(incrementReportingNumbers) {
                 incrementIFileProtectedCount();
                 incrementProtectedLength(uploadFile.length());
             }
        }
            
        return result;
    }

    /**
     * Stores the path with its current length and grows the totals, but only while the table has
     * not been cleared and the path is absent, so repeats do not double-count.
     */
    public void addFileList(final File uploadFile){
        synchronized (fileListLock){
             
            String strPath = uploadFile.getAbsolutePath().toLowerCase();

             if(!fileListCleared && fileList.get(strPath) == null ) {
                 fileList.put(strPath, uploadFile.length());
                 incrementIFileCount();
                 incrementLength(uploadFile.length());
             }
        }

    }

    /**
     * poll returns null on an empty queue; an element that is not a String ends in the catch and
     * also yields null.
     */
    public String getItemFromBackupQueue() {
        try {
            return (String) backupQueue.poll();
        } catch (Exception ex) { return null; }
    }

    /**
     * Returns the list of the first FileType rule, Include or Exclude, or null when there is none
     * or no rule array.
     */
    public String[] getExtensionsArray() {
        if (ruleSet.getBrs() == null) return null;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
        for(int i= 0; i < rules.length; i++) {

            final TrunxStub.BackupRule rule = rules[i];

            if(rule.getPredicate() == TrunxStub.Predicates.FileType) {
                return rule.getExts().getString();
            }
        }
        return null;
    }
            
    /**
     * The comma split does not trim, so "doc, pdf" stores "doc" and " pdf", and fileSatisfiesRule
     * compares entries exactly against the lowercase extension. The list replaces that of every
     * Include FileType rule, or one is appended; with no rule array nothing changes.
     */
    public void setExtensions(final String strExtensions) {
        boolean set = false;
        final String[]  newExtensions = strExtensions.split(",");
        
        if(ruleSet.getBrs() != null && ruleSet.getBrs().getBackupRule() != null) {
            final TrunxStub.BackupRule[] backupRules = ruleSet.getBrs().getBackupRule();
                        
            for(int i= 0; i < backupRules.length; i++) {
                final TrunxStub.BackupRule rule = backupRules[i];
                final TrunxStub.Predicates predicate = rule.getPredicate();
                if(predicate == TrunxStub.Predicates.FileType) {

                    if(rule.getVerb() == TrunxStub.Verbs.Include) {
                        final TrunxStub.ArrayOfString newExtensionArray = new TrunxStub.ArrayOfString();
                        newExtensionArray.setString(newExtensions);
                        rule.setExts(newExtensionArray);
                        set = true;
                    }
                }
            }
            if(!set){
                addNewRule(TrunxStub.Verbs.Include,newExtensions,"", TrunxStub.Predicates.FileType);
            }

            extensionsExist = true;
        }
    }

    public void setExtensionsExist(boolean exists) { extensionsExist = exists;}


    public boolean isExtensionsExist() {
        return extensionsExist;
    }


    /**
     * Same as setExtensions for Exclude FileType rules; extensionsExist changes only through
     * addNewRule when a rule is appended.
     */
    public void setExcludeExtensions(final String strExtensions) {
        boolean set = false;
        final String[]  newExtensions = strExtensions.split(",");


        if(ruleSet.getBrs() != null && ruleSet.getBrs().getBackupRule() != null) {
            final TrunxStub.BackupRule[] backupRules = ruleSet.getBrs().getBackupRule();

            for( int i= 0; i < backupRules.length; i++ ){
                final TrunxStub.BackupRule rule    = backupRules[i];
                final TrunxStub.Predicates predicate  = rule.getPredicate();
                if( predicate == TrunxStub.Predicates.FileType ) {
                    if( rule.getVerb() == TrunxStub.Verbs.Exclude ) {
                        final TrunxStub.ArrayOfString newExtensionArray = new TrunxStub.ArrayOfString();
                        newExtensionArray.setString(newExtensions);
                        rule.setExts(newExtensionArray);
                        set = true;
                    }
                }
            }
            if(!set){
                addNewRule(TrunxStub.Verbs.Exclude, newExtensions,"", TrunxStub.Predicates.FileType);
            }
        }
    }

    /**
     * Appends one rule built from createNewBackupRule defaults by copying the rules into an array
     * one longer and installing it as the set's rule array. The new rule is returned so callers
     * can set its length or cutoff. A non-null extension list turns on extensionsExist, and a
     * change during a run requests a stop.
     */
    public TrunxStub.BackupRule addNewRule(final TrunxStub.Verbs verb,final String[] extensions,final String path, final TrunxStub.Predicates predicate) {
        int origLength = 0;
        TrunxStub.BackupRule[] oldRuleSet = null;
        if( ruleSet.getBrs() != null && ruleSet.getBrs().getBackupRule() != null) {
            origLength = ruleSet.getBrs().getBackupRule().length;
            oldRuleSet = ruleSet.getBrs().getBackupRule();
        }

        final TrunxStub.BackupRule[] newRuleSet = new TrunxStub.BackupRule[origLength + 1];
        int i =0;
        // The bound is the old length, so with no prior array the loop does not run and the null
        // oldRuleSet is not read.
        for( i= 0; i < newRuleSet.length -1; i++){
            newRuleSet[i] = oldRuleSet[i];
        }
        final TrunxStub.BackupRule newRule = createNewBackupRule();
        
        // i equals the old length here, the last slot.
        newRuleSet[i] = newRule;
        newRuleSet[i].setVerb(verb);

        if(extensions != null) {
            final TrunxStub.ArrayOfString newExtensionArray = new TrunxStub.ArrayOfString();
            newExtensionArray.setString(extensions);
            newRuleSet[i].setExts(newExtensionArray);
            extensionsExist = true;
        }
        newRuleSet[i].setPath(path);
        newRuleSet[i].setPredicate(predicate);
        final TrunxStub.ArrayOfBackupRule newRuleSetArray = new TrunxStub.ArrayOfBackupRule();
        newRuleSetArray.setBackupRule(newRuleSet);
        ruleSet.setBrs(newRuleSetArray);
        if(running) setStopTransfer(true);
        return newRule;
    }

    /**
     * Joins the lists of all Include FileType rules with ", ", so doc and pdf give "doc, pdf"; the
     * result is "" when there are none and null with no rule array.
     */
    public String getExtensions() {
        String extensions = "";
        String delim = "";
        if(ruleSet.getBrs() == null) return null;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
        for(int i= 0; i < rules.length; i++) {

            final TrunxStub.BackupRule rule = rules[i];

            if(rule.getPredicate() == TrunxStub.Predicates.FileType && rule.getVerb() == TrunxStub.Verbs.Include) {

                final String[] exts = rule.getExts().getString();

                for(int j= 0; j < exts.length; j++) {
                    extensions += delim + exts[j];
                    delim = ", ";
                }
            }
        }
        return   extensions;
    }

    /**
     * Joins Include folder paths with "|" and splits them again, the bar escaped because split
     * takes a regex. Example: two rules give a two-element array; with none the result is null.
     */
    public String[] getPathArray(){
        String path = "";
        String delim = "";
        
        if(ruleSet.getBrs() == null || ruleSet.getBrs().getBackupRule() == null) return null;        
        final TrunxStub.BackupRule[] backupRules = ruleSet.getBrs().getBackupRule();

        for(int i= 0; i < backupRules.length; i++) {
            final TrunxStub.BackupRule rule = backupRules[i];
            if(rule.getPredicate() == TrunxStub.Predicates.FolderName && rule.getVerb() == TrunxStub.Verbs.Include ) {
                path += delim + rule.getPath();
                delim = "|";
            }
        }

        String[] pathArray =  path.split("\\|");
        if(path == "") return null;
        return pathArray;
    }

    /**
     * Same as getPathArray for Exclude folder rules.
     */
    public String[] getExcludePathArray(){
        String path = "";
        String delim = "";
        
        if(ruleSet.getBrs() == null || ruleSet.getBrs().getBackupRule() == null) return null;        
        final TrunxStub.BackupRule[] backupRules = ruleSet.getBrs().getBackupRule();

        for(int i= 0; i < backupRules.length; i++) {
            final TrunxStub.BackupRule rule = backupRules[i];
            
            if(rule.getPredicate() == TrunxStub.Predicates.FolderName && rule.getVerb() == TrunxStub.Verbs.Exclude ) {
                path += delim + rule.getPath();
                delim = "|";
            }
        }

        String[] pathArray =  path.split("\\|");
        if(path == "") return null;
        return pathArray;
    }

    /**
     * Same as getExtensions for Exclude FileType rules.
     */
    public String getExcludeExtensions() {
        String extensions = "";
        String delim = "";
        if(ruleSet.getBrs() == null) return null;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();

        for(int i= 0; i < rules.length; i++) {

            final TrunxStub.BackupRule rule = rules[i];

            if(rule.getPredicate() == TrunxStub.Predicates.FileType && rule.getVerb() == TrunxStub.Verbs.Exclude) {
                final String[] exts = rule.getExts().getString();
                for(int j= 0; j < exts.length; j++) {
                    extensions += delim + exts[j];
                    delim = ", ";
                }
            }
        }
        return extensions;
    }

    /**
     * Returns the length of the first Size rule with the Exclude verb, or -1; retention rules also
     * use Size but other verbs, so they are not picked up.
     */
    public long getSizeLimit() {
        if(ruleSet.getBrs() == null) return -1;
        
        final TrunxStub.BackupRule[] backupRules = ruleSet.getBrs().getBackupRule();
        for(int i= 0; i < backupRules.length; i++) {
            final TrunxStub.BackupRule rule      = backupRules[i];
            final TrunxStub.Predicates predicate = rule.getPredicate();

            if(predicate == TrunxStub.Predicates.Size && rule.getVerb() == TrunxStub.Verbs.Exclude) {
                return rule.getLength();
            }
        }
        return -1;
    }

    /**
     * Writes the limit to every Size Exclude rule or appends one; with no rule array nothing
     * changes, and errors are only printed.
     */
    public void setSizeLimit(long limit) {
        try {
            boolean set = false;
            TrunxStub.BackupRule rule;
            TrunxStub.Predicates predicate;

            if(ruleSet.getBrs() != null && ruleSet.getBrs().getBackupRule() != null) {
                final TrunxStub.BackupRule[] backupRules = ruleSet.getBrs().getBackupRule();

                for(int i= 0; i < backupRules.length; i++) {
                    rule       = backupRules[i];
                    predicate  = rule.getPredicate();

                    if(predicate == TrunxStub.Predicates.Size && rule.getVerb() == TrunxStub.Verbs.Exclude) { rule.setLength(limit); set = true; }
                }

                if(!set) {
                     final TrunxStub.BackupRule newRule = addNewRule(TrunxStub.Verbs.Exclude,null,"", TrunxStub.Predicates.Size);
                     newRule.setLength(limit);
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Returns the cutoff of the first LastModified Exclude rule, or null; fileSatisfiesRule treats
     * a later modification as a match whatever the verb.
     */
    public Calendar getCutoffDate() {
        try {
            boolean set  = false;
            TrunxStub.BackupRule rule;
            TrunxStub.Predicates predicate;

            if(ruleSet.getBrs() != null && ruleSet.getBrs().getBackupRule() != null) {
                final TrunxStub.BackupRule[] backupRules = ruleSet.getBrs().getBackupRule();

                for(int i= 0; i < backupRules.length; i++) {
                    rule      =  backupRules[i];
                    predicate =  rule.getPredicate();
                    if( predicate == TrunxStub.Predicates.LastModified && rule.getVerb() == TrunxStub.Verbs.Exclude ) { 
                        return rule.getCutoff();                           
                    }                    
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        return null;
    }


    /**
     * Updates the first LastModified Exclude rule and returns, or appends one with the given
     * cutoff; with no rule array nothing changes.
     */
    public void setCutoffDate(Calendar cutoffDate){
        boolean set = false;
        TrunxStub.BackupRule rule;
        TrunxStub.Predicates predicate;

        if(ruleSet.getBrs() != null && ruleSet.getBrs().getBackupRule() != null) {
            final TrunxStub.BackupRule[] backupRules = ruleSet.getBrs().getBackupRule();

            for(int i= 0; i < backupRules.length; i++) {
                rule      =  backupRules[i];
                predicate =  rule.getPredicate();
                if( predicate == TrunxStub.Predicates.LastModified && rule.getVerb() == TrunxStub.Verbs.Exclude ) {
                    rule.setCutoff( cutoffDate );
                    set = true;
                    return;
                }
            }

            if(!set) {
                 final TrunxStub.BackupRule newRule = addNewRule(TrunxStub.Verbs.Exclude,null,"", TrunxStub.Predicates.LastModified);
                 newRule.setCutoff(cutoffDate);
            }
        }
    }

    public boolean isRunImmediately(){
        return runImmediately;
    }

    /**
     * Setting true also clears stoppedTransfer, so TimeToRun's stopped gate no longer blocks the
     * immediate run.
     */
    public void setRunImmediately(boolean runImmediately){
        this.runImmediately = runImmediately;
        if(runImmediately) stoppedTransfer = false;
    }

    /**
     * Adds Include folder rules chosen by MetaTrunxInterface.hostType: four home subfolders for
     * 1100, two for 1000, and for 2000 or more the whole home folder minus trashDir and
     * libraryCacheDir; other values add nothing. The paths use backslashes and lowercase names,
     * and fileSatisfiesRule lowercases both sides before comparing.
     */
    public void LoadDefaultLocations() {
        final int hostType = MetaTrunxInterface.hostType;
        final String strCurrentUserPath = System.getProperty("user.home");

        if(hostType == 1100){
                addNewRule(TrunxStub.Verbs.Include,null,strCurrentUserPath + "\\documents", TrunxStub.Predicates.FolderName);
                addNewRule(TrunxStub.Verbs.Include,null,strCurrentUserPath + "\\music", TrunxStub.Predicates.FolderName);
                addNewRule(TrunxStub.Verbs.Include,null,strCurrentUserPath + "\\pictures", TrunxStub.Predicates.FolderName);
                addNewRule(TrunxStub.Verbs.Include,null,strCurrentUserPath + "\\desktop", TrunxStub.Predicates.FolderName);
        }
        else {
            if (hostType == 1000){
                addNewRule(TrunxStub.Verbs.Include,null,strCurrentUserPath + "\\my documents", TrunxStub.Predicates.FolderName);
                addNewRule(TrunxStub.Verbs.Include,null,strCurrentUserPath + "\\desktop", TrunxStub.Predicates.FolderName);
            } 
            else {
                if (hostType >= 2000){
                     addNewRule(TrunxStub.Verbs.Include,null, strCurrentUserPath, TrunxStub.Predicates.FolderName);
                     //exclude the trash and library caches
                    addNewRule(TrunxStub.Verbs.Exclude,null, trashDir, TrunxStub.Predicates.FolderName);  
                    addNewRule(TrunxStub.Verbs.Exclude,null, libraryCacheDir, TrunxStub.Predicates.FolderName);                                       
                 }
            }
        }
    }
 
    

    /**
     * Adds Exclude folder rules by host type: two folders under Util.userHome below 1100, one
     * below 2000, and the Java temporary directory from 2000 up. It reads the rule array first and
     * throws if the set has none.
     */
    public void LoadAppDataDir(){
        final int hostType = MetaTrunxInterface.hostType;
        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();

        if(hostType < 1100){
             addNewRule(TrunxStub.Verbs.Exclude,null,Util.userHome + "\\Application Data", TrunxStub.Predicates.FolderName);
             addNewRule(TrunxStub.Verbs.Exclude,null,Util.userHome + "\\Local Settings", TrunxStub.Predicates.FolderName);
        }
        else {
            if (hostType < 2000){
                addNewRule(TrunxStub.Verbs.Exclude,null,Util.userHome + "\\AppData", TrunxStub.Predicates.FolderName);
            }else {
                addNewRule(TrunxStub.Verbs.Exclude,null, System.getProperty("java.io.tmpdir"), TrunxStub.Predicates.FolderName);
            }
        }
    }

   
    /**
     * Default rule: FolderName, Exclude, empty path, zero length, cutoff now and empty string
     * holders; callers then set the fields they need.
     */
    private TrunxStub.BackupRule createNewBackupRule(){
        final TrunxStub.ArrayOfString emptyArray = new TrunxStub.ArrayOfString();
        final TrunxStub.BackupRule newRule = new TrunxStub.BackupRule();
        newRule.setCutoff(Calendar.getInstance());
        newRule.setExts(new TrunxStub.ArrayOfString());
        newRule.setLength(0);
        newRule.setPath("");
        newRule.setPredicate(TrunxStub.Predicates.FolderName);
        newRule.setPrefixes(emptyArray);
        newRule.setVerb(TrunxStub.Verbs.Exclude);  
        return newRule;
    }

    public void setIFileTransferredCount(int newValue) {
        iFileTransferredCount = newValue;
    }

    public int getIFileTransferredCount() {
        return iFileTransferredCount;
    }
    
    /**
     * Clamps at zero after a wrap, like the other counters.
     */
    public void incrementFileTransferredCount() { 
        iFileTransferredCount++;
        if (iFileTransferredCount < 0)  iFileTransferredCount = 0;        
    }
    
    public void setTransferredLength(long newValue) { 
        transferredLength = newValue;
    }

    public long getTransferredLength() { return transferredLength; }

    public void incrementTransferredLength( final long transferredLength ) {
        this.transferredLength += transferredLength;
        if (this.transferredLength < 0) this.transferredLength = 0;        
    }

    public boolean isFinished() { return(finished);  }

    public void setFinished( final boolean finished ) {
        this.finished = finished;
    }

    /**
     * Prints the given rule set, not necessarily this one; extension lists are printed only when
     * this set's extensionsExist is true.
     */
    public void debugBackupSet(final TrunxStub.BackupRuleSet backupRuleSet) {
        System.out.println("RuleSet " + taskIdentifier + " = " + backupRuleSet.getName());

        final TrunxStub.BackupRule[] rules = backupRuleSet.getBrs().getBackupRule();
        for(int i= 0; i < rules.length; i++) {
            System.out.println("Rule " + i + " - " + rules[i].getVerb() + " - " + rules[i].getPredicate());
            if( extensionsExist && rules[i].getExts() != null ) {
                final String[] extensions = rules[i].getExts().getString();
                if(extensions != null) {
                    System.out.println("Extensions = ");
                    for(int j= 0; j < extensions.length; j++) {
                        System.out.print(", " + extensions[j]);
                    }

                }
            }
            System.out.println("Path = " + rules[i].getPath());
            System.out.println(" ------------------------------------------------------------------");
        }
        System.out.println(" ------------------------------------------------------------------");
    }

    public boolean isPauseTransfer() {
        return pauseTransfer;
    }


    /**
     * Pausing saves the current status once, so repeated pauses keep the real one, and resuming
     * restores it. Example: BackupRunning, pause, pause again, resume gives BackupRunning;
     * resuming without a pause restores the initial BackupScheduled or whatever an earlier pause
     * saved.
     */
    public void setPauseTransfer(final boolean pauseTransfer) {
        this.pauseTransfer = pauseTransfer;
        if(pauseTransfer) {
            if(iStatus != BackupPaused) iOldStatus = iStatus;
            iStatus = BackupPaused;
        }
        else iStatus = iOldStatus;
    }

    public boolean isStopTransfer() {
        return stopTransfer;
    }

    
    /**
     * True to stop the transfer.
     * @param stopTransfer
     */
    public void setStopTransfer(final boolean stopTransfer) {
        this.stopTransfer = stopTransfer;
    }


    /**
     * Disabling a running set also requests a stop.
     */
    public void setEnabled(final boolean newState) {
        ruleSet.setEnabled(newState);
        if(isRunning() && !newState) stopTransfer = true;
    }

    public boolean isStoppedTransfer() {
        return stoppedTransfer;
    }

    /**
     * Clamps a negative count to zero on read without changing the field.
     */
    public int getIFileProtectedCount() {
        int protectedCount = iFileProtectedCount;
        if(protectedCount < 0) protectedCount = 0; 
        return protectedCount;
    }


    public void setIFileProtectedCount(int fileProtectedCount) {
        this.iFileProtectedCount = fileProtectedCount;
    }

    public void incrementIFileProtectedCount() {
        iFileProtectedCount++;
        if(iFileProtectedCount < 0) iFileProtectedCount = 0;        
    }

    public long getProtectedLength() {
        long lProtectedLength = protectedLength;
        if(lProtectedLength  < 0) lProtectedLength = 0;
        return lProtectedLength;
    }


    public void setProtectedLength(long protectedLength) {
        this.protectedLength = protectedLength;
    }


    public void incrementProtectedLength(final long protectedLength){
        this.protectedLength += protectedLength;
        if(this.protectedLength <0 ) this.protectedLength = 0;        
    }

    /**
     * A current EFSObject's detailed status takes precedence; if reading it throws, the stored
     * text is returned.
     */
    public String getStrCurrentFileName(){
        try {
            return (currentEFSObject != null?currentEFSObject.getDetailedStatus() : strCurrentFileName);
        } catch (Exception e) { }
        return strCurrentFileName;
    }

    public void setStrCurrentFileName(String strCurrentFileName){
        this.strCurrentFileName = strCurrentFileName;
    }

    
    /**
     * Not a plain getter: a running status switches between BackupRunning and BackupScanning with
     * the indexed flag, and idle-like statuses run TimeToRun, which may change iStatus. The text
     * is then set to "Starting....." or emptied, which also drops any "Scheduled at ..." text
     * written during that TimeToRun. BackupMonitoring and BackupFinishedAndScheduled keep their
     * text.
     */
    public int getIStatus() {
        if(iStatus == BackupRunning) {
            if (!isIndexed()) iStatus = BackupScanning;
        }
        else
            if(iStatus == BackupScanning) {
                if(isIndexed()) iStatus = BackupRunning;
            }
            else
                if(iStatus == BackupIdle || iStatus == BackupDisabled || iStatus == BackupScheduled || 
                   iStatus == BackupFinished || iStatus == BackupFinishedWithErrors ) {
                    if(TimeToRun()) setStrCurrentFileName("Starting.....");
                    else setStrCurrentFileName("");                    
                }

        return iStatus;
    }

    /**
     * Maps a status code to display text; BackupScheduled has no break and falls into the next
     * case, which assigns the same "Scheduled", and unknown codes give "".
     */
    public static String getStrStatus(int statusCode) {
        String status = "";
        switch( statusCode ) {
                case BackupRunning:  status = "Running"; break;
                case BackupMonitoring:  status = "Monitoring"; break;
                case BackupIdleDeprecated:  status = "Idle"; break;
                case BackupScanning: status = "Scanning"; break;
                case BackupIdle: status = "Idle"; break;
                case BackupDisabled: status = "Disabled"; break;
                case BackupFinished: status = "Finished"; break;
                case BackupFinishedWithErrors: status = "Finished with errors"; break;
                case BackupScheduled: status = "Scheduled"; 
                case BackupFinishedAndScheduled: status = "Scheduled"; break;
                case BackupStopped: status = "Stopped"; break;
                case BackupPaused: status = "Paused"; break;
                case Backup_Config_Error:  status = "Configuration Error";break;
                case BackupDownloading:  status = "Downloading";break;
        }
        return status;
    }

    public void setIStatus(final int status) {
        this.iStatus = status;

    }


    public boolean isEnabled(){
        return ruleSet.getEnabled();
    }


    /**
     * The Continuous variants of a period report the plain period name.
     */
    public String getScheduledStr() {
        final TrunxStub.ScheduleTypes ruleScheduleType = ruleSet.getScheduleType();
        if(ruleScheduleType == TrunxStub.ScheduleTypes.Continuous) return "Continuous";
        if( ruleScheduleType == TrunxStub.ScheduleTypes.Daily ) return "Daily";
        if( ruleScheduleType == TrunxStub.ScheduleTypes.DailyContinuous ) return "Daily";
        if( ruleScheduleType == TrunxStub.ScheduleTypes.Weekly ) return "Weekly";
        if( ruleScheduleType == TrunxStub.ScheduleTypes.WeeklyContinuous ) return "Weekly";
        if( ruleScheduleType == TrunxStub.ScheduleTypes.Monthly ) return "Monthly";
        if( ruleScheduleType == TrunxStub.ScheduleTypes.MonthlyContinuous ) return "Monthly";

        return "";
    }

    public int getIDirection() {
        return iDirection;
    }

    public void setIDirection(int direction) {
        iDirection = direction;
    }

    public EFSObject getCurrentEFSObject() {
        return currentEFSObject;
    }


    public void setCurrentEFSObject(final EFSObject currentEFSObject) {
        this.currentEFSObject = currentEFSObject;
    }

    /**
     * Copies counters, names and times into a report: total from the fileList totals, current from
     * the transferred counters and protected from the protected counters, with times stamped in
     * UTC. getIStatus is called last and may run TimeToRun and change the status text after it was
     * copied. Exceptions are logged and yield null.
     */
    public TrunxStub.ReportBackup populateReport(){
        try {
            final TrunxStub.ReportBackup reportBackup = new TrunxStub.ReportBackup();
            reportBackup.setIBackupId(getTaskID());
            final TrunxStub.Guid backupGuid = new TrunxStub.Guid();
            backupGuid.setGuid( "00000000-0000-0000-0000-000000000000" );
            reportBackup.setGBackupId(backupGuid);
            reportBackup.setStrBackupName( getRuleSet().getName() );
            reportBackup.setIFilesXferCurrent( getIFileTransferredCount() );
            reportBackup.setIFilesXferTotal( getIFileCount() );
            reportBackup.setIFilesXferProtected(getIFileProtectedCount());
            reportBackup.setLDataXferCurrent( getTransferredLength() );
            reportBackup.setLDataXferTotal( getLength() );
            reportBackup.setLDataXferProtected( getProtectedLength() );

            // With empty text the active filename is set to "Disabled" for a disabled set and left
            // unset otherwise.
            if(getStrCurrentFileName().equals("")) {
                if(!getRuleSet().getEnabled()) reportBackup.setStrActiveFilename("Disabled");
            }
            else reportBackup.setStrActiveFilename( getStrCurrentFileName() );

            reportBackup.setDtStarted( getRuleSet().getDtLastStarted() );
            reportBackup.setDtLastUpdated( new GregorianCalendar( TimeZone.getTimeZone("UTC")  ) );
            reportBackup.setDtDate( new GregorianCalendar( TimeZone.getTimeZone("UTC")  )) ;
            reportBackup.setGHostId(MetaTrunxInterface.hostGuid);
            reportBackup.setIStatus(getIStatus());
            return reportBackup;

        } catch (Exception e) {
                Util.debug( "Exception in populateReport2: " + e.getMessage() );
                e.printStackTrace();
                return null;
        }
    }

    public boolean isIndexing() {
        return indexing;
    }

    public void setIndexing(boolean indexing) {
        this.indexing = indexing;
    }

    /**
     * @return the dtNextScheduled
     */
    public Calendar getNextScheduled() {
        // While monitoring, a next run more than CONTINOUS_FREQUENCY minutes away is pulled back
        // to that many minutes from now. Example with a frequency of 1: a run due in 5 minutes is
        // moved to 1 minute ahead.
        if (iStatus == BackupMonitoring ){
            Calendar dtNow = Calendar.getInstance();
            long differenceSeconds = (dtNextScheduled.getTimeInMillis() - dtNow.getTimeInMillis())/1000;
            
            int differenceMinutes = (int) differenceSeconds/60;
            if(differenceMinutes > 0  && differenceMinutes > CONTINOUS_FREQUENCY) {
                Calendar dtLastScheduled = Calendar.getInstance();
                dtLastScheduled.add(Calendar.MINUTE,CONTINOUS_FREQUENCY);       
                dtNextScheduled = dtLastScheduled;
            }

        }
        return dtNextScheduled;
    }

    public boolean isNewCreatedRule() {
        return newCreatedRule;
    }


    public boolean monitoringChangesDetected() {
        return monitoringChangesDetected;
    }


    public void setMonitoringChangesDetected(boolean monitoringChangesDetected) {
        this.monitoringChangesDetected = monitoringChangesDetected;
    }
    
    /**
     * Stores the day count in the length field of every LocalDeleteDays rule, or appends one with
     * the Size predicate; returns false only when there is no rule array.
     */
    public boolean setLocalDeleteCutoff(final int cutoff){
        boolean set = false;

        if(ruleSet.getBrs() == null) return false;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
        if(rules == null)  return false;

        for(int i= 0; i < rules.length; i++) {
            if( rules[i].getVerb() == TrunxStub.Verbs.LocalDeleteDays ) {
                rules[i].setLength(cutoff);
                set = true;
            }
        }

        if(!set) {
                 final TrunxStub.BackupRule newRule = addNewRule(TrunxStub.Verbs.LocalDeleteDays,null,"", TrunxStub.Predicates.Size);
                 newRule.setLength(cutoff);
        }
        return true;
    }
    
    /**
     * Returns the length of the last LocalDeleteDays rule, or -1 when none exists or there is no
     * rule array.
     */
    public int getLocalDeleteCutoff(){
        int cutoff = -1;

        if(ruleSet.getBrs() == null) return cutoff;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
        if(rules == null)  return cutoff;

        for(int i= 0; i < rules.length; i++) {
            if( rules[i].getVerb() == TrunxStub.Verbs.LocalDeleteDays ) {
               cutoff = (int)rules[i].getLength();
            }
        }
        return cutoff;
    }
        
    /**
     * Same as setLocalDeleteCutoff for DeleteVersionDays rules.
     */
    public boolean setVersionDeleteDays(final int cutoff){
        boolean set = false;

        if(ruleSet.getBrs() == null) return false;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
        if(rules == null)  return false;

        for(int i= 0; i < rules.length; i++) {
            if( rules[i].getVerb() == TrunxStub.Verbs.DeleteVersionDays ) {
                rules[i].setLength(cutoff);
                set = true;
            }
        }

        if(!set) {
                 final TrunxStub.BackupRule newRule = addNewRule(TrunxStub.Verbs.DeleteVersionDays,null,"", TrunxStub.Predicates.Size);
                 newRule.setLength(cutoff);
        }
        return true;
    }

    /**
     * Returns the length of the last DeleteVersionDays rule, or -1.
     */
    public int getVersionDeleteDays(){
        int cutoff = -1;

        if(ruleSet.getBrs() == null) return cutoff;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
        if(rules == null)  return cutoff;

        for(int i= 0; i < rules.length; i++) {
            if( rules[i].getVerb() == TrunxStub.Verbs.DeleteVersionDays ) {
               cutoff = (int)rules[i].getLength();
            }
        }
        return cutoff;
    }

    /**
     * Same as setLocalDeleteCutoff for DeleteVersionCount rules.
     */
    public boolean setVersionDeleteCount(final int cutoff) {
        boolean set = false;

        if(ruleSet.getBrs() == null) return false;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
        if(rules == null)  return false;

        for(int i= 0; i < rules.length; i++) {
            if( rules[i].getVerb() == TrunxStub.Verbs.DeleteVersionCount ) {
                rules[i].setLength(cutoff);
                set = true;
            }
        }

        if(!set) {
                 final TrunxStub.BackupRule newRule = addNewRule(TrunxStub.Verbs.DeleteVersionCount,null,"", TrunxStub.Predicates.Size);
                 newRule.setLength(cutoff);
        }
        return true;
    }
    
    /**
     * Returns the length of the last DeleteVersionCount rule, or -1.
     */
    public int getVersionDeleteCount(){
        int cutoff = -1;

        if(ruleSet.getBrs() == null) return cutoff;

        final TrunxStub.BackupRule[] rules = ruleSet.getBrs().getBackupRule();
        if(rules == null)  return cutoff;

        for(int i= 0; i < rules.length; i++) {
            if( rules[i].getVerb() == TrunxStub.Verbs.DeleteVersionCount ) {
               cutoff = (int)rules[i].getLength();
            }
        }
        return cutoff;
    }

    public int getParallelWorkers(){
        return parallelWorkers;
    }


    public void incrementParallelWorkers(){
        parallelWorkers++;
    }


    /**
     * Clamps at zero so an extra decrement cannot leave a negative count.
     */
    public void decrementParallelWorkers(){
        parallelWorkers--;
        if( parallelWorkers < 0 ) parallelWorkers = 0;
    }


    public boolean isRestart(){
        return restart;
    }


    /**
     * Read by stopped, which clears the stop flags at once when it is set.
     */
    public void setRestart( final boolean restart ){
        this.restart = restart;
    }


    /**
     * Clearing it lets TimeToRun consider the set again after a user stop.
     */
    public void setStoppedTransfer( final boolean stoppedTransfer ){
        this.stoppedTransfer = stoppedTransfer;
    }
}
