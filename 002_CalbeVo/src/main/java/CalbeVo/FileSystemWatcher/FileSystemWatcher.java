package CalbeVo.FileSystemWatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FileSystemWatcher watches a directory and, optionally, its subdirectories
 * for file changes through the native <b>ReadDirectoryChangesW</b> API and
 * notifies the registered listeners with the path of each changed file.
 */
public class FileSystemWatcher {
    private String dirPath;
    private int notifyFilter;
    private boolean includeSubdirectories;
    /**
     * Synchronized so listeners can be added or removed from other threads while the worker is
     * running.
     */
    private List listeners = Collections.synchronizedList(new ArrayList());
    private Worker worker = null;

    /**
     * Creates a new instance of FileSystemWatcher. Note, that this constructor
     * does not actually start the watcher thread.
     * @param dirPath Path to directory that needs to be watched for changes.
     * @param notifyFilter Represents a bit mask of filters for the underlying
     * call to <b>ReadDirectoryChangesW</b> API.
     * @param includeSubdirectories If true, directories that are subdirectories
     * of dirPath are also watched for changes.
     * @throws java.io.IOException If dirPath does not represent a directory.
     */
    public FileSystemWatcher(String dirPath, int notifyFilter,
            boolean includeSubdirectories) throws IOException {
        // The directory is checked only here. If it disappears later, the native call throws and
        // the worker ends.
        if (new File(dirPath).isDirectory() == false) {
            throw new IOException(dirPath + " is not a directory.");
        }
        this.dirPath = dirPath;
        this.notifyFilter = notifyFilter;
        this.includeSubdirectories = includeSubdirectories;
    }

    /**
     * Causes the current FileSystemWatcher object to start watching.
     * @throws java.lang.IllegalStateException If it's already in running state.
     */
    public synchronized void start() {
        if (worker != null) {
            throw new IllegalStateException("The FileSystemWatcher object "
                    + "is already in running state.");
        }
        worker = new Worker();
        // Daemon, so an active watcher does not keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Causes the current FileSystemWatcher object to stop watching for file changes.
     */
    public synchronized void stop() throws IllegalStateException {
        // Only sets a flag, which the worker reads after its current native call returns. Clearing
        // worker lets start be called again while the old thread may still be finishing.
        if (worker != null) {
            worker.requestTermination();
            worker = null;
        }
    }

    /**
     * Returns <b>true</b> if it's in running state; returns <b>false</b> otherwise.
     */
    public synchronized boolean isRunning() {
        // False as soon as stop has run, even if the old thread has not exited yet.
        return (worker != null && worker.isAlive());
    }

    /**
     * Adds the given FileSystemEventListener that is notified whenever changes occur.
     * @param l The FileSystemEventListener to add.
     */
    public void addEventListener(FileSystemEventListener l) {
        listeners.add(l);
    }

    /**
     * Removes the given FileSystemEventListener from the listeners list thereby
     * no longer notifying the listener for changes.
     * @param l The FileSystemEventListener to be removed.
     */
    public void removeEventListener(FileSystemEventListener l) {
        listeners.remove(l);
    }

    /**
     * Notifies all registered FileSystemEventListeners about the events.
     * @param changedFilePath The path of the file that was changed.
     */
    private void fireFileSystemEvent(String changedFilePath) {
        // Listeners run on the worker thread. An exception thrown by a listener reaches run and
        // ends the watch loop.
        Iterator i = new ArrayList(listeners).iterator();
        while (i.hasNext()) {
            ((FileSystemEventListener) i.next()).fileSystemChanged(changedFilePath);
        }
    }

    /**
     * Thread responsible for watching the directory structure for any changes.
     */
    private class Worker extends Thread {

        private boolean terminationRequested = false;
        private Long osHandle = null;

        /**
         * Synchronized together with isTerminationRequested, so the flag set by stop's thread is
         * visible to the worker.
         */
        private synchronized void requestTermination() {
            terminationRequested = true;
        }

        private synchronized boolean isTerminationRequested() {
            return terminationRequested;
        }

        /**
         * The termination flag is checked only after each native call returns. Each returned name
         * is joined to dirPath with a backslash: "C:\\data" plus "a.txt|sub\\b.txt" gives
         * "C:\\data\\a.txt" and "C:\\data\\sub\\b.txt".
         */
        public void run() {
            try {
                do {

                    String changedFile = FileSystemWatcherNative.
                            ReadDirectoryChangesW(dirPath,
                                                    includeSubdirectories,
                                                    notifyFilter);
                    // StringTokenizer skips empty tokens, so an empty result or "||" fires no
                    // events.
                    StringTokenizer st = new StringTokenizer(changedFile, "|");
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        fireFileSystemEvent(dirPath + "\\" + token);
                    }
                } while (isTerminationRequested() == false);
            } catch (Exception ex) {
                // Any exception ends the thread, after which isRunning reports false. No restart
                // is attempted.
                Logger.getLogger(FileSystemWatcher.class.getSimpleName()).log((Level.
                        WARNING), "Exception encountered.", ex);
            } finally {
                if (osHandle != null) {
                    try {
                        FileSystemWatcherNative.FindCloseChangeNotification(osHandle);
                    } catch (Exception ex) {
                        Logger.getLogger(FileSystemWatcher.class.getSimpleName()).
                                log((Level.WARNING),
                                "Unable to close file system watch handle.", ex);
                    }
                    osHandle = null;
                }
            }
        }

        protected void finalize() throws Throwable {
            if (osHandle != null) {
                FileSystemWatcherNative.FindCloseChangeNotification(osHandle);
            }
        }
    }
}
