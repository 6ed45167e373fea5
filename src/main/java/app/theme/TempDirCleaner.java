package app.theme;

import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * Tidies the output of the extract screens.
 */
public abstract class TempDirCleaner {
    /**
     * Removes each output folder that ended up empty; one that holds files is kept. The paths are
     * relative to shared storage, like a MediaStore RELATIVE_PATH (Download/<App>/<name>_123/短信/).
     */
    public static void clean(List<String> dirs) {
        File root = Environment.getExternalStorageDirectory();
        for (String dir : dirs) {
            File folder = new File(root, dir);
            String[] names = folder.list();
            // list() is null for a missing path or a non-folder, so those are skipped. Only a
            // folder with no entries at all is deleted.
            if (names != null && names.length == 0) {
                folder.delete();
            }
        }
    }
}
