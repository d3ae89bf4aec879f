/*
 * Uploads a single file on its own thread through the parent upload thread. In inotify mode, a
 * successful upload sets the file's overlay icon to complete right away; otherwise no icon change
 * is made here.
 */
package CalbeVo.Tasks.Sync;

import CalbeVo.OverlayThread;

import java.io.File;

public class SyncWorker extends Thread
{
    
    private SyncUploadThread syncUploadThread = null;
    private File workOnFile = null;
    private boolean inotifyMode = false;
    
    public SyncWorker(SyncUploadThread parent, File uploadFile, boolean inotify)
    {
        syncUploadThread = parent;
        workOnFile = uploadFile;
        inotifyMode = inotify;
    }
    
    public void run()
    {
        try
        {
            boolean uploadResult = syncUploadThread.putEFSObject(workOnFile, inotifyMode);
            if(uploadResult && inotifyMode) // If inotify, propagate changes right away
            {
                syncUploadThread.getOverlayUtil().propagateChange(workOnFile, OverlayThread.ICON_STATE_COMPLETE);                
            }
        }
        catch(Exception ex){ex.printStackTrace();}
        finally
        {
            // Always lowers the parent's worker count for this path, whether the upload succeeded,
            // failed or threw.
            syncUploadThread.incrementDecrementSyncWorkersCount(-1, workOnFile.getAbsolutePath());
        }

    } // run    
    
}
