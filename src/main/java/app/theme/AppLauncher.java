/*
 * Static helpers that prepare the app's external files folder and hand URLs to activities:
 * openWebPage sends a non-empty URL to the in-app WebBrowser through a "url" extra, while openUri
 * gives it to any ACTION_VIEW handler. Both return without doing anything on an empty or null URL.
 */
package app.theme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.File;

import net.fendedex.anzhuo.AppInit;
import net.fendedex.anzhuo.activity.Other.WebBrowser;

public abstract class AppLauncher {
    public static void ensureAppDir() {
        String baseDir = PathUtils.getExternalAppFilesPath();
        FileUtils.createOrExistsDir(baseDir + "/fendeDex");
    }

    public static String getDownloadDirName() {
        // Returns a relative path made of the standard downloads folder name, a separator and the
        // app's name, with no storage root in front.
        return Environment.DIRECTORY_DOWNLOADS + File.separator + AppUtils.getAppName();
    }

    public static void openWebPage(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        intent.setClass(AppInit.getAppContext(), WebBrowser.class);
        ActivityUtils.startActivity(intent);
    }

    public static void openUri(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityUtils.startActivity(intent);
    }
}
