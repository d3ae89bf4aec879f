/*
 * Downloads one object into a target file on its own thread, then reports the outcome to the
 * parent download thread. After either outcome, the file's entry is removed from the current
 * transfer list. A failure is queued as a failed download. A success marks the sync event as
 * handled and sets the file's overlay icon to complete.
 */
package CalbeVo.Tasks.Sync;

import RenlaRen.DataSet.EFSObject;

import CalbeVo.OverlayThread;
import CalbeVo.TrunkInterface;

import java.io.File;

public class SyncDownloadWorker extends Thread
{
    private SyncDownloadThread syncDownloadThread = null;
    private File workOnFile = null;
    private EFSObject downloadObject;
    private long iEventID = 0;
    
    public SyncDownloadWorker(SyncDownloadThread parent, EFSObject efsObject, File targetFile, long eventID)
    {
        syncDownloadThread = parent;
        workOnFile = targetFile;
        downloadObject = efsObject;
        iEventID = eventID;
    } 

    public void run()
    {
        try
        {
            System.out.println("Downloading " + downloadObject.getLocalObjectPath() + "(" + downloadObject.getObjectUUID().getGuid()  + ")");
            boolean downloadSuccess = syncDownloadThread.getEFSObject(downloadObject, workOnFile);
            syncDownloadThread.getTrunkInterface().accessCurrentTransferList(workOnFile.getAbsolutePath(), TrunkInterface.deleteCurrentTransferList, 3);
            if(!downloadSuccess)
            {
                syncDownloadThread.insertFailedDownloads(downloadObject);
            }
            else
            {
                syncDownloadThread.markEventAsHandled(iEventID);                
                syncDownloadThread.getOverlayUtil().propagateChange(workOnFile, OverlayThread.ICON_STATE_COMPLETE);
            }
        }
        catch(Exception ex){ex.printStackTrace();}
        finally
        {
            // This runs even when the download throws, so each started worker lowers the parent's
            // worker count by exactly one.
            syncDownloadThread.updateSyncDownloadWorkersCount(-1);
        }        
     
    }// run
}
