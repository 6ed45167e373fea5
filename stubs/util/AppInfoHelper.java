/*
 * Stand-in for XUpdate's UpdateUtils.getVersionCode (not served here): the installed version code.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfoHelper {

    private AppInfoHelper() {
    }

    public static int getVersionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
