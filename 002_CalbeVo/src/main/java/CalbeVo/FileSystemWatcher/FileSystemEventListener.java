package CalbeVo.FileSystemWatcher;

/**
 * Listener registered with FileSystemWatcher.addEventListener, called on the watcher's thread
 * with the path of each changed file.
 */
public interface FileSystemEventListener {
    void fileSystemChanged(String changedFilePath);
}
