/*
 * Turns native file-system events under chosen folders into path strings on a queue shared with
 * the caller. Each addFolderForMonitoring call registers a recursive JNotify watch for creations,
 * deletions, modifications and renames. Its callbacks append rootPath plus separator plus name to
 * the queue, and a rename appends the old path and then the new one. The constructor does not
 * start the thread.
 */
package CalbeVo.FileSystemWatcher;

import RenlaRen.WebDav.Util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyListener;

public class WindowsFileSystemWatcher extends Thread
{
  private Hashtable foldersToWatch = new Hashtable();
  private int foldersAdded = 0;
  private ArrayList deletedFolders = new ArrayList();
  private String hashTableLock = "HashTableLock";
  private ConcurrentLinkedQueue inotifyList = null;
  private int sleepFrequency = 10000;
  
  public WindowsFileSystemWatcher(ConcurrentLinkedQueue inotifyQueue)
  {
    inotifyList = inotifyQueue;
    
    // The GUID suffix makes the lock a separate String object per instance rather than the
    // interned literal shared by every holder of that text.
    hashTableLock += Util.getRandomGuid();
  }
  
  /**
   * Returns true only if the folder exists and addWatch returns without throwing; exceptions are
   * printed and yield false. Every modification is queued, with no filtering.
   */
  public boolean addFolderForMonitoring(final String folderPath)
  {
    boolean added = false;
    
    try
    {
      File folder = new File(folderPath);
      
      if (folder.exists())
      {
        Long folderTimeStamp = new Long(folder.lastModified());
        
        synchronized (hashTableLock)
        {
            int mask = JNotify.FILE_CREATED | JNotify.FILE_DELETED |
                       JNotify.FILE_MODIFIED | JNotify.FILE_RENAMED;

            boolean watchSubtree = true;
            
            JNotify.addWatch(folderPath, mask, watchSubtree, new JNotifyListener()
            {
              public void fileRenamed(int wd, String rootPath, String oldName,
                                      String newName)
              {
                inotifyList.add(rootPath + File.separator + oldName);
                inotifyList.add(rootPath + File.separator + newName);
              }

              public void fileModified(int wd, String rootPath, String name)
              {
                inotifyList.add(rootPath + File.separator + name);
              }

              public void fileDeleted(int wd, String rootPath, String name)
              {
                inotifyList.add(rootPath + File.separator + name);
              }

              public void fileCreated(int wd, String rootPath, String name)
              {
                inotifyList.add(rootPath + File.separator + name);
              }
            });
            added = true;
        }

      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return added;
  }
}
