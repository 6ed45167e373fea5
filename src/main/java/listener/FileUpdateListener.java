package listener;

/**
 * Told when a file was written over, with its path.
 */
public interface FileUpdateListener {
    void onFileUpdated(String path);
}
