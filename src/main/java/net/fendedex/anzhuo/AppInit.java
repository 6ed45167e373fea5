/*
 * Application subclass that stores the application context for static access, initializes the
 * utility library, configures the tracking builder and then starts the SDK initializer, all in
 * onCreate. The tracking setup turns debug on and Wi-Fi-only off, uses GET, disables auto mode,
 * and attaches log and crash report handlers.
 */
package net.fendedex.anzhuo;

import android.app.Application;
import android.content.Context;

import startup.SdkInitializer;

import util.AppInfoHelper;

import handler.CrashReportHandler;
import handler.LogReportHandler;

import net.fendedex.BaseApplication;

import tracking.TrackingConfigBuilder;

import com.blankj.utilcode.util.Utils;

public class AppInit extends BaseApplication {
    /**
     * Stays null until onCreate runs, so getAppContext returns null if called before then.
     */
    private static Context appContext = null;

    public AppInit() {
        super(0);
    }

    public static void initStatistics(Application application) {
        // The app's version code and package name are sent as the versionCode and appKey
        // parameters.
        TrackingConfigBuilder.get().debug(true).wifiOnly(false).useGet(true).autoMode(false).param("versionCode", AppInfoHelper.getVersionCode(application)).param("appKey", application.getPackageName()).logHandler(new LogReportHandler()).crashHandler(new CrashReportHandler()).init(application);
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        // The preference and activity utilities that MainActivity uses only work after Utils.init,
        // so it runs before any activity is created.
        Utils.init(this);
        initStatistics(this);
        SdkInitializer.INSTANCE.init(this, false);
    }
}
