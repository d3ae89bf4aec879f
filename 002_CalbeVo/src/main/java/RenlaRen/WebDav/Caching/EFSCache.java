/*
 * Manages the local disk cache: files in the temp directory whose names contain the cache
 * extension, kept under a size limit derived from free disk space. Constructing an instance
 * measures free space, sets the limit, and starts a thread that trims the cache about every 100
 * seconds. On its first pass that thread also resumes uploads recorded in upload task files.
 * Trimming goes through deleteFile, which keeps files younger than two hours that still map to a
 * repository object. Percentage, sync frequency and proxy settings are static and persisted
 * through EFSCachePersist.
 */
package RenlaRen.WebDav.Caching;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Components.UploadTaskConfig;
import RenlaRen.WebDav.HandlerBase;
import RenlaRen.WebDav.Impl.EFSGenericObject;
import RenlaRen.WebDav.Impl.EFSInterface;
import RenlaRen.WebDav.Impl.EFSUrlName;
import RenlaRen.WebDav.Util.FreeSpace;
import RenlaRen.WebDav.Util.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class EFSCache implements Runnable
{
   EFSObject root = null;
   private boolean cachingEnabled = true;
   private boolean persistentCache = true;
   /**
    * Percent of free disk space the cache may use. getDefaultPercentage refreshes it whenever the
    * config file reads.
    */
   private static int defaultPercentage = 10;
   /**
    * Floor for the sync frequency; getSyncFrequency never returns less than this.
    */
   private static int defaultSyncFrequency = 300;
   /**
    * -1 means not loaded yet; getSyncFrequency fills it on first use.
    */
   private static int syncFrequency = -1;
   private static long freeSpace = 0;
   /**
    * Used as the limit only until initializeDefaultCacheSize, called from the constructor,
    * overwrites it.
    */
   private static long defaultCacheSize = 10000000; // Measured in  Bytes
   private EFSInterface efsInterface = null;
   EFSCachePersist efsPersist = null;

   private Thread runner = null;

   /**
    * Set on the first call to processIncompleteUploads, so the loop resumes uploads only once per
    * instance.
    */
   private boolean uploadsProcessed = false;


   /**
    * The limit is computed before the thread starts, so the first cleanup already uses the
    * free-space-based size.
    */
   public EFSCache(EFSInterface efsIntf)
   {
      efsInterface = efsIntf;
      initializeDefaultCacheSize();

      efsPersist = new EFSCachePersist();
	  
	  runner = new Thread(this);
	  runner.start();
   }

   public boolean iscachingEnabled()
   {
      return cachingEnabled;
   }

   public void setcachingEnabled(boolean cachingOn)
   {
      cachingEnabled = cachingOn;
   }

   /**
    * Sums the sizes of all cache files and returns at once if the total is under the limit.
    * Otherwise it deletes oldest first, subtracts only the sizes of files actually deleted, and
    * stops once the total drops below the limit. Example: limit 100 MB and files of 60, 50 and 40
    * MB from oldest to newest (150 MB total); deleting the 60 MB file leaves 90 MB and stops.
    */
   public void cleanupCache()
   {
      long totalCacheSize = 0;

      File dir = EFSObject.getTempDir();
      FilenameFilter filter = new FilenameFilter()
      {
         public boolean accept(File dir, String name)
         {
            return name.indexOf(EFSObject.getCacheExtension()) != -1;
         }
      };

      File [] files = dir.listFiles(filter);

      for (int i = 0; i < files.length; i++)
      {
         totalCacheSize += files[i].length();
      }

      if (totalCacheSize < getDefaultCacheSize())
      {
         return;
      }
      
      TreeMap<Long, File> fileMap = sortFilesByModifiedDate(files);

      Iterator<Long> it = fileMap.keySet().iterator();

      while (it.hasNext())
      {
         File currFile = fileMap.get(it.next());
         Util.debug("Cleaning up cache.  Now caching " + totalCacheSize + " bytes. " +
                 " MaxCacheSize = " + getDefaultCacheSize() + " bytes.");
         Util.debug("Removing from cache: " + currFile.getName() + 
			" size = " + currFile.length() + " bytes.  Age(h:m:s): " + timeSince(currFile.lastModified()));

         // The length is taken before the delete, because a deleted file reports length 0.
         long cfl = currFile.length();
		 boolean result = deleteFile(currFile);

         if (result)
         {
			 long x = totalCacheSize;
            totalCacheSize -= cfl;
            Util.debug("Successful delete, caching reduced by " + cfl + " from " + x + " to " + totalCacheSize);

            if (totalCacheSize < getDefaultCacheSize())
            {
               break;
            }
         }
      }

   }

   /**
    * Uses the same limit check as cleanupCache, but deletes the largest files first and checks the
    * total after every attempt, whether or not it succeeded.
    */
   public void cleanupCacheByLength()
   {
      long totalCacheSize = 0;

      File dir = EFSObject.getTempDir();
      FilenameFilter filter = new FilenameFilter()
      {
         public boolean accept(File dir, String name)
         {
            return name.indexOf(EFSObject.getCacheExtension()) != -1;
         }
      };

      File [] files = dir.listFiles(filter);
      SortedMap fileMap = sortFilesByLength(files);

      for (int i = 0; i < files.length; i++)
      {
         totalCacheSize += files[i].length();
      }

      //Get the largest files and remove them until the total cached file size is below prescribed size
      Object [] filesByLength = fileMap.values().toArray();
      if (totalCacheSize < getDefaultCacheSize())
      return;

      // The map's values are in ascending length, so walking backward visits the largest file
      // first.
      for (int i = filesByLength.length - 1; i >= 0; i--)//files must be deleted in reverse order it decending order of length
      {
         File currFile = (File) filesByLength[i];

         Util.debug("Cleaning up cache total Cache = " + totalCacheSize + " MaxCacheSize = " + getDefaultCacheSize());
         Util.debug("Cleaning up cache file = " + currFile.getName() + " size = " + currFile.length());

         long cfl = currFile.length();
         boolean result = deleteFile(currFile);

         if (result)
         {
            totalCacheSize -= cfl;
         }

         if (totalCacheSize < getDefaultCacheSize())
         {
            break;
         }
      }
   }

   /**
    * Goes through deleteFile, so mapped cache files newer than two hours survive; deleteCache
    * removes every matching file without that check.
    */
   public void clearCache()
   {
      File dir = EFSObject.getTempDir();
      FilenameFilter filter = new FilenameFilter()
      {
         public boolean accept(File dir, String name)
         {
			return name.indexOf(EFSObject.getCacheExtension()) != -1;
         }
      };

      File [] files = dir.listFiles(filter);

      for (int i = 0; i < files.length; i++)
      {
         Util.debug("Clearing up cache file = " + files[i].getName());
         deleteFile(files[i]);
      }
   }

   /**
    * Static and without the repository lookup, so it needs no instance; delete failures are
    * ignored.
    */
   public static void deleteCache()
   {
      File dir = EFSObject.getTempDir();
      FilenameFilter filter = new FilenameFilter()
      {
         public boolean accept(File dir, String name)
         {
            return name.indexOf(EFSObject.getCacheExtension()) != -1;
         }
      };

      File [] files = dir.listFiles(filter);

      for (int i = 0; i < files.length; i++)
      {
         Util.debug("Deleting cache file = " + files[i].getName());
         files[i].delete();
      }
   }

   public static String getCacheDirectory()
   {
      return EFSObject.getTempDir().getAbsolutePath();
   }

   /**
    * Rereads the config file on every call. If the file is missing or unparsable, it returns the
    * percentage already held (10 at start).
    */
   public static int getDefaultPercentage()
   {
      if (EFSCachePersist.readCacheConfigFile())
      {
         defaultPercentage = EFSCachePersist.getCachePercentage();
      }
      return defaultPercentage;
   }

   public static void setDefaultPercentage(int defaultPercentage)
   {
      EFSCache.defaultPercentage = defaultPercentage;
      EFSCachePersist.writeCacheConfigFile(defaultPercentage);
   }

   /**
    * Loads only while the value is -1: from the sync file if it reads, otherwise from the default.
    * Any result below 300 is raised to 300 and kept, e.g. a stored 60 returns 300.
    */
   public static int getSyncFrequency()
   {
      if ( syncFrequency == -1 && EFSCachePersist.readSyncConfigFile())
      {
         syncFrequency = EFSCachePersist.getSyncFrequency();
      }
      else if (syncFrequency == -1)
      {
         syncFrequency = defaultSyncFrequency;
      }

      if (syncFrequency < defaultSyncFrequency)
      {
         syncFrequency = defaultSyncFrequency;
      }

      return syncFrequency;
   }

   /**
    * Stores and persists the value as given. A value under 300 is raised by the next
    * getSyncFrequency call, while the file keeps the original.
    */
   public static void setSyncFrequency(int syncFrequency)
   {
      EFSCache.syncFrequency = syncFrequency;
      EFSCachePersist.writeSyncConfigFile(syncFrequency);
   }

   public static void setProxySettings(String proxyName, String proxyPort, String userName, String password)
   {
      EFSCachePersist.writeProxyConfigFile(proxyName, proxyPort, userName, password);
   }

   public static long getFreeSpace()
   {
      return freeSpace;
   }

   public static void setFreeSpace(long freeSpace)
   {
      EFSCache.freeSpace = freeSpace;
   }

   /**
    * Loops forever: cleanup, then the one-time upload resume, then a 100-second sleep. An
    * interrupt is printed and the loop goes on.
    */
   public void run(){
	   while (true)
	   {
		   cleanupCache();

		   //Do uploads (resume) on the first time around
		   if (!uploadsProcessed)
		   {
			   processIncompleteUploads();
		   }
		   try
		   {
			   Thread.sleep(1000 * 100);
		   }
		   catch (Exception e)
		   {
			   e.printStackTrace();
		   }
	   } // End while loop
   }

   public static long getDefaultCacheSize()
   {
      return defaultCacheSize;
   }

   /**
    * Limit = free bytes × percentage / 100, e.g. 50,000,000,000 free bytes at 10% gives
    * 5,000,000,000 bytes. Multiplying before dividing avoids percentage/100 truncating to 0. The
    * measured free space is also kept for getFreeSpace.
    */
   public static void initializeDefaultCacheSize()
   {
      long cacheSpace = 0;

      FreeSpace cacheInterface =
         new FreeSpace(HandlerBase.getUserAgent());

      long freeSpace = cacheInterface.analyzeDrive(new File(getCacheDirectory()));
      cacheSpace = (freeSpace * getDefaultPercentage()) / 100;
      setDefaultCacheSize(cacheSpace);
      setFreeSpace(freeSpace);
   }

   public static void setDefaultCacheSize(long defaultCacheSize)
   {
      EFSCache.defaultCacheSize = defaultCacheSize;
   }

   public boolean deleteFile(File cacheFile)
   {
      return deleteFile(cacheFile, false); //Default is always !ruthless
   }

   /**
    * Files with no repository object are always deleted. Mapped files are deleted only when
    * ruthlessly is true or when their last change is at least 7,200,000 ms (two hours) old.
    * Returns true only if the file was removed; an IOException returns false.
    */
   public boolean deleteFile(File cacheFile, boolean ruthlessly) {
      try {
         EFSObject efsObject = efsInterface.findEFSObjectByCacheFile(cacheFile.getName());
         
         if (null == efsObject) {
            Util.debug("deleteFile(): efsObjectContainer is null, deleting" + cacheFile.getCanonicalPath()); 
            return verboseDelete(cacheFile);
         } 
         
         if (ruthlessly) {
            Util.debug("RUTHLESSLY deleting " + cacheFile.getName());
         }

         long oldEnough = 7200000;//two hours
         long now = System.currentTimeMillis();
         if (efsObject != null && !ruthlessly) {
            long age = (now - cacheFile.lastModified());
            if (age < oldEnough) {
               Util.debug("File " + cacheFile.getCanonicalPath() + " is new (" + convertMillis(age) + ")");
               Util.debug("-- not deleting.");
               return false;
            }
         }
         return verboseDelete(cacheFile);
      }
      catch (IOException e) {
         e.printStackTrace();
      }
      
      return false; // i.e. not deleted
   }


   boolean verboseDelete(File file)
   {
      boolean result = file.delete();
      Util.debug("Delete of " + file.getName() + 
	              " returns " + result);

      return result;
   }

   /**
    * Keys are lengths, and a taken key is bumped by one until it is free, so files of equal size
    * are all kept. Example: three 100-byte files get keys 100, 101 and 102.
    */
   private SortedMap sortFilesByLength(File [] files)
   {
      SortedMap fileMap = new TreeMap();

      for (int i = 0; i < files.length; i++)
      {
         long key = files[i].length();
         while (fileMap.containsKey(new Long(key)))
         {
            key++;
         }
         fileMap.put(new Long(key), files[i]);
      }

      return fileMap;
   }

   /**
    * Applies the same collision bumping to modification times, so files with equal timestamps keep
    * their order in the array.
    */
   private TreeMap<Long, File> sortFilesByModifiedDate(File [] files)
   {
      TreeMap<Long, File> fileMap = new TreeMap<Long, File>();

      for (int i = 0; i < files.length; i++)
      {
         long key = files[i].lastModified();
         while (fileMap.containsKey(new Long(key)))
         {
            key++;
         }
         fileMap.put(new Long(key), files[i]);
      }

      return fileMap;
   }

   private String timeSince(long time) {
	   return convertMillis(System.currentTimeMillis() - time);
   }

   /**
    * Splits a duration into unpadded hours, minutes and seconds, e.g. 3,725,000 ms gives 1:2:5.
    */
   private String convertMillis(long millis) {
	   long sec = millis / 1000;
	   long min = sec / 60;
	   sec %= 60;
	   long hours = min / 60;
	   min %= 60;	   
	   return new String(hours + ":" + min + ":" + sec);
   }
   
   /**
    * The flag is set first, so this runs at most once per instance.
    */
   private void processIncompleteUploads()
   {
      uploadsProcessed = true;
      File dir = EFSObject.getTempDir();
      FilenameFilter filter = new FilenameFilter()
      {
         public boolean accept(File dir, String name)
         {
            return name.indexOf(EFSObject.getUploadConfigExtension()) != -1;
         }
      };

      File [] files = dir.listFiles(filter);

      // Task files are replayed oldest first.
      TreeMap<Long, File> fileMap = sortFilesByModifiedDate(files);
      Iterator<Long> it = fileMap.keySet().iterator();

      while (it.hasNext())
      {
         File currFile = fileMap.get(it.next());

         //get the uuid for this file path by deserializing it
         EFSObject efsObject = UploadTaskConfig.read(currFile);
         EFSGenericObject res = null;

         // The resource URL is rebuilt from the stored object path under a fixed /TrunkDrive/
         // prefix. The resource is created before its parent folders are populated.
         String urlString = "/TrunkDrive/" + efsObject.getObjectPath();
         EFSUrlName url = new EFSUrlName(urlString, urlString, true, false);
         try
         {
            res = efsInterface.get_repository().createResource(url);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }

         //Create parents up the tree
         EFSUrlName parentUrl = url.getParent();
         String parentName = url.getParentStr();
         populateFoldersRecursively(url);


         File sourceFile = new File(
            efsObject.getLocalObjectPath());
         // Resumes only if the local source file still exists; otherwise the task file is deleted
         // so it is not replayed again.
         if (sourceFile.exists() )
         {
            Util.debug("Resuming upload for " + url.getName() + " To parent = " + parentUrl.getName());
            efsInterface.uploadEFSObject(efsObject.getObjectUUID().getGuid(), sourceFile,
               url.getParent().getName(), false);
         }
         else
         {
            Util.debug("Nothing to uplaod ...Deleting upload task file " + currFile.getName());
            currFile.delete();
         }
      }
   }

   /**
    * Recurses upward until it reaches an existing ancestor, then lists each missing level on the
    * way back down, so parents are listed before their children. An exception is printed and ends
    * that level's work.
    */
   private void populateFoldersRecursively(EFSUrlName url)
   {
      Util.debug("Populating folder " + url.getName());
      EFSUrlName parent = url.getParent();

      try
      {
         if (!efsInterface.get_repository().objectExists(parent))

        	 populateFoldersRecursively(parent);//First check my parent

         if (!efsInterface.get_repository().objectExists(url))//Then perform a listing
         {
            Util.debug("Listing folder " + parent.getName());
            efsInterface.list(parent);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

}
