/*
 * Scans one folder on its own thread through the parent upload thread's scanIterative. It passes
 * along the inotify and recursion flags, with false as the last argument.
 */
package CalbeVo.Tasks.Sync;

import java.io.File;

public class SyncFolderUploadThread extends Thread
{
    
    private SyncUploadThread syncUploadThread = null;
    private File workOnFolder;
    private boolean inotifyMode = false;
    private boolean recurse = false;
    
    public SyncFolderUploadThread(SyncUploadThread parent, File startFileLocation, boolean inotifyMode, boolean recurse)
    {
        syncUploadThread = parent;
        workOnFolder = startFileLocation;
        this.inotifyMode = inotifyMode;
        this.recurse = recurse;
    }
    
    public void run()
    {
        try
        {
            syncUploadThread.scanIterative(workOnFolder, inotifyMode, recurse, false);
        }
        catch(Exception ex){ex.printStackTrace();}
        finally
        {
            // This sits in finally so that the parent's worker count drops by one for this
            // folder's path even if the scan throws.
            syncUploadThread.incrementDecrementSyncWorkersCount(-1, workOnFolder.getAbsolutePath());
        }

    } // run    
    
}
