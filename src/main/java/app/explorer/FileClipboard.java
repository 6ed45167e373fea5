package app.explorer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the files from one cut or copy until a paste clears them.
 */
public class FileClipboard {

    /**
     * NONE holds only before the first copy or cut and after a paste.
     */
    private enum ClipMode {
        NONE,
        CUT,
        COPY
    }

    private File sourceDir = null;
    private ClipMode mode = ClipMode.NONE;
    private List items = new ArrayList<>();

    /**
     * The list is kept by reference, not copied, and paste clears it, so the caller's list is
     * emptied too. With an empty list the previous source folder is kept.
     */
    public void copy(List files) {
        if (!files.isEmpty()) {
            this.sourceDir = ((FileItem) files.get(0)).getParentFile();
        }
        this.mode = ClipMode.COPY;
        this.items = files;
    }

    /**
     * Same as copy, except that paste passes true to copyTo, so the files are moved.
     */
    public void cut(List files) {
        if (!files.isEmpty()) {
            this.sourceDir = ((FileItem) files.get(0)).getParentFile();
        }
        this.mode = ClipMode.CUT;
        this.items = files;
    }

    /**
     * True when the file is a listed item or lies under one by path prefix, or is the source
     * folder. Without a source folder, as before any copy or cut and after paste, only the items count.
     */
    public boolean isInClipboard(File file) {
        for (FileItem item : (List<FileItem>) items) {
            if (file.getAbsolutePath().startsWith(item.getAbsolutePath())) {
                return true;
            }
        }
        return sourceDir != null && sourceDir.compareTo(file) == 0;
    }

    public boolean isCopyMode() {
        return this.mode == ClipMode.COPY;
    }

    public boolean isCutMode() {
        return this.mode == ClipMode.CUT;
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * An exception ends the loop early and leaves the later items unpasted, yet the clipboard is
     * still reset below.
     */
    public boolean paste(FileItem targetDir) {
        boolean success = true;
        try {
            for (Object item : this.items) {
                // The non-short-circuit & keeps copying after a failure while remembering it.
                success = ((FileItem) item).copyTo(targetDir, this.mode == ClipMode.CUT) & success;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reset runs whether the paste succeeded or failed, so a failed paste can't be retried
        // from the clipboard.
        this.items.clear();
        this.mode = ClipMode.NONE;
        this.sourceDir = null;
        return success;
    }

    /**
     * Check if any items in clipboard still exist in the file system
     */
    public boolean hasExistingItems() {
        for (FileItem item : (List<FileItem>) items) {
            if (item.exists()) {
                return true;
            }
        }
        return false;
    }
}
