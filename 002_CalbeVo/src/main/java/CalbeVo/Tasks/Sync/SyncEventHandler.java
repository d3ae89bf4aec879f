/*
 * Loops forever, waking once a second to call handleSyncEvents on the parent download thread; an
 * exception is printed and the loop goes on with the next tick.
 */
package CalbeVo.Tasks.Sync;

import java.util.concurrent.LinkedBlockingQueue;

// Periodically lets the download thread handle pending sync events
public class SyncEventHandler extends Thread
{
    private SyncDownloadThread syncDownloadThread = null;
    private LinkedBlockingQueue<String> inotifyHandleList = null;
    
    
    
    public SyncEventHandler (SyncDownloadThread parent)
    {
        syncDownloadThread = parent;
    }
    
    public void run ()
    {
        while (true)
        {
            try
            {                 
                // The sleep comes before the call, so the first handling pass happens one second
                // after the thread starts.
                Thread.sleep(1000);
                syncDownloadThread.handleSyncEvents();
            } 
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        } // while(true)

    } // run
    
    
    
    
}
