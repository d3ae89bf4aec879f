/*
 * Runs forever on its own thread. Each pass asks the parent upload thread to start monitoring and
 * then to handle its inotify list, and an exception from either call is printed before the loop
 * starts again.
 */
package CalbeVo.Tasks.Sync;

public class InotifyMonitorThread extends Thread
{

    private SyncUploadThread syncUploadThread = null;

    public InotifyMonitorThread (SyncUploadThread parent)
    {
        syncUploadThread = parent;
    }

    public void run ()
    {        
        while (true)
        {
            try
            {
                syncUploadThread.startMonitoring();
                syncUploadThread.handleInotifyList();
            } catch (Exception ex)
            {
                ex.printStackTrace();                
            }
        }

    } // run()

}
