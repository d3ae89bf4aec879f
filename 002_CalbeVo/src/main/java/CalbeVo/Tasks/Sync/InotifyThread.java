/*
 * Polls the parent upload thread once a second and has it handle inotify changes whenever its
 * timeToRun check says so. The loop never ends, and an exception from either call is printed
 * before the next pass.
 */
package CalbeVo.Tasks.Sync;

import java.util.concurrent.LinkedBlockingQueue;

public class InotifyThread extends Thread
{

    private SyncUploadThread syncUploadThread = null;
    private LinkedBlockingQueue<String> inotifyHandleList = null; // Taken from the parent SyncUploadThread instance.


    public InotifyThread (SyncUploadThread parent)
    {
        syncUploadThread = parent;
        inotifyHandleList = parent.getInotifyHandleList();        
    }

    public void run ()
    {
        while (true)
        {
            try
            {
                Thread.sleep(1000);
                if(syncUploadThread.timeToRun())
                {
                    syncUploadThread.handleInotifyChanges();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }

    


}
