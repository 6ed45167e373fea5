/*
 * Process-wide holder for the Application passed to init, used to supply the context, the default
 * font path and a cached screen-size class. getContext throws ExceptionInInitializerError until
 * init has stored an application. getScreenSize computes the size class once from the resource
 * configuration and reuses it afterwards. The font loaders return null when no path is available,
 * and loadTypeface falls back to the default path when its argument is empty.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;

import io.github.inflationx.calligraphy3.TypefaceUtils;

public abstract class AppHelper {

    private static Application app;
    private static String defaultFontPath;
    private static int screenLayout;
    private static boolean initialized;

    /**
     * 获取屏幕尺寸
     *   1 : Small / Normal
     *   2 : Large
     *   3 : XLarge
     */
    private static int screenSizeOf(Context context) {
        int layoutSize = Configuration.SCREENLAYOUT_SIZE_MASK & context.getResources().getConfiguration().screenLayout;
        if (layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Masking keeps only the size bits of screenLayout. SIZE_LARGE gives 2 and SIZE_XLARGE
            // gives 3, while small, normal or undefined sizes give 1.
            return layoutSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE ? 3 : 2;
        } else {
            return 1;
        }
    }

    private static void checkInit() {
        if (app == null) throw new ExceptionInInitializerError("请先在全局Application中调用 XUI.init() 初始化！");
    }

    //获取ApplicationContext
    public static Context getContext() {
        checkInit();
        return app;
    }

    public static boolean isTablet() {
        // Calls getScreenSize twice, but after the first computation both calls read the cached
        // value.
        return getScreenSize() == 2 || getScreenSize() == 3;
    }

    public static String getDefaultFontPath() {
        return defaultFontPath;
    }

    public static Typeface loadDefaultTypeface() {
        return !TextUtils.isEmpty(defaultFontPath) ? TypefaceUtils.load(getContext().getAssets(), defaultFontPath) : null;
    }

    public static Typeface loadTypeface(String fontPath) {
        if (TextUtils.isEmpty(fontPath)) {
            fontPath = defaultFontPath;
        }

        return !TextUtils.isEmpty(fontPath) ? TypefaceUtils.load(getContext().getAssets(), fontPath) : null;
    }

    public static int getScreenSize() {
        // Once initialized, the cached class is returned, and configuration changes made later are
        // not read again.
        if (initialized) {
            return screenLayout;
        } else {
            screenLayout = screenSizeOf(getContext());
            initialized = true;
            return screenLayout;
        }
    }

    //需要尽早调用，在Application中
    public static void init(Application app) {
        // Must run before getContext, getScreenSize or any font loading. A later call replaces the
        // stored application but not a screen size that is already cached.
        AppHelper.app = app;
    }
}
