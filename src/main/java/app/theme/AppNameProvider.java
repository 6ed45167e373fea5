package app.theme;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared path and file-list helpers.
 */
public abstract class AppNameProvider {

    /**
     * Returns the download directory path with a leading "/storage/emulated/0/" removed.
     *
     * @return download directory path suitable for user-facing status text
     */
    public static String getExternalPathWithoutPrefix() {
        String dir = AppLauncher.getDownloadDirName();
        String dirWOP;
        // Only this exact prefix with its trailing slash is removed. For example,
        // "/storage/emulated/0/Download/App" becomes "Download/App".
        if (dir.contains("/storage/emulated/0/")) {
            dirWOP = dir.replace("/storage/emulated/0/", "");
        } else {
            dirWOP = dir;
        }
        return dirWOP;
    }

    /**
     * Joins absolute file paths with a caller-provided separator.
     *
     * @param files files whose absolute paths should be joined
     * @param separator separator inserted between path entries
     * @param <T> file item type
     * @return joined path string
     */
    public static <T> String joinPaths(List<T> files, char separator) {
        StringBuilder path = new StringBuilder();

        for (int j = 0; j < files.size(); j++) {
            // Elements must be File instances; any other type throws ClassCastException.
            File file = (File) files.get(j);
            path.append(file.getAbsolutePath());
            // The separator goes only between entries, and an empty list gives "".
            if (j < files.size() - 1) {
                path.append(separator);
            }
        }
        return path.toString();
    }

    /**
     * Converts file objects into absolute path strings.
     *
     * @param files files to convert
     * @return absolute path list in input order
     */
    public static ArrayList<String> toPaths(List<File> files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }
}
