package CalbeVo.FileSystemWatcher;

/**
 * JNI for making native Win API calls.
 */
final class FileSystemWatcherNative
{
    /**
     * These values match the Win32 constants of the same names.
     */
    final static int INFINITE = -1;
    final static int WAIT_FAILED = -1;
    final static int WAIT_ABANDONED = 0x00000080;
    final static int WAIT_OBJECT_0 = 0x00000000;
    final static int WAIT_TIMEOUT = 0x00000102;

    static {
        // A missing library raises UnsatisfiedLinkError. That is an Error, so it passes this catch
        // and class initialization fails.
        try {
            System.loadLibrary("FileSystemWatcher");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wrapper for <b>FindFirstChangeNotification</b> Win API.
     * @param path Specifies a directory to be monitored for changes.
     * @param watchSubtree Specifies whether monitoring should include subdirectories.
     * @param notifyFilter Specifies filters that are set to monitor files and folders.
     * @return Returns a handle for subsequent calls to <b>WaitForSingleObject</b>.
     * @throws java.lang.Exception If function fails.
     */
    native static long FindFirstChangeNotification(String path,
            boolean watchSubtree, int notifyFilter) throws Exception;

    /**
     * Wrapper for native <b>FindNextChangeNotification</b> Win API.
     * @param handle The handle returned by a previous call to
     * <b>FindFirstChangeNotification</b>.
     * @throws java.lang.Exception If function fails.
     */
    native static void FindNextChangeNotification(long handle) throws Exception;

    /**
     * Wrapper for native <b>FindCloseChangeNotification</b> Win API.
     * @param handle The handle to be closed.
     * @throws java.lang.Exception If function fails.
     */
    native static void FindCloseChangeNotification(long handle) 
        throws Exception;

    /**
     * Wrapper for native <b>WaitForSingleObject</b> Win API.
     * @param handle The handle returned by <b>FindFirstChangeNotification</b> or
     * <b>FindNextChangeNotification</b>.
     * @param millis The time interval to wait in milliseconds or <b>INFINITE</b>.
     * @return Returns one of the results <b>WAIT_ABANDONED</b>,
     * <b>WAIT_OBJECT_0</b>, <b>WAIT_FAILED</b> or <b>WAIT_TIMEOUT</b>.
     */
    native static int WaitForSingleObject(long handle, int millis);
    
    
    /**
     * FileSystemWatcher reads the result as '|'-separated names relative to dirPath. A thrown
     * exception ends its watch loop.
     */
    native static String ReadDirectoryChangesW(String dirPath, boolean
            recursive, int notifyFilters) throws Exception;
}
