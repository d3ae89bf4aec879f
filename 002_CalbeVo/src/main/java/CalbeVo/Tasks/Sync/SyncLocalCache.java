package CalbeVo.Tasks.Sync;

import RenlaRen.Core.Crypto;
import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.EFSObject;

import CalbeVo.Database.DatabaseInterface;
import CalbeVo.SharedData;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

// This class helps optimize and minimize the computation necessary for copy operation of files already present in one area
public class SyncLocalCache
{   
    private SharedData sharedData = null;
    /**
     * Maps the hash string of a cached copy to that copy's path. Every access holds cacheLock.
     */
    private Hashtable cachedFiles = new Hashtable();
    private DatabaseInterface syncDatabaseInterface = null;
    /**
     * String literals are interned, so any other code that synchronizes on this same literal
     * shares this lock.
     */
    private String cacheLock = "SYNC_CACHE_LOCK";
    /**
     * Counts cleanupSyncCache calls and is reset to zero once it reaches 60.
     */
    private int cacheCleanupCounter = 0;
    

    public SyncLocalCache(SharedData sData)
    {        
        sharedData = sData;
        syncDatabaseInterface = sharedData.getSyncDatabaseInterface();          
    }
    
    /**
     * Tries to satisfy a download from local data instead of the network. Returns true only when a
     * file whose MD5 equals bCurSig was copied to the object's local path. A miss, a hash mismatch
     * or any exception returns false.
     */
    public boolean checkLocalCache(EFSObject downloadObject)
    {
        try
        {
            EFSObject existingObject = syncDatabaseInterface.getEFSObjectByHashSignagture(downloadObject.bCurSig);
            if(existingObject == null)
            {
                return false;
            }
            File existingFile = new File(existingObject.getLocalObjectPath());
            if(!existingFile.exists() || syncDatabaseInterface.differentiate(existingFile) != 0) // File missing or modified on local storage. Check local cache rather than download
            {
                // Check local deleted cache
                existingFile = checkDeletedCache(downloadObject);
                if(existingFile == null)
                {
                    return false;
                }     
            }
            else
            {
                // File unchanged on disk. Copy it to the temp location and verify it from there
                long diskLastModTime= existingFile.lastModified();
                long dbLastModTime = existingObject.getLastModifiedDate().getTimeInMillis();                
                // The hash below is then taken on this temp copy, which is also what gets copied
                // to the final path.
                boolean copyResult = Util.copyFile(existingFile, downloadObject.getTempFileLocation());
                if(!copyResult)
                {
                    return false; // Error copying
                }
                existingFile = downloadObject.getTempFileLocation();
                
            }
            
            if(!existingFile.exists())
            {
                return false;
            }
            // The candidate is hashed again because a database match or a cache entry alone does
            // not prove the bytes are still the same.
            DataInputStream hashStream = new DataInputStream(new FileInputStream(existingFile));
            byte[] bCompareHashKey = Crypto.hash(downloadObject, hashStream, "MD5");
            hashStream.close();

            if(!Arrays.equals(downloadObject.bCurSig, bCompareHashKey)) 
            {
                return false;
            }
            else // Cache hit. Copy it over.
            {
                
                return Util.copyFile(existingFile, new File(downloadObject.getLocalObjectPath()));
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }        
        return false;
    }
    
    /**
     * Returns the cached copy for the object's signature, or null when there is no entry or the
     * lookup throws. The returned file may no longer exist, so the caller checks.
     */
    public File checkDeletedCache(EFSObject downloadObject)
    {
        File deletedCacheFile = null;

        try
        {
            String lookupKey = RenlaRen.WebDav.Util.Util.byteArrayToString(downloadObject.bCurSig);
            synchronized(cacheLock)
            {
                if(cachedFiles.get(lookupKey) != null) //  Found a match. Return the file to the calling function so it can copy it over
                {
                    String cachedFileLocation = (String)cachedFiles.get(lookupKey);
                    return new File(cachedFileLocation);
                }
            }
                    
        }
        catch(Exception ex)
        {                
            return null;
        }
        
        return deletedCacheFile;
        
    }    
    
    // This function will attempt to make a copy of the file into the cache and then delete it. Hashes will be done to ensure file identity
    public boolean deleteFile(File fileToDelete)
    {        
        // Deletes depth first, caching each regular file before it goes. Stops and returns false
        // at the first child that cannot be deleted.
        if (fileToDelete.isDirectory()) 
        {
            String[] children = fileToDelete.list();
            for (int i=0; i<children.length; i++) 
            {
                boolean success = deleteFile(new File(fileToDelete, children[i]));
                if (!success) 
                {
                    return false;
                }
            }
        }
        if(fileToDelete.isFile())
        {
            cacheFile(fileToDelete);
        }
        EFSObject efsObject = sharedData.getTrunkInterface().getEFSObjectByPath(fileToDelete.getAbsolutePath());
        if(efsObject != null)
        {
            // The record state is updated even if the delete below fails.
            sharedData.getSyncDatabaseInterface().updateRecordObjectState(efsObject.getObjectUUID().getGuid(), ThreadXData.OBJECT_STATE_LOCAL_DELETED, fileToDelete.isFile());    
        }    
        
        return fileToDelete.delete();
    }    
    
    
    /**
     * Copies the file to its temp location and files the copy under the MD5 of that copy.
     * Exceptions are printed and swallowed, so the delete still goes ahead.
     */
    private void cacheFile(File fileToCache)
    {
        try
        {
            // Get Object Info from Sync Database
            EFSObject efsObject = syncDatabaseInterface.getEFSObjectByPath(fileToCache.getAbsolutePath());            
            if(efsObject == null) // No record in database for this. Nothing to cache
            {
                return;
            }

            // Copy to its local cache location
            Util.copyFile(fileToCache, efsObject.getTempFile());

            // Compute file hash sig.
            DataInputStream hashStream = new DataInputStream(new FileInputStream(efsObject.getTempFileLocation()));
            byte[] bCachedHashKey = Crypto.hash(efsObject, hashStream, "MD5");
            hashStream.close();            
            String insertKey = RenlaRen.WebDav.Util.Util.byteArrayToString(bCachedHashKey);
            // Add copied path to hashtable, keyed by the hash string
            synchronized(cacheLock)
            {
                cachedFiles.put(insertKey, efsObject.getTempFile().getAbsolutePath());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
    }
    
    // This method will check the cache for files older than 30 minutes and delete them. Just an attempt to keep it trim through at least some maintenance.
    public void cleanupSyncCache()
    {
        try
        {
            cacheCleanupCounter++;
            if(cacheCleanupCounter < 60) // Only every 60th call does the cleanup
            {
                return;
            }
            cacheCleanupCounter = 0;
            synchronized(cacheLock)
            {
                // The whole walk holds cacheLock so no entry is added while the keys are
                // enumerated.
                Enumeration keys = cachedFiles.keys();
                while(keys.hasMoreElements())
                {
                    Object key = keys.nextElement();
                    String cachedFilePath = (String)cachedFiles.get(key);
                    File cachedFile = new File(cachedFilePath);
                    // 1000 * 60 * 30 = 1,800,000 ms, so only copies last modified more than 30
                    // minutes ago are deleted.
                    if((Calendar.getInstance()).getTimeInMillis() - cachedFile.lastModified() > ((1000 * 60) * 30))
                    {
                        cachedFile.delete();
                        cachedFiles.remove(key);
                    }
                }
                
            }   
            
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
    }    
    
    
}
