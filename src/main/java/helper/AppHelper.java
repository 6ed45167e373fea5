package helper;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPStaticUtils;

import app.theme.AppLauncher;

/**
 * Opens links in the in-app browser and names the output folder chosen in AppSettings.
 */
public final class AppHelper {

    private AppHelper() {
    }

    public static void openUrl(String url) {
        AppLauncher.openWebPage(url);
    }

    /** The folder AppSettings stored under "savePath"; the Download folder until one is chosen. */
    public static String getOutDir() {
        // Until a savePath is stored, every call falls back to the Download path that PathUtils
        // gives.
        return SPStaticUtils.getString("savePath", PathUtils.getExternalDownloadsPath());
    }
}
