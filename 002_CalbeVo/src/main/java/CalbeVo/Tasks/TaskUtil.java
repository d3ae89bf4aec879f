/*
 * Backs up local files and folders to a backup store, one path at a time or as a whole directory
 * tree. scanIterative walks a tree depth-first with an explicit stack and, unless index is set,
 * hands each entry to putEFSObject; that method applies the backup set's rules and pause and stop
 * flags, then calls putEFSTreeIterative. putEFSTreeIterative resolves the path one component at a
 * time against a directory-id map and server listings, creating missing folders and uploading new
 * or changed files. When a directory is finished, manageVersionsAndDeletedChildren marks vanished
 * children as deleted and purges old versions through updateObjects. initialize must run before
 * run or scanIterative, and the newDirScanned field is shared between the scan and the upload
 * code.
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
import CalbeVo.OverlayThread;
import CalbeVo.SharedData;
import CalbeVo.TrunkInterface;

import com.renlaren.svc.ese.TrunxStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;
import java.util.StringTokenizer;

public class TaskUtil implements Runnable {
    // task utility class that scans directories and uploads them
    private TrunkInterface trunkInterface;
    private SharedData sharedData;
    /**
     * Used, with efsObjectContainer, only by initializeEFSObject to construct new EFSObject
     * instances and to pick a file's object type; the other methods reach the explorer through
     * trunkInterface.getTrunkExplorer().
     */
    private Explorer trunkExplorer;
    private EFSObjectContainer efsObjectContainer;
    private OverlayUtil overlayUtil;
    /**
     * Starts true, so a putEFSTreeIterative call made before any scan looks path components up
     * rather than treating them as new.
     */
    private boolean newDirScanned = true;
    private BackupSet backupSet;
    /**
     * The single path that run passes to putEFSTreeIterative, together with inotify; both are set
     * by initialize.
     */
    private File uploadThisFile;
    private boolean inotify;
    /**
     * Lower-case path prefixes filled by setExcludedDirs and read by isExcluded. initialize
     * appends to it, so entries from an earlier initialize call stay in place.
     */
    private ArrayList excludeList = new ArrayList();

    /**
     * Reads its collaborators from sData once, here; backupSet stays null until initialize is
     * called.
     */
    public TaskUtil(SharedData sData)
    {
        sharedData = sData;
        trunkInterface = sharedData.getTrunkInterface();
        trunkExplorer = sharedData.getTaskmanager().getTrunkExplorer();
        efsObjectContainer = sharedData.getTaskmanager().getEFSObjectContainer();
        overlayUtil = new OverlayUtil(trunkInterface);
    }

    /**
     * Must be called before run or scanIterative, because both read backupSet. setExcludedDirs
     * also needs backupSet, since it reads the job's own exclude paths from it.
     */
    public void initialize(BackupSet bSet, File uploadFile, boolean isInotify)
    {
        backupSet = bSet;
        uploadThisFile = uploadFile;
        inotify = isInotify;
        setExcludedDirs();
    }

    @Override
    public void run()
    {
        // Uploads the single path set by initialize; any exception is printed and the thread ends
        // without retrying.
        try {
            putEFSTreeIterative(uploadThisFile, inotify);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A directory stays on the stack while the subdirectories pushed above it are processed, and
     * it is popped and finalized only when none of them remain. With recurse false nothing is
     * pushed, so only the top-level listing is read. The method returns at once on a stop request,
     * leaving the stack unfinished.
     */
    public void scanIterative(File uploadDirectory, boolean inotify, boolean recurse, boolean index) throws Exception {
        Stack dirStack = new Stack();
        dirStack.push(uploadDirectory);
        // Marks the starting directory as scheduled before anything is listed, so it already shows
        // in the current transfer list during the check below.
        trunkInterface.accessCurrentTransferList(uploadDirectory.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_SCHEDULED);
        backupSet.setStrCurrentFileName("Scanning " + Util.shortenFileName(uploadDirectory.getAbsolutePath()));
        File[] filesAndDirs = uploadDirectory.listFiles();
        // Ends the call when the directory cannot be listed or is one of the two Windows system
        // folders; the test lower-cases the absolute path, so "C:\Windows" matches too. Only the
        // unlisted case is logged, and the system folders are skipped silently.
        if (filesAndDirs == null || uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\windows")
            || uploadDirectory.getAbsolutePath().toLowerCase().equals("c:\\program files"))
        {
            if (filesAndDirs == null)
            {
                backupSet.setStrCurrentFileName(uploadDirectory.getAbsolutePath() + " is inaccessible");
                trunkInterface.addErrorrLog(uploadDirectory.getAbsolutePath(), "Path is inaccessible");
            }
            return;
        }

        File iterateFile = null;
        int filesScanned = 0;
        int dirsScanned = 0;
        // Each pass examines the directory on top of the stack. Example: the stack is [A], and A
        // holds directories B and C, so it becomes [A, B, C]. C has no subdirectories and is
        // popped; its parent is A but B is on top, so unwinding stops. B is popped next; A is now
        // on top and is B's parent, so A is popped as well and the stack is empty.
        while (!dirStack.empty())
        {
            // Blocks in one-second sleeps while either the global pause flag or this set's pause
            // flag is on; a stop request is only seen after the pause ends.
            while (SharedData.pauseAllTransfers || backupSet.isPauseTransfer())
            {
                try { Thread.sleep(1000); } catch (Exception e) {e.printStackTrace();}
            }
            if (backupSet.isStopTransfer())
                return;

            // peek rather than pop: the directory must stay on the stack under its pushed
            // children, so that the unwinding below can find it and finalize it after them.
            iterateFile = (File) dirStack.peek();
            trunkInterface.accessCurrentTransferList(iterateFile.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_SCHEDULED);
            filesAndDirs = Util.cleanListFiles(iterateFile);
            // A fresh listing begins, so the next putEFSTreeIterative call does full server
            // lookups.
            newDirScanned = true;
            if (filesAndDirs != null)
            {
                int listCounter = filesAndDirs.length;
                int subDirs = 0;
                int subFiles = 0;
                for (int i=0; i < listCounter; i++)
                {
                    File sampleFile = filesAndDirs[i];
                    // Only plain files count toward filesScanned and subFiles. Any other entry is
                    // tested against the exclude list and, when excluded, skipped entirely, so it
                    // is neither uploaded nor descended into.
                    if (sampleFile.isFile())
                    {
                        filesScanned += 1;
                        subFiles += 1;
                    }
                    else
                    {
                        if (isExcluded(sampleFile))
                            continue;
                    }
                    // In index mode no entry is given to putEFSObject, but directories are still
                    // pushed, marked in the transfer list and handled by
                    // manageVersionsAndDeletedChildren when popped.
                    if (!index)
                    {
                        if (sampleFile.getAbsolutePath().indexOf("AppData") != -1)
                        {
                            System.out.println("AppData Backed up");
                        }
                        putEFSObject(sampleFile, inotify);
                    }

                    // Sleeps 200 ms whenever filesScanned is a multiple of 1000, for example right
                    // after the 1000th and the 2000th file. Directory entries leave the count
                    // unchanged, so they also sleep while it sits on such a multiple, including 0
                    // before any file has been seen.
                    if (filesScanned % 1000 == 0)
                    {
                        try { Thread.sleep(200); } catch (Exception e) {e.printStackTrace();}
                    }

                    // dirsScanned counts every entry that was not skipped above, files included;
                    // it is used only in the closing debug line.
                    dirsScanned += 1;
                    if (!isExcluded(sampleFile))
                    {
                        // An entry is pushed only when it passes the exclusion test,
                        // cleanListFiles returns a non-null array for it, and recurse is true.
                        File[] children = Util.cleanListFiles(sampleFile);
                        if (children != null)
                        {
                            if (recurse) {
                                backupSet.setStrCurrentFileName("Scanning " + Util.shortenFileName(sampleFile.getAbsolutePath()));
                                subDirs += 1;
                                dirStack.push(sampleFile);
                            }
                        }
                    }
                }
                // subDirs == 0 means nothing was pushed above the current directory, so it is
                // finished. It is popped, its overlay refreshed, it is removed from the current
                // transfer list and its deleted children and old versions are handled. The same is
                // then done for each ancestor while the top of the stack is the parent of the
                // directory just popped.
                if (subDirs == 0) {
                    File popFile = null;
                    if (!dirStack.empty()) {
                        popFile = (File) dirStack.pop();
                        overlayUtil.updateOverlayStatus(popFile);
                        trunkInterface.accessCurrentTransferList(popFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 3);
                        manageVersionsAndDeletedChildren(popFile, false);
                        String popStr = popFile.getParent();
                        File peekFile = null;
                        String peekStr = "";
                        if (!dirStack.empty()) {
                            peekFile = (File) dirStack.peek();
                            peekStr = peekFile.getAbsolutePath();
                        }
                        // popStr is the parent path of the last popped directory and peekStr is
                        // the path of the new top. They are equal only once every child pushed
                        // above that parent has been popped.
                        while (!dirStack.empty() && popStr.equals(peekStr)) {
                            popFile = (File) dirStack.pop();
                            overlayUtil.updateOverlayStatus(popFile);
                            trunkInterface.accessCurrentTransferList(popFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 3);
                            manageVersionsAndDeletedChildren(popFile, false);
                            popStr = popFile.getParent();
                            if (dirStack.empty())
                                break;
                            peekFile = (File) dirStack.peek();
                            peekStr = peekFile.getAbsolutePath();
                        }
                    }
                }
                // Skips the pop below, which is reached only when cleanListFiles returned null for
                // the top directory.
                continue;
            }
            // A directory whose listing failed is popped with only its overlay refreshed. It is
            // not removed from the current transfer list, and its versions are not managed.
            File popFile = (File) dirStack.pop();
            overlayUtil.updateOverlayStatus(popFile);
        }
        Util.debug("Automated Total files scanned = " + filesScanned + " Dirs = " + dirsScanned);
        return;
    }

    /**
     * Returns false without uploading when the set's rules reject uploadFile or a stop was
     * requested; otherwise it returns putEFSTreeIterative's result. Unlike scanIterative, it waits
     * only on this set's pause flag, not on the global one. Exceptions are logged rather than
     * rethrown, so one failing entry does not end a scan.
     */
    public boolean putEFSObject(File uploadFile, boolean inotify) throws Exception {
        boolean result = false;
        // upload the file or recursively upload the dir
        if (backupSet.fileSatisfiesRule(uploadFile, true))
        {
            while (backupSet.isPauseTransfer())
            {
                try { Thread.sleep(1000); } catch (Exception e) {e.printStackTrace();}
            }
            if (backupSet.isStopTransfer())
                return result;

            try {
                result = putEFSTreeIterative(uploadFile, inotify);
            } catch (Exception e) {
                String fileName = uploadFile.getAbsolutePath();
                if (fileName == null)
                    fileName = "---------";
                String message = e.getMessage();
                e.printStackTrace();
                // Keeps only the text between the first '(' and the first ')'. For example,
                // "C:\a.txt (Access is denied)" becomes "Access is denied"; a message without both
                // brackets is logged whole.
                if (message.indexOf('(') != -1 && message.indexOf(')') != -1)
                    message = message.substring(message.indexOf('(') + 1, message.indexOf(')'));
                trunkInterface.addErrorrLog(fileName, message);
            }
        }
        return result;
    }

    /**
     * Walks the path's components down from the machine object, reusing known folder ids from the
     * directory map or from server listings. It creates an object for the first component that is
     * not found and for every component after it. Returns true for a file that ends FINISHED,
     * _CreateDup or _CreateRef, for a folder created as the last component, and in the two early
     * exits. Returns false when the last component already exists and on any failure.
     */
    public boolean putEFSTreeIterative(File uploadThisFile, boolean inotify) throws Exception {
        EFSObject trunkObject = null;
        EFSObject sourceObject = null;
        try {
            if (uploadThisFile == null)
                return false;
            // When differentiate returns 0 nothing is uploaded: at most the stored state is
            // revived, then the file list is marked with true and true is returned.
            if (trunkInterface.differentiate(uploadThisFile) == 0) {
                ArrayList pathArrayList = new ArrayList();
                pathArrayList.add(uploadThisFile.getAbsolutePath());
                ArrayList efsObjectArrayList = trunkInterface.getEFSObjectsByPath(pathArrayList);
                if (efsObjectArrayList.size() > 0)
                {
                    EFSObject efsObject = (EFSObject) efsObjectArrayList.get(0);
                    // Revival needs both a deleted or purged stored state and a file present on
                    // disk again. Folders return to COMPLETE and files to SUPER_COMPLETE; the
                    // local metadata is written only when the server call returned true.
                    if ((efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED ||
                        efsObject.getObjectState() == ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED)
                        && uploadThisFile.exists())
                    {
                        int iUpdatedState = ThreadXData.OBJECT_STATE_COMPLETE;
                        if (efsObject.isFile())
                            iUpdatedState = ThreadXData.OBJECT_STATE_SUPER_COMPLETE;
                        boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(efsObject, iUpdatedState);
                        if (trunkUpdate)
                            trunkInterface.updateEFSDataObjState(efsObject.getObjectUUID().getGuid(), iUpdatedState, efsObject.isFile());
                    }
                }
                backupSet.markFileList(uploadThisFile, true);
                return true;
            }
            // Registers the path as uploading. If that call returns false, the else branch below
            // marks the file list with false and returns true without uploading anything.
            if (trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.insertCurrentTransferList, OverlayThread.ICON_STATE_UPLOADING))
            {
                // Every return below first calls accessCurrentTransferList with (deleteCurrentTransferList, 0) for the
                // target path.
                String machinePath = "/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost;
                // Every path is resolved under the machine object, so without it nothing can be
                // placed and the upload is abandoned.
                EFSObject machineObject = trunkInterface.getMachineObject();
                if (machineObject == null) {
                    Util.debug("Cannot find target machine " + machinePath);
                    trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), "Account usage is over the limit for your account");
                    trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                    return false;
                }

                // upload file, parse tree and if necessary, create directory structure
                String filePath = uploadThisFile.getAbsolutePath();
                String seperator = File.separator;
                // StringTokenizer skips repeated separators, so the leading pair of a UNC path
                // yields no empty tokens.
                StringTokenizer st = new StringTokenizer(filePath, seperator);
                String parentGuid = machineObject.getObjectUUID().getGuid();
                EFSObject foundChild = null;
                String currentPath = "";
                String parentPath = "";
                // newDirScanned is an instance field. It is set true before each directory listing
                // and false once an entry gets past the lookups below. Later calls for the same
                // listing skip the server listing only for a file without a database record; a
                // changed file is looked up so it keeps its older-version link.
                boolean newCreate = !newDirScanned && trunkInterface.differentiate(uploadThisFile) == 2;

                // For hostType 2000 and above, currentPath starts as "/", so even the first
                // component is appended after a separator instead of being taken alone.
                if (MetaTrunxInterface.hostType >= 2000)
                    currentPath = "/";
                while (st.hasMoreElements()) {
                    String token = st.nextToken();
                    parentPath = currentPath;
                    // The leading "\\" of a UNC path was dropped by the tokenizer and is put back
                    // on the first component. Example: "C:\Users\a.txt" gives currentPath "C:",
                    // then "C:\Users", then "C:\Users\a.txt", with parentPath always one step
                    // behind.
                    if (currentPath.equals("")) {
                        if (!filePath.startsWith("\\"))
                            currentPath = token;
                        else
                            currentPath = "\\\\" + token;
                    } else
                        currentPath = currentPath + seperator + token;
                    File currentFile = new File(currentPath);
                    // The directory map is consulted only for components that are not existing
                    // plain files. A hit moves parentGuid down one level and skips the server
                    // listing and every check below for that component.
                    if (!currentFile.isFile())
                    {
                        String dir = currentPath;
                        String newParentGuid = trunkInterface.getDirMap(currentPath);
                        if (newParentGuid != null)
                        {
                            parentGuid = newParentGuid;
                            continue;
                        }
                    }

                    // Once newCreate is true no more listings are requested, and each remaining
                    // component is created under the one just made.
                    if (!newCreate) {
                        ArrayList children = trunkInterface.backupListAll(parentGuid);
                        if (children == null)
                            foundChild = null;
                        else
                            foundChild = findChild(backupSet, children, parentPath, token);
                        // An existing folder only moves parentGuid down a level; an existing file
                        // falls through to the date comparison.
                        if (foundChild != null && !currentFile.isFile())
                        {
                            parentGuid = foundChild.getObjectUUID().getGuid();
                            trunkInterface.accessTransferList(0, foundChild);
                            continue;
                        }
                    }
                    newDirScanned = false;

                    long diff = 0;
                    // Compares whole seconds. A stored file with create time 1000 s and
                    // last-modified time 1000 s, against a local file modified at 1005 s, gives
                    // diff 1, so a new version linked to the old one is created. A local time of
                    // 1000 s or earlier leaves diff 0, and the file is only recorded as present.
                    if (foundChild != null && foundChild.isFile())
                    {
                        long createLong = foundChild.getCreateDateInMillis() / 1000;
                        long modifiedLong = foundChild.getLastModifiedDate().getTimeInMillis() / 1000;
                        long currentLong = currentFile.lastModified() / 1000;
                        if (currentLong > createLong || currentLong > modifiedLong)
                            diff = 1;
                    }

                    // Reached for the first component with no stored match and for a changed file.
                    if (foundChild == null || diff > 0) {
                        newCreate = true;
                        // parentGuid is the id of the folder resolved or created for the previous
                        // component; the object path passed is empty.
                        sourceObject = initializeEFSObject(currentFile, parentGuid, "");
                        if (foundChild != null)
                            sourceObject.setOlderVersionObject(foundChild);
                        backupSet.setCurrentEFSObject(sourceObject);
                        try {
                            // A thrown exception ends the whole call here: temp files are removed
                            // and the path is taken off the current transfer list.
                            sourceObject = trunkInterface.getTrunkExplorer().CreateObject(sourceObject, backupSet);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sourceObject.cleanTempFiles();
                            sourceObject = null;
                            trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed. " + e.getMessage());
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return false;
                        }
                        if (backupSet.isStopTransfer())
                        {
                            sourceObject.cleanTempFiles();
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return false;
                        }
                        // A null result from CreateObject is logged as too large when the local
                        // length exceeds Explorer.MAX_FILE_SIZE, and otherwise as a plain create
                        // failure.
                        if (sourceObject == null) {
                            try {
                                long upFileLength = currentFile.length();
                                if (upFileLength > Explorer.MAX_FILE_SIZE)
                                    trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "Larger than the maximum allowable size");
                                else
                                    trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed");
                            } catch (Exception e) {
                                trunkInterface.addErrorrLog(currentFile.getAbsolutePath(), "EFS Create failed" + e.getMessage());
                                e.printStackTrace();
                            }
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return false;
                        }

                        if (sourceObject != null) {
                            // uploadFile is called only for these two create statuses; any other
                            // status goes straight on to cleanup.
                            if (sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDirect) ||
                                sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateService)) {
                                sourceObject = trunkInterface.getTrunkExplorer().uploadFile(sourceObject, backupSet);
                            }
                        }

                        sourceObject.cleanTempFiles();
                        backupSet.setCurrentEFSObject(null);
                        if (backupSet.isStopTransfer())
                        {
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return false;
                        }

                        // A file ends the walk here whatever its status. It is recorded in the
                        // transfer and file lists only when its status is FINISHED, _CreateDup or
                        // _CreateRef, and those same three statuses decide the return value.
                        if (sourceObject.isFile()) {
                            if (sourceObject.getStatus().equals(EFSObjectStatus.FINISHED) ||
                                    sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup) ||
                                    sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef))
                            {
                                trunkInterface.accessTransferList(0, sourceObject);
                                backupSet.markFileList(uploadThisFile, false);

                                // A thumbnail is made only for a FINISHED file, not for the
                                // _CreateDup or _CreateRef outcomes, and only when
                                // Explorer.bCreateThumnails is set; the local thumbnail file is
                                // deleted once uploadThumbToS3 has been called.
                                if (!sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup) && !sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef)) {
                                    if (sourceObject.getSizeZipBytes() != 0)
                                    {

                                    }

                                    // Create thumbnails here
                                    if (currentFile.isFile() && Explorer.bCreateThumnails) {
                                        ThumbNailGenerator thumbNailGenerator = new ThumbNailGenerator();
                                        thumbNailGenerator.createThumbnail(currentFile.getAbsolutePath(), sourceObject.getThumbNailFile().getAbsolutePath(), 256);
                                        trunkInterface.getTrunkExplorer().uploadThumbToS3(sourceObject, backupSet);
                                        sourceObject.getThumbNailFile().delete();
                                    }
                                }
                            }
                            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                            return sourceObject.getStatus().equals(EFSObjectStatus.FINISHED) ||
                                    sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateDup) ||
                                    sourceObject.getStatus().equals(TrunxStub.MethodDetails._CreateRef);
                        }
                        // For a folder, its new id becomes the parent for the next component, and
                        // when it was the last component the call returns true.
                        parentGuid = sourceObject.getObjectUUID().getGuid();
                        if (!sourceObject.isFile())
                        {
                            trunkInterface.accessTransferList(0, sourceObject);
                            if (!st.hasMoreElements())
                            {
                                trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                                return true;
                            }
                        }
                    } else if (foundChild != null)
                    {
                        // An unchanged stored file is only recorded in the transfer and file
                        // lists. Being the last component, it ends the loop, and the method
                        // reaches the return false below.
                        trunkInterface.accessTransferList(0, foundChild);
                        backupSet.markFileList(uploadThisFile, false);
                    }
                }
                // Reached when the last component already existed, either as a folder from the map
                // or a listing or as an unchanged file.
                trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
                return false;
            }
            else
            {
                backupSet.markFileList(uploadThisFile, false);
                return true;
            }
        } catch (Exception e)
        {
            // Any other exception is logged against the requested path. The temp files of an
            // object in progress are removed, and the path is taken off the current transfer list
            // before false is returned.
            e.printStackTrace();
            if (sourceObject != null)
                sourceObject.cleanTempFiles();
            trunkInterface.addErrorrLog(uploadThisFile.getAbsolutePath(), "Upload failed. " + e.getMessage());
            trunkInterface.accessCurrentTransferList(uploadThisFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 0);
            return false;
        }
    }

    /**
     * Looks for fileName among the active children, ignoring case; if several match, the last one
     * wins, and null is returned when none does. Every other child, including an inactive one with
     * the same name, is checked against the disk in the same pass. Each gets a local path under
     * parent and is passed to accessTransferList, but a child that exists is passed only if the
     * set's rules accept it. A child missing from disk is also marked as locally deleted.
     */
    private EFSObject findChild(BackupSet backupSet, ArrayList children, String parent, String fileName)
    {
        EFSObject foundChild = null;
        for (int i=0; i < children.size(); i++)
        {
            EFSObject child = (EFSObject) children.get(i);
            if (child.isActiveState() && child.getObjectName().toLowerCase().equals(fileName.toLowerCase()))
            {
                foundChild = child;
                if (parent.equals(""))
                    foundChild.setLocalObjectPath(fileName);
                else
                    foundChild.setLocalObjectPath(parent + File.separator + fileName);
            }
            else
            {
                // With an empty parent the child is a top-level entry such as a drive, so a
                // separator is appended: "D:" is checked on disk as "D:\", while its stored local
                // path stays "D:".
                File otherFile = new File(parent.equals("") ? child.getObjectName() + File.separator : parent + File.separator + child.getObjectName());
                child.setLocalObjectPath(parent.equals("") ? child.getObjectName() : otherFile.getAbsolutePath());
                if (otherFile.exists())
                {
                    if (backupSet.fileSatisfiesRule(otherFile, false))
                        trunkInterface.accessTransferList(0, child);
                }
                else
                {
                    trunkInterface.accessTransferList(0, child);
                    try {
                        boolean trunkUpdate = false;
                        // A missing child already in LOCAL_DELETED is not sent to the server
                        // again, and otherwise the local metadata follows only a successful server
                        // change. A failure is printed, and the scan of the other children
                        // continues.
                        if (child.getObjectState() != ThreadXData.OBJECT_STATE_LOCAL_DELETED)
                            trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(child, ThreadXData.OBJECT_STATE_LOCAL_DELETED);
                        if (trunkUpdate)
                            trunkInterface.updateEFSDataObjState(child.getObjectUUID().getGuid(), ThreadXData.OBJECT_STATE_LOCAL_DELETED, child.isFile());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return foundChild;
    }

    /**
     * Builds an unsaved object with a fresh random id under parentID. The create and last-accessed
     * dates are the current time, and the last-modified date is the file's. A file gets the
     * explorer's object type for the current settings; anything else gets the directory type. If
     * an exception occurs part-way through, it is logged and the partly filled object is still
     * returned.
     */
    private EFSObject initializeEFSObject(File sourceFile, String parentID, String parentPath) {
        EFSObject sourceObject = new EFSObject(trunkExplorer, efsObjectContainer);
        try {
            // a drive root has no name, so use its drive letter
            String name = sourceFile.getName();
            // For "C:\", getName() is empty, and the first two characters of the path give "C:".
            if (name.equals("") && sourceFile.getAbsolutePath().indexOf(":") != -1)
                name = sourceFile.getAbsolutePath().substring(0, 2);
            sourceObject.setObjectName(name);
            sourceObject.setLocalObjectPath(sourceFile.getAbsolutePath());
            sourceObject.setObjectPath(parentPath);
            String randomUUID = Util.getRandomGuid();
            sourceObject.setObjectUUID(randomUUID);
            sourceObject.setParentUUID(parentID);
            sourceObject.setSizePlainBytes(sourceFile.length());
            Calendar dtCreateDate = Calendar.getInstance();
            sourceObject.setCreateDate(dtCreateDate);
            Calendar dtLastModified = Calendar.getInstance();
            dtLastModified.setTimeInMillis(sourceFile.lastModified());
            sourceObject.setLastModifiedDate(dtLastModified);
            sourceObject.setLastAccessedDate(dtCreateDate);
            if (sourceFile.isFile())
                sourceObject.setObjectType(trunkExplorer.getObjectTypeForCurrentSettings());
            else
                sourceObject.setObjectType(ThreadXData.OBJTYPE_DIR);
        } catch (Exception e) {
            Util.debug("Exception " + e.getMessage());
            Util.debugException(e);
        }
        return sourceObject;
    }


    /**
     * Runs once a scanned directory is finished. Stored children that no longer exist are set to
     * LOCAL_DELETED, and then three limits from the backup set are applied, each one skipped when
     * negative. LOCAL_DELETED objects older than the local-delete cutoff go to VERSION_PURGED.
     * VERSION objects older than the version-days cutoff go to LOCAL_DELETED_PURGED. Versions
     * beyond the version count are purged the same way, for each entry on disk and for each stored
     * deleted child.
     */
    public void manageVersionsAndDeletedChildren(File checkFile, boolean inotifyMode)
    {
        File[] filesAndDirs = Util.cleanListFiles(checkFile);
        int listCounter = 0;
        if (filesAndDirs != null)
            listCounter = filesAndDirs.length;
        ArrayList deletedChildren = trunkInterface.getDeletedChildren(checkFile.getAbsolutePath());
        // folder is empty locally: look up its backed-up children before collecting deletions
        if (listCounter == 0 && deletedChildren.size() == 0)
        {
            // handleEmptyFolder passes the folder's stored children to accessTransferList, and the
            // deleted-children query is then repeated.
            handleEmptyFolder(checkFile.getAbsolutePath());
            deletedChildren = trunkInterface.getDeletedChildren(checkFile.getAbsolutePath());
        }
        updateObjects(deletedChildren, ThreadXData.OBJECT_STATE_LOCAL_DELETED, inotifyMode);
        int cutoff = backupSet.getLocalDeleteCutoff();
        // A negative cutoff disables this step; the two limits below follow the same rule.
        if (cutoff >= 0)
        {
            ArrayList olderDeletedObjects = trunkInterface.getObjectsOlderThan(checkFile.getAbsolutePath(), true, ThreadXData.OBJECT_STATE_LOCAL_DELETED, cutoff);
            for (int i=0; i < olderDeletedObjects.size(); i++)
            {
                EFSObject efsObject = (EFSObject) olderDeletedObjects.get(i);
                // Directories get VERSION_PURGED only in memory, together with a
                // TASK_TYPE_UPDATE_CHILDREN background task. updateObjects skips directories for
                // VERSION_PURGED, so in the next call only files reach the server.
                if (efsObject.isFile() == false)
                {
                    efsObject.setObjectState(ThreadXData.OBJECT_STATE_VERSION_PURGED);
                    trunkInterface.createTask(efsObject, BackgroundTasksQueries.TASK_TYPE_UPDATE_CHILDREN);
                }
            }
            updateObjects(olderDeletedObjects, ThreadXData.OBJECT_STATE_VERSION_PURGED, inotifyMode);
        }
        cutoff = backupSet.getVersionDeleteDays();
        if (cutoff >= 0)
        {
            ArrayList olderVersions = trunkInterface.getObjectsOlderThan(checkFile.getAbsolutePath(), true, ThreadXData.OBJECT_STATE_VERSION, cutoff);
            updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
        }

        // First scan the children of checkFile for local objects
        // Then scan the deleted children of checkFile in the metadata
        cutoff = backupSet.getVersionDeleteCount();
        // Here cutoff is a count rather than an age. getObjectsOlderThanCount is called per path,
        // not recursively, for each entry currently on disk and for each stored deleted child.
        if (cutoff >= 0)
        {
            File[] children = Util.cleanListFiles(checkFile);
            if (children != null)
            {
                for (int i=0; i < children.length; i++)
                {
                    ArrayList olderVersions = trunkInterface.getObjectsOlderThanCount(children[i].getAbsolutePath(), false, ThreadXData.OBJECT_STATE_VERSION, cutoff);
                    updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
                }
            }
            ArrayList archivedObjects = trunkInterface.getAllDeletedChildren(checkFile.getAbsolutePath());
            for (int i=0; i < archivedObjects.size(); i++)
            {
                EFSObject archivedObject = (EFSObject) archivedObjects.get(i);
                ArrayList olderVersions = trunkInterface.getObjectsOlderThanCount(archivedObject.getLocalObjectPath(), false, ThreadXData.OBJECT_STATE_VERSION, cutoff);
                updateObjects(olderVersions, ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED, inotifyMode);
            }
        }
    }

    // Moves each object to the new state on the server and in the local metadata
    public void updateObjects(ArrayList children, int iNewState, boolean inotifyMode)
    {
        // The whole loop sits in one try, so an exception on one object stops all the objects
        // after it.
        try
        {
            for (int i=0; i < children.size(); i ++)
            {
                EFSObject efsObject = (EFSObject) children.get(i);
                trunkInterface.getBackupSetContainer();
                String objectID = efsObject.getObjectUUID().getGuid();
                String parentID = efsObject.getParentUUID().getGuid();
                // Directories are skipped when the new state is VERSION_PURGED; in
                // manageVersionsAndDeletedChildren they receive a background task instead.
                if (iNewState != ThreadXData.OBJECT_STATE_VERSION_PURGED || efsObject.isFile())
                {
                    System.out.println("Updating object = " + efsObject.getLocalObjectPath() + " objID = " + objectID + " parID = " + parentID + " new state = " + iNewState);
                    // With both ids present, the server is asked first, and the local metadata,
                    // the object's state and its status string change only on success. When either
                    // id is empty, the object's local metadata is deleted by path instead.
                    if (!objectID.equals("") && !parentID.equals(""))
                    {
                        boolean trunkUpdate = trunkInterface.getTrunkExplorer().changeObjectState(efsObject, iNewState);
                        if (trunkUpdate)
                        {
                            trunkInterface.updateEFSDataObjState(efsObject.getObjectUUID().getGuid(), iNewState, efsObject.isFile());
                            efsObject.setObjectState(iNewState);
                            efsObject.setStatus(efsObject.getObjectStateStr());
                        }
                        // In inotify mode, the set's protected file count drops by one and its
                        // protected length by the object's plain size, whether or not the server
                        // accepted the change.
                        if (inotifyMode)
                        {
                            backupSet.setIFileProtectedCount(backupSet.getIFileProtectedCount() - 1);
                            backupSet.incrementProtectedLength((0 - efsObject.getSizePlainBytes()));
                        }
                    }
                    else
                        trunkInterface.deleteMetaData(efsObject.getLocalObjectPath());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Finds the stored children of a folder that is empty on disk. Its id comes from the directory
     * map when known. Otherwise the path is resolved from the machine object one component at a
     * time through server listings, giving up silently when a listing is empty or a component is
     * missing. Each stored child found is then given a local path under path and passed to
     * accessTransferList.
     */
    private void handleEmptyFolder(String path)
    {
        ArrayList children = null;
        String emptyFolderGuid = trunkInterface.getDirMap(path);
        if (emptyFolderGuid != null)
            children = trunkInterface.backupListAll(emptyFolderGuid);
        else
        {
            // get the guid for the parent and look for the empty folder underneath
            String seperator = File.separator;
            StringTokenizer st = new StringTokenizer(path, seperator);
            String machinePath = "/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost;
            EFSObject parentObject = trunkInterface.getMachineObject();
            if (parentObject == null)
                return;
            String parentPath = "";
            // Example: for "C:\Data", "C:" is found among the machine's children, and because its
            // name ends in ':' its local path is just "C:". "Data" is then found under it with
            // local path "C:\Data", and that object's listing is used below.
            while (st.hasMoreElements()) {
                String findName = st.nextToken();
                ArrayList arrayList = trunkInterface.backupListAll(parentObject.getObjectUUID().getGuid());
                parentObject = null;
                if (arrayList == null || arrayList.size() == 0)
                    return;
                for (int i = 0; i < arrayList.size(); i++) {
                    EFSObject child = (EFSObject) arrayList.get(i);
                    String childPath = parentPath + File.separator + child.getObjectName();
                    if (child.getObjectName().endsWith(":"))
                        childPath = child.getObjectName();
                    child.setLocalObjectPath(childPath);
                    File childFile = new File(childPath);
                    // While descending, every sibling that passes the set's rules is passed to
                    // accessTransferList, not only the matching component.
                    if (backupSet.fileSatisfiesRule(childFile, false))
                    {
                        trunkInterface.accessTransferList(0, child);
                    }
                    if (child.getObjectName().toLowerCase().equals(findName.toLowerCase())) {
                        parentObject = child;
                        parentPath = child.getLocalObjectPath();
                        break;
                    }

                }
                if (parentObject == null)
                    return;
            }
            // parentObject is non-null here because every component matched; a path with no tokens
            // leaves it as the machine object, whose own children are listed.
            children = trunkInterface.backupListAll(parentObject.getObjectUUID().getGuid());
        }
        if (children != null && children.size() != 0)
        {
            for (int i=0; i < children.size(); i++)
            {
                EFSObject child = (EFSObject) children.get(i);
                // Local paths are rebuilt from path rather than taken from the store, so the
                // children map under the folder being checked.
                String childPath = path + File.separator + child.getObjectName();
                child.setLocalObjectPath(childPath);
                trunkInterface.accessTransferList(0, child);
            }
            return;
        }
    }

    /**
     * Builds the lower-cased exclusion prefixes: the set's trash and library cache folders, the
     * JVM temporary directory and the job's own exclude paths. If an exception occurs, it is
     * printed, and whatever was added before it stays in the list.
     */
    private void setExcludedDirs()
    {
        try {
            excludeList.add(BackupSet.trashDir.toLowerCase());
            excludeList.add(BackupSet.libraryCacheDir.toLowerCase());
            // exclude the temporary directory
            excludeList.add(System.getProperty("java.io.tmpdir").toLowerCase());
            String[] excludedJobDirs = backupSet.getExcludePathArray();
            if (excludedJobDirs != null)
            {
                for (int i=0; i < excludedJobDirs.length; i++)
                    excludeList.add(excludedJobDirs[i].toLowerCase());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private boolean isExcluded(File checkFile)
    {
        for (int i=0; i < excludeList.size(); i++)
        {
            // A case-insensitive test for the folder itself or a path below it. An entry "c:\temp"
            // excludes "c:\temp\x" but not "c:\temp2\x" or "d:\old\c:\temp".
            String entry = (String) excludeList.get(i);
            // Both sides are compared as plain strings ending in File.separator, so an entry
            // written with the other slash style does not match. An entry that already ends in a
            // separator is used as it is.
            if ((checkFile.getAbsolutePath().toLowerCase() + File.separator).startsWith(entry.endsWith(File.separator) ? entry : entry + File.separator))
            {
                return true;
            }
        }
        return false;
    }

}
