/*
 * Turns native file-system notifications into path strings for the rest of the program, and clears
 * icon decorations on items renamed out of an Everywhere folder. addFolderForMonitoring registers
 * recursive JNotify watches whose callbacks push paths onto the queue given to the constructor.
 * The constructor starts this thread at once. For the first instance only, its run method watches
 * the user's home folder for renames and records old/new path pairs in clearList. The inner
 * IconCleaner thread drains clearList every three seconds. The static initializer runs before any
 * watch is added and makes the native jnotify library loadable.
 */
package CalbeVo.FileSystemWatcher;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.TrunkInterface;
import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Wizard.ClearMacIconsThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyListener;

public class MacNativeFileSystemWatcher extends Thread
{
  private Hashtable foldersToWatch = new Hashtable();
  private int foldersAdded = 0;
  private ArrayList deletedFolders = new ArrayList();
  private String hashTableLock = "HashTableLock";
  private ConcurrentLinkedQueue inotifyList = null;
  private Hashtable clearList = new Hashtable();
  private int sleepFrequency = 10000;
  private static boolean watchHome = false;
  
  static
  {
    // jnotify's Linux part calls System.loadLibrary("jnotify"), which on Java 17 searches only the
    // java.library.path read at JVM start (neither System.load nor a changed property helps). So
    // the .so is copied out of the jnotify jar to a temp folder that is added to that search list.
    try
    {
      File dir = java.nio.file.Files.createTempDirectory("jnotify").toFile(), lib = new File(dir, "libjnotify.so");
      // deleteOnExit removes paths in reverse order of registration, so the library file is
      // deleted before its folder, which must be empty to be removed.
      dir.deleteOnExit(); lib.deleteOnExit();
      java.nio.file.Files.copy(JNotify.class.getResourceAsStream("/META-INF/native/linux64/libjnotify.so"), lib.toPath());
      // The JDK-internal search list is read and written through Unsafe, using the field's static
      // base and offset instead of normal reflective access.
      java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
      f.setAccessible(true);
      sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
      f = Class.forName("jdk.internal.loader.NativeLibraries$LibraryPaths").getDeclaredField("USER_PATHS");
      String[] paths = (String[]) unsafe.getObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f));
      // An array cannot grow, so a copy one slot longer is made, the temp folder goes in the last
      // slot, and the copy replaces the old array. Existing entries keep their search order ahead
      // of the new folder.
      paths = java.util.Arrays.copyOf(paths, paths.length + 1);
      paths[paths.length - 1] = dir.getPath();
      unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), paths);
    }
    catch (Exception ex)
    {
      // Any failure is only printed; class initialization still completes, just without the extra
      // search folder.
      ex.printStackTrace();
    }
  }
  
  public MacNativeFileSystemWatcher(ConcurrentLinkedQueue inotifyQueue)
  {
    inotifyList = inotifyQueue;
    // Appending a random GUID makes the lock a distinct String object per instance. The bare
    // literal is interned and would be one monitor shared by every instance and by the Windows
    // watcher.
    hashTableLock += Util.getRandomGuid();
    // The thread is started here, so callers must not call start again, which would throw
    // IllegalThreadStateException.
    start();
  }
  
  /**
   * Returns true only if the folder exists and JNotify.addWatch returns without throwing; errors
   * are printed and yield false. Each callback builds rootPath + separator + name, so consumers
   * get paths rooted at the watched folder.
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
                // A rename queues two entries, the old path first and then the new one.
                inotifyList.add(rootPath + File.separator + oldName);
                inotifyList.add(rootPath + File.separator + newName);
              }

              public void fileModified(int wd, String rootPath, String name)
              {       
                String strFilePath = rootPath + File.separator + name;
                
                // Modifications to paths that have an entry in TrunkInterface.macIconFiles are not
                // queued; creations, deletions and renames of those paths still are.
                if (TrunkInterface.macIconFiles.get(strFilePath) == null)
                inotifyList.add(strFilePath);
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
  
  public void launchMacIconCleaner()
  {
    try
    {
      System.out.println("Launching MacIconCleaner -----"); 
      // Starts MacIconCleaner in a separate java process, with the two bundle jars as classpath
      // and Everywhere as its only argument; launch failures are printed and ignored.
      String [] command = new String [5];      
      command[0] = "java";
      command[1] = "-classpath";
      command[2] = "/Applications/RenlaRen.app/Contents/Resources/Java/jnotify.jar:/Applications/RenlaRen.app/Contents/Resources/Java/Desktop.jar";
      command[3] = "CalbeVo.FileSystemWatcher.MacIconCleaner";
      command[4] = "Everywhere";
      RenlaRen.WebDav.Util.Util.executeCommand(command,true);  
    }
    catch(Exception ex)
    {
       ex.printStackTrace();
    }
  }
  
  public void run()
  {
    try
    {
      // watchHome is static, so only the first instance to reach this check sets up the home watch
      // and the cleaner; later instances skip the block and their run ends at once.
      if(!watchHome)
      {
        watchHome = true;
        String folderPath = System.getProperty("user.home");
        System.out.println("Adding MacIconCleanerWatch on " + folderPath);
      
        // The cleaner gets the same clearList that the rename listener below fills, making the two
        // threads producer and consumer of one Hashtable whose single put, get and remove calls
        // are synchronized.
        IconCleaner iconCleaner = new IconCleaner(clearList);
        iconCleaner.start();
      
        File folder = new File(folderPath);
      
        if (folder.exists())
        {
          Long folderTimeStamp = new Long(folder.lastModified());
        
          synchronized (hashTableLock)
          {
              int mask = JNotify.FILE_RENAMED;

              boolean watchSubtree = true;
            
              // Renames under the home folder are queued for the icon cleaner
              JNotify.addWatch(folderPath, mask, watchSubtree, new JNotifyListener()
              {
                public void fileRenamed(int wd, String rootPath, String oldName,
                                      String newName)
                {
                  // Entries are keyed by old path, so two renames from the same source before the
                  // cleaner's next pass leave only the latest destination.
                  clearList.put(rootPath + File.separator + oldName,rootPath + File.separator + newName);
                }
                public void fileModified(int wd, String rootPath, String name) {};
                public void fileDeleted(int wd, String rootPath, String name) {};
                public void fileCreated(int wd, String rootPath, String name) {};
              });
          }
        }
        
        // Keeps the thread alive; an interrupt during sleep throws InterruptedException, which the
        // catch below prints, ending the thread.
        while(true)
        {
          sleep(sleepFrequency);
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  private class IconCleaner extends Thread
  {
    private Hashtable clearList;
    
    public IconCleaner(Hashtable clearList)
    {
      this.clearList = clearList;
    }
  
    public void run()
    {
      while(true)
      {
        try
        {
          // Each pending old path is passed to fileRenamed with its new path and then removed, so
          // a recorded rename is handled once. An exception in a pass is printed and the outer
          // loop carries on.
          Enumeration e = clearList.keys();
          while(e.hasMoreElements())
          {
            String strOldPath = (String)e.nextElement();
            String strNewPath = (String)clearList.get(strOldPath);
            System.out.println("Cleanup on file  = " + strOldPath + " new = " + strNewPath);   
            fileRenamed(strOldPath,strNewPath);
            clearList.remove(strOldPath);
          }
          
          sleep(3000);
        }
        catch(Exception ex)
        {
          ex.printStackTrace();
        }
      }    
    }
    
    /**
     * Acts only on moves from a path containing Everywhere to one that does not. For example,
     * /Users/a/Everywhere/x.doc to /Users/a/Desktop/x.doc is cleaned, while a rename inside
     * Everywhere or into it does nothing.
     */
    public void fileRenamed(String sourcePath, String destinationPath)
    {
      try
      {
        if (sourcePath.equals(destinationPath))
          return;
        
        // Only items moved out of the Everywhere folder get their icons cleared
        if(sourcePath.indexOf("Everywhere") != -1 && destinationPath.indexOf("Everywhere") == -1)
        {
          System.out.println("MacIconCleanerWatch: Cleaning icon on " + sourcePath); 
          String overlayPrefs = RegistryPreferences.get("MacIconOverlays","");
          String labelsPrefs = RegistryPreferences.get("MacLabels","false");
          
          // An unset MacIconOverlays (default "") counts as enabled, but an unset MacLabels
          // defaults to "false" and counts as disabled. Only the exact strings "" or "true" enable
          // either one.
          boolean iconOverlayEnabled = false;
          
          if(overlayPrefs.equals("") || overlayPrefs.equals("true"))
            iconOverlayEnabled = true;
          
          boolean labelsEnabled = false;
        
          if(labelsPrefs.equals("") || labelsPrefs.equals("true"))
            labelsEnabled = true;

          // A destination that is not a regular file, such as a folder, is cleared on a new
          // ClearMacIconsThread; a regular file is cleared synchronously here. Overlays win: the
          // flag is true when overlays are on, false when only labels are on, and with neither
          // enabled nothing runs.
          if(!new File(destinationPath).isFile())
          {
            ClearMacIconsThread clearMacIconsThread = null;

            if(iconOverlayEnabled)
              clearMacIconsThread = new ClearMacIconsThread(new File(destinationPath),true);
            else if(labelsEnabled)
              clearMacIconsThread = new ClearMacIconsThread(new File(destinationPath),false);

            if(clearMacIconsThread != null)
              clearMacIconsThread.start();
          }
          else
          {
            if(iconOverlayEnabled)
              ClearMacIconsThread.clearMacIconsForFile(new File(destinationPath),true);
            else if(labelsEnabled)
              ClearMacIconsThread.clearMacIconsForFile(new File(destinationPath),false);
          }
        }
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }      
    }
  }
}
