/*
 * Wraps one JDBC connection, opened by DatabaseCreator in the constructor, behind a single facade
 * that routes calls to six DAOs: file metadata records, overlay backup states, current transfers,
 * background tasks, sync-share entries and a misc key/value store. Callers pass EFSObjects or
 * paths. The facade builds FileMetaDataRecords from them, consults the DAOs and hands back
 * EFSObjects, loading sync-share details for sync-share objects before returning them. Most
 * metadata, overlay and task operations hold the instance monitor and then databaseLock, key/value
 * access holds miscDatabaseLock, and sync-share access holds syncShareDatabaseLock. Most methods
 * print a stack trace and return a neutral value (false, null, 0, 1 or an empty or partial list)
 * instead of throwing, and many return that value at once when no connection was opened.
 */
package CalbeVo.Database;

import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.TrunkInterface;
import CalbeVo.Database.BackgroundTasks.BackgroundTasksDao;
import CalbeVo.Database.BackgroundTasks.BackgroundTasksQueries;
import CalbeVo.Database.CurrentTransfers.TransferDataDao;
import CalbeVo.Database.EFSData.EFSDataDao;
import CalbeVo.Database.FileMetaData.FileMetaDataDao;
import CalbeVo.Database.Misc.MiscDataDao;
import CalbeVo.Database.SyncShare.SyncShareDao;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseInterface {

    /**
     * Public key names that callers can pass to saveKey and getKeyValue; setDeleteFlag writes
     * under strDataBaseDeleteKey.
     */
    public static String strVersionKey="DatabaseVersion";            
    public static String strDesktopVersionKey="DesktopVersion";            
    public static String strUserNameKey="DatabaseUser";            
    public static String strDataBaseDeleteKey="DatabaseDelete";
    public static String strHostGuidKey="HostGuid";
    public static String strVersion="0.9.9.94";
    
    private Connection dbConnection;
    private DatabaseCreator databaseCreator;    
    private FileMetaDataDao overlayDao;
    private EFSDataDao efsDataDao;
    private MiscDataDao miscDataDao;        
    private TransferDataDao transferDataDao;   
    private BackgroundTasksDao backgroundTasksDao;
    private SyncShareDao syncShareDao;
    /**
     * Running total of time spent inserting records whose guid was new, and the count of such
     * inserts. Both grow only in saveFileMetaData's insert branch, so updates of known guids are
     * not counted.
     */
    private long sumInsertionMilliSeconds=0;
    private long numberOfFiles=0;
    /**
     * Monitors for synchronized blocks: databaseLock guards metadata, overlay and background-task
     * DAO calls, miscDatabaseLock guards the key/value store, and syncShareDatabaseLock guards
     * saveSyncShare and getSyncShare.
     */
    private String databaseLock="Database_Lock";
    private String miscDatabaseLock="Misc_Database_Lock";
    private String efsDatabaseLock="EFS_Database_Lock";
    private String syncShareDatabaseLock="SyncShare_Database_Lock";
    
    /**
     * Opens the connection and wires every DAO to it. If DatabaseCreator throws, the process
     * prints that another instance is running and exits with status 0. If it returns without a
     * connection, the DAO fields stay null and the methods that test dbConnection fall back to
     * their default results.
     */
    public DatabaseInterface(String databaseName,String strUser) {
        
        try {    
            // Setup connection to DB and obtain lock
            databaseCreator=new DatabaseCreator(databaseName,strUser);
            dbConnection=databaseCreator.getDbConnection();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Another instance of application is running");
            System.exit(0);                
        } 
        
        // The DAOs are built only once the connection exists, and all six share the same
        // dbConnection.
        if(dbConnection!=null) {        
            // Setup Daos                      
            overlayDao=new FileMetaDataDao(dbConnection);      
            efsDataDao=new EFSDataDao(dbConnection);  
            miscDataDao=new MiscDataDao(dbConnection);
            transferDataDao=new TransferDataDao(dbConnection);
            backgroundTasksDao=new BackgroundTasksDao(dbConnection);
            syncShareDao=new SyncShareDao(dbConnection);
        } else {
            System.out.println("Connection could not be established to Database");
        }        
    }
    
    /**
     * Writes the literal string "true" under strDataBaseDeleteKey, holding miscDatabaseLock like
     * every other key/value access here.
     */
    public void setDeleteFlag() {
        synchronized(miscDatabaseLock) {
            miscDataDao.saveKey(strDataBaseDeleteKey,"true");
        }
    }
    
    public void saveKey(String strKey,String strValue) {
        synchronized(miscDatabaseLock) {
            miscDataDao.saveKey(strKey,strValue);
        }
    }
    
    /**
     * Starts from an empty string, so a lookup that throws returns "" rather than null; a
     * successful lookup returns the DAO's value unchanged.
     */
    public String getKeyValue(String strKey) {
        
        String strValue="";
        
        try {
            synchronized(miscDatabaseLock) {
                strValue=miscDataDao.getValue(strKey);
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return(strValue);
    }
    
    
    
    /**
     * Records the object's overlay state and its metadata row. The overlay step runs first, before
     * the guid check, so the overlay table is written even when the metadata row already exists. A
     * new guid is inserted and its timing is added to the totals. A known guid is updated only
     * when the local path is a regular file. Returns true when nothing threw, and false when there
     * is no connection or a DAO call fails.
     */
    public synchronized boolean saveFileMetaData(EFSObject efsObject) {
        
        try {            
            if(dbConnection==null) {
                return(false);
            }
            
            // The instance monitor is already held here. saveOverlayStatus below re-enters both
            // that monitor and databaseLock, which Java monitors allow from the same thread.
            synchronized(databaseLock) {
            
                File localFile=new File(efsObject.getLocalObjectPath());

                Calendar dtNow=Calendar.getInstance();
                Calendar dtThen=Calendar.getInstance();
                long milliSeconds=0;

                // Built once from the object and used for the guid lookup and for the insert or
                // update that follows.
                FileMetaDataRecord fileMetaDataRecord=new FileMetaDataRecord(efsObject);
                saveOverlayStatus(efsObject);

                // first check to see if guid exists. If it does not exist do the regular insert
                if(!efsDataDao.findRecordByGuid(fileMetaDataRecord)) {

                    dtNow=Calendar.getInstance();

                    if(efsObject.getObjectState()==ThreadXData.OBJECT_STATE_SUPER_COMPLETE) {
                        // Existing super complete records under this path are
                        // marked OBJECT_STATE_VERSION
                        ArrayList childrenList=efsDataDao.findRecordByState(efsObject.getLocalObjectPath(), false, ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
                        
                        // Each record returned for the super-complete state is demoted by its own
                        // gObjID, and the inverse of its isFile flag is passed as the DAO's
                        // boolean argument.
                        for(int i=0;i<childrenList.size();i++) {
                            FileMetaDataRecord updateMetaDataRecord=(FileMetaDataRecord)childrenList.get(i);
                            efsDataDao.updateRecordObjectState(updateMetaDataRecord.getGObjID(), ThreadXData.OBJECT_STATE_VERSION,!updateMetaDataRecord.isFile());
                        }

                    }

                    efsDataDao.saveRecord(fileMetaDataRecord);
                    
                    // A sync-share map row is written only for a sync-share object with a non-null
                    // entry, and only when syncShareDao reports none stored for it yet, so
                    // repeated saves do not write it twice.
                    if(efsObject.isSyncShareObject() && efsObject.getSyncShareEntry()!=null) {
                        
                        // Also save the SyncShareMap
                        if(!syncShareDao.getSyncShare(efsObject)) {
                            syncShareDao.saveSyncShare(efsObject);
                        }
                    }

                    // The elapsed time runs from just before the state demotion to after the
                    // sync-share save, so both are counted. Example: dtNow at 1000 ms and dtThen
                    // at 1012 ms add 12 to sumInsertionMilliSeconds and 1 to numberOfFiles.
                    dtThen=Calendar.getInstance();
                    numberOfFiles++;
                    milliSeconds=dtThen.getTimeInMillis()-dtNow.getTimeInMillis();
                    sumInsertionMilliSeconds+=milliSeconds;

                } else {                
                    // Only regular files are updated. A directory, or a path no longer on disk,
                    // leaves the existing row as it is while the method still returns true.
                    if(localFile.isFile()) {
                        efsDataDao.updateRecord(fileMetaDataRecord);
                    }
                }            
            }
            return(true);
        } catch(Exception e) {
            e.printStackTrace();
            return(false);
        }
    }
    
    /**
     * Returns the DAO's comparison result for the file, or 1 when there is no connection or the
     * DAO throws.
     */
    public int differentiate(File checkFile) {
        
        int result=1;
        
        try {    
            
            if(dbConnection==null) {
                return(result);
            }
            
            Calendar dtNow=Calendar.getInstance();
            int diffResult=efsDataDao.differentiate(checkFile);            
            Calendar dtThen=Calendar.getInstance();
            long milliSeconds=dtThen.getTimeInMillis()-dtNow.getTimeInMillis();
            
            return(diffResult);
            
        } catch (Exception e) {
            e.printStackTrace();
        }                
        return(1);
    }
    
    
    /**
     * Returns true with no connection, and true when the gObjID stored for the file's absolute
     * path equals key. Returns false when the IDs differ, when no ID comes back (null) or when the
     * lookup throws. The comparison uses equals, so case matters.
     */
    public boolean checkObjectIDExists(File handleFile,String key) {
        try {    
            
            if(dbConnection==null) {
                return(true);
            }
            
            String gObjID=efsDataDao.findStrRecord(handleFile.getAbsolutePath(), "gObjID");                
                
            // If key matches we are differentiated and we should return true
            if((gObjID!=null) && (gObjID.equals(key))) {
                return(true);
            } else {
                // We are not differentiated
                return(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }                
        return(false);
    }
    
    /**
     * Looks up the gObjID column by the path exactly as given, without the lowercasing the
     * transfer methods apply. null also comes back when there is no connection or the lookup
     * throws.
     */
    public String getObjectID(String strPath) {
        
        try {
            
            if(dbConnection==null) {
                return(null);
            }
            
            return(efsDataDao.findStrRecord(strPath, "gObjID"));            
        } catch (Exception e) {
            e.printStackTrace();
        }                
        return(null);
        
    }
    
    /**
     * Inserts into or removes from the current-transfer list, keyed by the lowercased path, so
     * "C:\A.txt" and "c:\a.txt" share one entry. mode selects insertCurrentTransferList or
     * deleteCurrentTransferList; any other mode prints a message and returns false. An exception
     * is caught and the result reached so far is returned.
     */
    public synchronized boolean accessTransferList(String strPath,int mode,int newStatus) {
        
        ResultSet resultSet=null;
        boolean result=false;
        int iResult=0;
        
        strPath=strPath.toLowerCase();            
        File checkFile=new File(strPath);
        
        try {            
            switch(mode) {                
                case TrunkInterface.insertCurrentTransferList:
                    // Save Transfer List Item                    
                    EFSObject efsObject=Util.pathTOEFSObject(strPath);
                    FileMetaDataRecord record=new FileMetaDataRecord(efsObject);                    
                    
                    if(record==null) {
                        return(false);
                    }
                    
                    record.setIBackupState(newStatus); 
                    
                    // A value of -1 marks a path with no transfer row yet; only in that case is a
                    // new row saved below.
                    int iBackupState=transferDataDao.getIntRecord(strPath, "iBackupState");
                    
                    // For an existing row, the status changes only when it differs, the new status
                    // is not 3 and the stored status is not 4. Example: stored 2 and new 5 updates
                    // to 5; stored 2 and new 3 keeps 2; stored 4 and new 5 keeps 4. Files then
                    // return false whatever the update did. Folders return the update's result,
                    // which stays false when no update ran.
                    if(iBackupState!=-1) {           
                        
                        // if new status is 3 means its pending, dont overwrite a completed status
                        if((iBackupState!=newStatus) && (newStatus!=3) && (iBackupState!=4)) {
                            result=transferDataDao.updateIBackupStatus(strPath, newStatus);                        
                        }
                                                
                        // for gvfs, return false here so that the actual trasnfer will get intialized 
                        // by the webdav thread, the above calls are just for overlays
                        if(efsObject.isFile()) {
                            return(false);
                        }
                        
                        return(result);
                    }
                    // A path seen for the first time gets a full record built by
                    // Util.pathTOEFSObject, with newStatus as its backup state. The DAO's save
                    // result is returned, for files as well as folders.
                    result=transferDataDao.saveRecord(record);
                    break;
                // Removal returns true only when a row existed; a missing row returns false
                // without touching the table.
                case TrunkInterface.deleteCurrentTransferList:
                    // Check and Remove Transfer List Item
                    iBackupState=transferDataDao.getIntRecord(strPath, "iBackupState");                    
                    if(iBackupState!=-1) {                        
                        transferDataDao.deleteRecord(strPath);                        
                        result=true;
                    }
                    break;
                default:
                    System.out.println("Invalid case");
                    break;
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(result);
    }
    
    /**
     * Reads transfer state for the lowercased path. findCurrentTransferList returns the stored
     * iBackupState column, searchCurrentTransferList returns the DAO's search result for the path,
     * and any other mode or a thrown exception returns 0.
     */
    public int getTransferListStatus(String strPath,int mode) {
        
        int iResult=0;
        
        strPath=strPath.toLowerCase();
        
        try {
            switch(mode) {
                case TrunkInterface.findCurrentTransferList:
                    iResult=transferDataDao.getIntRecord(strPath, "iBackupState");
                    break;
                case TrunkInterface.searchCurrentTransferList:
                    iResult=transferDataDao.searchIntRecord(strPath);
                    break;
                default:
                    break;                    
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return(iResult);
        
    }
    
    public void shutdown() {
    }
    
    /**
     * Lists the children recorded under strPath whose names are absent from the folder on disk.
     * Children in state OBJECT_STATE_LOCAL_DELETED, LOCAL_DELETED_PURGED, VERSION_PURGED or
     * VERSION are left out. Sync-share children have their sync-share details loaded before they
     * are added. A failure midway returns the children found up to that point.
     */
    public ArrayList getDeletedChildren(String strPath) {
                
        ArrayList deletedChildren=new ArrayList();
                
        
        try {
            ArrayList childrenList=efsDataDao.findChildren(strPath);
            // The directory is listed once into a set, so each child check is a hash lookup rather
            // than a disk call. If the folder cannot be listed, the set is empty and every
            // recorded child counts as missing.
            java.util.Set namesOnDisk=namesOnDisk(strPath);
                        
            for(int i=0;i<childrenList.size();i++) {
                FileMetaDataRecord fileMetaDataRecord=(FileMetaDataRecord)childrenList.get(i);                       
                File child=new File(fileMetaDataRecord.getStrFilePath());
                
                // If the child does not exist, and the state is not localDeleted or in version here
                if(!namesOnDisk.contains(child.getName())) {
                    {
                        EFSObject deletedObject=fileMetaDataRecord.getEfsObject();
                        
                        
                        // Dont add in the case where the file state is deleted or is in version
                        if((deletedObject.getObjectState()!=ThreadXData.OBJECT_STATE_LOCAL_DELETED) && (deletedObject.getObjectState()!=ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED) && (deletedObject.getObjectState()!=ThreadXData.OBJECT_STATE_VERSION_PURGED) && (deletedObject.getObjectState()!=ThreadXData.OBJECT_STATE_VERSION)) {
                        
                        if(deletedObject!=null && deletedObject.isSyncShareObject()) {
                            // Get SyncShareStatus here
                            syncShareDao.getSyncShareByPath(deletedObject);
                        }
                        
                        deletedChildren.add(deletedObject);
                        }
                        
                    }            
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return(deletedChildren);
    }
    
    /**
     * Works like getDeletedChildren, except that children in OBJECT_STATE_LOCAL_DELETED are kept,
     * so objects already marked locally deleted are also returned. Only the purged and version
     * states are left out.
     */
    public ArrayList getAllDeletedChildren(String strPath) {
        
        ArrayList deletedChildren=new ArrayList();
        
        try {
            ArrayList childrenList=efsDataDao.findChildren(strPath);
            java.util.Set namesOnDisk=namesOnDisk(strPath);
            
            for(int i=0;i<childrenList.size();i++) {
                FileMetaDataRecord fileMetaDataRecord=(FileMetaDataRecord)childrenList.get(i);                       
                File child=new File(fileMetaDataRecord.getStrFilePath());
                
                // If the child does not exist, and the state is not purged or in version here
                if(!namesOnDisk.contains(child.getName())) {
                    {
                        EFSObject deletedObject=fileMetaDataRecord.getEfsObject();
                        
                        // Dont add in the case where the file state is purged or is in version
                        if((deletedObject.getObjectState()!=ThreadXData.OBJECT_STATE_LOCAL_DELETED_PURGED) && (deletedObject.getObjectState()!=ThreadXData.OBJECT_STATE_VERSION_PURGED) && (deletedObject.getObjectState()!=ThreadXData.OBJECT_STATE_VERSION)) {
                                                        
                            if(deletedObject!=null && deletedObject.isSyncShareObject()) {
                                // Get SyncShareStatus here
                                syncShareDao.getSyncShareByPath(deletedObject);
                            }
                            
                            deletedChildren.add(deletedObject);                        
                        }
                    }            
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return(deletedChildren);
    }
    
    /**
     * The names in the folder, lowercased as the stored paths are, for a disk that may keep case.
     */
    private java.util.Set namesOnDisk(String strPath) {
        // File.list returns null when the path is not a folder or cannot be read. The null test in
        // the loop then yields an empty set instead of throwing.
        java.util.Set names=new java.util.HashSet();
        String[] list=new File(strPath).list();
        for(int i=0;list!=null && i<list.length;i++) names.add(list[i].toLowerCase());
        return(names);
    }
    
    /**
     * Returns every child recorded under strPath, whether or not it is on disk. Each record is
     * reloaded with findRecord before its EFSObject is taken, and sync-share objects get their
     * sync-share details. A failure returns what was gathered so far.
     */
    public ArrayList getAllChildren(String strPath) {
        
        ArrayList allChildren=new ArrayList();
        EFSObject childObject=null;
        
        try {
            ArrayList childrenList=efsDataDao.findChildren(strPath);            
            
            for(int i=0;i<childrenList.size();i++) {
                FileMetaDataRecord fileMetaDataRecord=(FileMetaDataRecord)childrenList.get(i);
                File child=new File(fileMetaDataRecord.getStrFilePath());                
                
                {                
                    efsDataDao.findRecord(fileMetaDataRecord);
                    childObject=fileMetaDataRecord.getEfsObject();
                    
                    if(childObject!=null && childObject.isSyncShareObject()) {
                        // Get SyncShareStatus here
                        syncShareDao.getSyncShareByPath(childObject);
                    }                    
                    allChildren.add(childObject);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return(allChildren);            
    }
       
    /**
     * Returns objects in state iObjState under strPath, matched as a parent path or not according
     * to isParentPath, whose EFS last-modified time is more than cutoff whole days ago. A cutoff
     * of 0 returns them all.
     */
    public ArrayList getObjectsOlderThan(String strPath,boolean isParentPath,int iObjState,int cutoff) {
        
        ArrayList olderChildren=new ArrayList();
        
        try {
            ArrayList childrenList=efsDataDao.findRecordByState(strPath, isParentPath, iObjState);            
            
            for(int i=0;i<childrenList.size();i++) {
                FileMetaDataRecord fileMetaDataRecord=(FileMetaDataRecord)childrenList.get(i);                
                long dtLastModified=fileMetaDataRecord.getDtEFSLastModified();
                
                Calendar calNow=Calendar.getInstance();
                long dtNow=calNow.getTimeInMillis();
                
                String strFilePath=fileMetaDataRecord.getStrFilePath();
                
                // Integer division truncates at each step. A record 100 hours old gives
                // 360,000,000 ms, then 360,000 s, then 100 h, then 4 days, so it passes a cutoff
                // of 3. A record 95 hours old gives 3 days and does not pass, because the test is
                // strictly greater.
                int dayDiff=(int)(((dtNow-dtLastModified)/1000)/3600)/24;
                
                if(dayDiff>cutoff || cutoff==0) {
                    if(fileMetaDataRecord.getEfsObject()!=null && fileMetaDataRecord.getEfsObject().isSyncShareObject()) {
                        // Get SyncShareStatus here
                        syncShareDao.getSyncShareByPath(fileMetaDataRecord.getEfsObject());
                    }
                    olderChildren.add(fileMetaDataRecord.getEfsObject());
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return(olderChildren);    
    }
    
    /**
     * Returns the records in state iObjState under strPath except the last cutoff of them, in the
     * order findRecordByState gives them.
     */
    public ArrayList getObjectsOlderThanCount(String strPath,boolean isParentPath,int iObjState,int cutoff) {
        
        ArrayList olderChildren=new ArrayList();
        
        try {
            ArrayList childrenList=efsDataDao.findRecordByState(strPath, isParentPath, iObjState);
            
            for(int i=0;i<childrenList.size();i++) {
                FileMetaDataRecord fileMetaDataRecord=(FileMetaDataRecord)childrenList.get(i);
            }
            
            // Example: 10 matching records and a cutoff of 3 give a loop bound of 7, so the first
            // 7 are returned. When cutoff is at least the count, the bound is zero or negative and
            // the list is empty.
            cutoff=childrenList.size()-cutoff;
            
            for(int i=0;i<cutoff;i++) {
                FileMetaDataRecord fileMetaDataRecord=(FileMetaDataRecord)childrenList.get(i);
                if(fileMetaDataRecord.getEfsObject()!=null && fileMetaDataRecord.getEfsObject().isSyncShareObject()) {
                    // Get SyncShareStatus here
                    syncShareDao.getSyncShareByPath(fileMetaDataRecord.getEfsObject());
                }
                olderChildren.add(fileMetaDataRecord.getEfsObject());
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return(olderChildren);
        
    }
    
    /**
     * Holds the instance monitor and then databaseLock, like saveFileMetaData's insert and
     * demotion steps; the boolean is the DAO's result.
     */
    public synchronized boolean updateRecordObjectState(String gObjID,int iNewState,boolean isFile) {        
        
        synchronized(databaseLock) {
            return(efsDataDao.updateRecordObjectState(gObjID, iNewState,isFile));
        }
    }

    public synchronized boolean updateChildrenRecordObjectState(String gObjID,int iNewState) {        
        
        synchronized(databaseLock) {
            return(efsDataDao.updateChildrenRecordObjectState(gObjID, iNewState));
        }
    }
    
    /**
     * Returns null when no record exists for the path or the lookup fails. Before the object is
     * taken, the record's backup state is replaced by the overlay status for that path, which is 0
     * when the overlay table has no row.
     */
    public EFSObject getEFSObjectByPath(String strPath) {
        
        try {
            FileMetaDataRecord fileMetaDataRecord=efsDataDao.findRecordByPath(strPath);
            
            if(fileMetaDataRecord==null) {
                return(null);
            }
            
            // Update the state and return
            File checkFile=new File(strPath);
            fileMetaDataRecord.setIBackupState(getOverlayStatus(checkFile));      
            
            EFSObject efsObject=fileMetaDataRecord.getEfsObject();
            
            if(efsObject!=null && efsObject.isSyncShareObject()) {
                // Get SyncShareStatus here
                syncShareDao.getSyncShareByPath(efsObject);
            }
            
            return(fileMetaDataRecord.getEfsObject());
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return(null);  
        
    }
    
    /**
     * Batch form of getEFSObjectByPath. Paths without a record are skipped, so the result can be
     * shorter than strPaths and positions need not line up. An exception stops the loop and
     * returns what was collected.
     */
    public ArrayList getEFSObjectsByPath(ArrayList strPaths) {
        
        ArrayList efsObjectArrayList=new ArrayList();
        
        try {
            for(int i=0;i<strPaths.size();i++) {
                // Each entry is cast to String, so an entry of any other type stops the loop, and
                // the objects gathered before it are returned.
                String strThisPath=(String)strPaths.get(i);
                FileMetaDataRecord fileMetaDataRecord=efsDataDao.findRecordByPath(strThisPath);
            
                if(fileMetaDataRecord==null) {
                    continue;
                }
                
                // Update the state and return
                File checkFile=new File(strThisPath);
                fileMetaDataRecord.setIBackupState(getOverlayStatus(checkFile));

                if(fileMetaDataRecord.getEfsObject()!=null && fileMetaDataRecord.getEfsObject().isSyncShareObject()) {
                    // Get SyncShareStatus here
                    syncShareDao.getSyncShareByPath(fileMetaDataRecord.getEfsObject());
                }
                
                efsObjectArrayList.add(fileMetaDataRecord.getEfsObject());                
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return(efsObjectArrayList);  
        
    }
                    
    /**
     * Removes the overlay row and then the metadata row for the path, both under databaseLock.
     * Returns true even when neither row existed, and false only without a connection or on
     * failure.
     */
    public synchronized boolean deleteMetaData(String strPath) {
        
        try {
            
            if(dbConnection==null) {
                return(false);
            }
            
            synchronized(databaseLock) {            
                overlayDao.deleteRecord(strPath);
                efsDataDao.deleteRecord(strPath);
            }
            return(true);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return(false);
    }
    
    /**
     * Resolves the guid to its stored strFilePath and deletes by that path. An unknown guid
     * deletes nothing but still returns true.
     */
    public synchronized boolean deleteMetaDataForGuid(String gObjID) {
     
        try {
            
            if(dbConnection==null) {
                return(false);
            }
            
            synchronized(databaseLock) {    
                // Get Object Path String
                String strPath=efsDataDao.findStrRecordByGuid(gObjID, "strFilePath");
                
                if(strPath!=null) {
                    overlayDao.deleteRecord(strPath);
                    efsDataDao.deleteRecord(strPath);
                }
            }
            return(true);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return(false);        
    }
    
    /**
     * null means no connection, no path for the guid, or a failed lookup.
     */
    public synchronized String getPathByGuid(String gObjID) {
        
        String strPath=null;
        
        try {
            
            if(dbConnection==null) {
                return(strPath);
            }
            
            synchronized(databaseLock) {    
                // Get Object Path String
                strPath=efsDataDao.findStrRecordByGuid(gObjID, "strFilePath");                
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        
        return(strPath);
    }
    
    /**
     * Guid lookup under databaseLock. Sync-share objects get their sync-share details before they
     * are returned; null covers a missing record, no connection or an exception.
     */
    public synchronized EFSObject getEFSObjectByGuid(String gObjID) {
        
        try {
            
            if(dbConnection==null) {
                return(null);
            }
            
            synchronized(databaseLock) {    
                FileMetaDataRecord fileMetaDataRecord=efsDataDao.getObjectByGuid(gObjID);
                if(fileMetaDataRecord!=null) {
                    
                    EFSObject efsObject=fileMetaDataRecord.getEfsObject();
                    
                    if(efsObject!=null && efsObject.isSyncShareObject()) {
                        // Get SyncShareStatus here
                        syncShareDao.getSyncShareByPath(efsObject);
                    }
                    
                    return(fileMetaDataRecord.getEfsObject());
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return(null);
    }
    
    /**
     * Works like getEFSObjectByGuid but matches on the hash signature bytes. Which record is
     * returned when several share a signature is decided by the DAO.
     */
    public synchronized EFSObject getEFSObjectByHashSignagture(byte[] bHashSignature) {
        
        try {
            
            if(dbConnection==null) {
                return(null);
            }
            
            synchronized(databaseLock) {    
                FileMetaDataRecord fileMetaDataRecord=efsDataDao.getObjectByHashSignature(bHashSignature);
                if(fileMetaDataRecord!=null) {
                    
                    EFSObject efsObject=fileMetaDataRecord.getEfsObject();
                    
                    if(efsObject!=null && efsObject.isSyncShareObject()) {
                        // Get SyncShareStatus here
                        syncShareDao.getSyncShareByPath(efsObject);
                    }
                    
                    return(fileMetaDataRecord.getEfsObject());
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return(null);
    }
    
    /**
     * Queues a background task: the object's record is stored with status TASK_INITIALIZED and the
     * given type. Returns false without a connection or when the save throws.
     */
    public synchronized boolean createTask(EFSObject efsObject,int iTaskType) {
        try {
            
            if(dbConnection==null) {
                return(false);
            }
            
            synchronized(databaseLock) {                
                FileMetaDataRecord fileMetaDataRecord=new FileMetaDataRecord(efsObject);
                fileMetaDataRecord.setITaskStatus(BackgroundTasksQueries.TASK_INITIALIZED);
                fileMetaDataRecord.setITaskType(iTaskType);
                
                backgroundTasksDao.saveRecord(fileMetaDataRecord);              
            }
            return(true);
        } catch(Exception ex) {
            ex.printStackTrace();
            return(false);
        }        
    }
    
    /**
     * Asks backgroundTasksDao for a task in the TASK_INITIALIZED status, which is the status
     * createTask stores. null means no task found, no connection or a failure.
     */
    public synchronized FileMetaDataRecord getTask(int iTaskType) {

        try {
            
            if(dbConnection==null) {
                return(null);
            }
            
            synchronized(databaseLock) {                
               return(backgroundTasksDao.findTask(BackgroundTasksQueries.TASK_INITIALIZED));
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            return(null);
        }        
    }
    
     /**
      * Holds databaseLock but not the instance monitor, so it can run while another thread is
      * inside a synchronized method that has not yet reached databaseLock.
      */
     public boolean updateTask(FileMetaDataRecord fileMetaDataRecord) {
        
        try {            
            
            if(dbConnection==null) {
                return(false);
            }
            
            synchronized(databaseLock) {
                return(backgroundTasksDao.updateRecord(fileMetaDataRecord));
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
            return(false);
        }
    }
    
    /**
     * Writes newStatus into the overlay row for the path and returns the DAO's result; an
     * exception returns false.
     */
    public synchronized boolean updateOverlayStatus(String strFilePath,int newStatus) {
        try {
            boolean result=false;
            
            synchronized(databaseLock) {
                File checkFile=new File(strFilePath);                
                result=overlayDao.updateIBackupStatus(strFilePath, newStatus);                
            }
            return(result);
        } catch(Exception e) {
            e.printStackTrace();
            return(false);
        }
    }
    
    /**
     * Returns the overlay iBackupState for the absolute path, mapping the DAO's -1 for a missing
     * row to 0. Callers therefore cannot tell a missing row from a stored 0.
     */
    public int getOverlayStatus(File checkFile) {
        
        int result=0;
        
        try {
            
            if(dbConnection==null) {
                return(0);
            }
            
            int iBackupStatus=overlayDao.findIntRecord(checkFile.getAbsolutePath(), "iBackupState");             
            if(iBackupStatus==-1) {
                iBackupStatus=0;
            }
                        
            return(iBackupStatus);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return(0);        
    }
    
    /**
     * Returns the overlay DAO's comparison result, or 1 without a connection or on failure.
     * saveOverlayStatus treats 2 as an insert and 1 as an update.
     */
    public int overlayDifferentiate(File checkFile) {
        
        int result=1;
        
        try {            
            
            if(dbConnection==null) {
                return(result);
            }
            
            return(overlayDao.differentiate(checkFile));
            
        } catch (Exception e) {
            e.printStackTrace();
        }                
        return(1);
    }
    
    /**
     * Only objects whose state is at most OBJECT_STATE_ALL_COMPLETE touch the overlay table;
     * objects in later states are not written. For folders, the name and backup state are first
     * printed to standard output.
     */
    public synchronized void saveOverlayStatus(EFSObject efsObject) {
        
        try {            
            File localFile=new File(efsObject.getLocalObjectPath());
            FileMetaDataRecord fileMetaDataRecord=new FileMetaDataRecord(efsObject);
            
            if(localFile.isDirectory()) {
                System.out.println(localFile.getName()+" = "+fileMetaDataRecord.getIBackupState());
            }
            
            // Only update state here if the object state is at most ALL_COMPLETE
            if(efsObject.getObjectState()<=ThreadXData.OBJECT_STATE_ALL_COMPLETE) {
                synchronized(databaseLock) {
                    // overlayDifferentiate is called once for each branch. A result of 2 saves a
                    // new overlay row, a result of 1 updates the row only for regular files, and
                    // any other result changes nothing. Because 1 is also the failure value, a
                    // failed comparison leads to an update attempt for a file.
                    if(overlayDifferentiate(localFile)==2) {
                    
                        overlayDao.saveRecord(fileMetaDataRecord);
                    
                    } else if(overlayDifferentiate(localFile)==1 && localFile.isFile()) {
                        // Update with the new status for this file                    
                        overlayDao.updateRecord(fileMetaDataRecord);                    
                    }
                }
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
    }
    
    
    /**
     * Uses syncShareDatabaseLock rather than databaseLock, so it is ordered against getSyncShare
     * but not against the metadata writers. The sync-share entry is stored only when none exists
     * and the object carries one. The metadata row is then updated only if its guid is already
     * stored, so this method never inserts metadata.
     */
    public synchronized void saveSyncShare(EFSObject efsObject) {
        
        try {
            synchronized(syncShareDatabaseLock) {
                
                // First save the sync-share entry into the sync share db
                if(!syncShareDao.getSyncShare(efsObject)) {
                    if(efsObject.getSyncShareEntry()!=null) {
                        // Only save if a SyncShare Entry does not exist
                        syncShareDao.saveSyncShare(efsObject);
                    }
                }
                
                FileMetaDataRecord fileMetaDataRecord=new FileMetaDataRecord(efsObject);

                if(efsDataDao.findRecordByGuid(fileMetaDataRecord)) {                
                    efsDataDao.updateRecord(fileMetaDataRecord);
                }                
            }            
        } catch(Exception ex) {
            ex.printStackTrace();
        }                
    }
    
    
    /**
     * Looks up the object's sync-share entry under syncShareDatabaseLock. The DAO's boolean result
     * is dropped, so any effect reaches the caller only through efsObject.
     */
    public synchronized void getSyncShare(EFSObject efsObject) {
        
        try {
            synchronized(syncShareDatabaseLock) {
                
                syncShareDao.getSyncShare(efsObject);                
            }            
        } catch(Exception ex) {
            ex.printStackTrace();
        }                
    }
}
