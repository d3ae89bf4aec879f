package CalbeVo.FileSystemWatcher;

import RenlaRen.WebDav.Util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Polling watcher. It stores each folder's last modified time and, on every pass, queues the paths
 * of folders that changed or were deleted. Only changes that move a folder's modification time are
 * seen.
 */
public class MacFileSystemWatcher extends Thread
{
    // Hash table for holding folder path and their timestamp
    private Hashtable foldersToWatch    = new Hashtable();
    private int foldersAdded            = 0;
    private ArrayList deletedFolders    = new ArrayList();
    
    /**
     * Appending a GUID yields a String object unique to this instance, so the lock is not the
     * shared interned literal.
     */
    private String hashTableLock = "HashTableLock";
    
    private ConcurrentLinkedQueue inotifyList;

    /**
     * Milliseconds to sleep between slices of a pass.
     */
    private int sleepFrequency = 10000;
    
    public MacFileSystemWatcher(ConcurrentLinkedQueue inotifyQueue)
    {
        this.inotifyList = inotifyQueue;
        
        hashTableLock = hashTableLock + Util.getRandomGuid();
    }
    
    // A method to add folder for monitoring, it will check for its uniqueness and existance
    public boolean addFolderForMonitoring(String folderPath)
    {
        boolean added = false;
        try
        {
            File folder = new File(folderPath);
            if(folder.exists())
            {
                // The baseline is the time at registration, so earlier changes are not reported.
                Long dtLastModified = folder.lastModified();
                synchronized (hashTableLock) 
                {
                    if(foldersToWatch.containsKey(folderPath) == false)
                    {
                        foldersToWatch.put(folderPath, dtLastModified);
                        added = true;
                        foldersAdded++;
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return added;
    }
   
    // check the timestamp of all folders being monitored and notify 
    // their registered listeneres
    public void run()
    {
        Enumeration keys = null;
        String folderPath = null;
        long dtLastModified = 0, nowDtLastModified = 0;
        
        int counter = 0;
        
        Hashtable foldersToWatchCopy;
        
        while (true)
        {
            try
            {
                // The whole pass, sleeps included, holds the lock, so addFolderForMonitoring from
                // other threads waits. folderChanged re-enters the lock on this thread and can add
                // folders mid-pass.
                synchronized (hashTableLock)
                {
                    // Iterate over a copy so the hashtable can be modified inside the loop
                    foldersToWatchCopy = new Hashtable(foldersToWatch);
                    
                    keys = foldersToWatchCopy.keys();
                    
                    // Example: 30 folders give a slice of 5, and since counter must exceed 5, the
                    // thread sleeps 10 s after every 6th folder. counter carries over between
                    // passes.
                    int foldersPerSlice =  foldersAdded / 6;
                    if(foldersPerSlice == 0)
                    {
                        foldersPerSlice = foldersAdded;
                    }
                    while(keys.hasMoreElements()) 
                    {
                        counter++;
                        
                        // Get the hash key for the folder being monitored
                        folderPath = (String)keys.nextElement();
                        
                        // Retrieve its last modified timestamp
                        dtLastModified = (Long)foldersToWatch.get(folderPath);
                        
                        // Get a File object for the folder path
                        File folder = new File(folderPath);
                        
                        if(folder.exists())
                        {
                            // Get the latest updated timestamp of the folder
                            nowDtLastModified = folder.lastModified();
                            if(nowDtLastModified > dtLastModified)
                            {
                                // Folder has changed, update the hashtable
                                // with the latest timestamp
                                foldersToWatch.put(folderPath, nowDtLastModified);
                                
                                // Notify the listeners that the folder has changed
                                folderChanged(folderPath);
                            }
                        }
                        else
                        {
                            // Folder has been deleted, remove it from the monitoring
                            // hashtable
                            folderDeleted(folderPath);
                            foldersToWatch.remove(folderPath);
                            // Keeps the live count that sets the slice size.
                            foldersAdded--;
                        }
                        if ( counter > foldersPerSlice )
                        {
                            counter    = 0;
                            
                            Thread.sleep( sleepFrequency );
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
    
    public void folderDeleted(String folderPath)
    {
        System.out.println("Folder was deleted " + folderPath);
        
        inotifyList.add(folderPath);
    }
    
    public void folderChanged(String folderPath)
    {
        System.out.println("Folder has changed " + folderPath);
        inotifyList.add(folderPath);
        
        // Traverse the contents of the folder and see if there is an addition of a new folder
        Stack dirStack = new Stack();
        // Depth-first scan. Only newly registered subfolders are descended, because already
        // watched ones get their own timestamp checks.
        dirStack.push(new File(folderPath));
        
        while(dirStack.empty() == false)
        {
            File iterateFile = (File) dirStack.pop();
            File [] filesAndDirs = Util.cleanListFiles(iterateFile);
            
            if ( filesAndDirs == null ) continue;

            for(int i = 0; i < filesAndDirs.length; i++) {
                if(filesAndDirs[i].isFile() == false) 
                {
                    // Add this as a new folder to monitor
                   boolean newFolder =  addFolderForMonitoring(filesAndDirs[i].getAbsolutePath());
                   
                   if(newFolder)
                   {
                        // Add this directory to the stack to scan its subfolders too
                        dirStack.push(filesAndDirs[i]);
                        // Queues the parent of each new subfolder, once per new subfolder, so the
                        // same parent can appear several times.
                        inotifyList.add(iterateFile.getAbsolutePath());
                   }
                    
                }
            }
        }
    }
}
