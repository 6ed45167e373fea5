/*
 * Lazily created singleton holding an image cache and a drawable. Both are built from the
 * application context on the first getInstance call, and later calls return the same instance.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.image.ImageCache;
import app.res.DrawableLoader;

public class ThemeIcons {

    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile ThemeIcons INSTANCE = null;
    private ImageCache imageCache;
    private Drawable icon;

    private ThemeIcons(Context context) {
        imageCache = new ImageCache(context);
        icon = DrawableLoader.load(context);
    }

    public static ThemeIcons getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ThemeIcons.class) {
                if (INSTANCE == null) {
                    // Uses the application context so the singleton holds no Activity, and the
                    // context passed on later calls is ignored.
                    INSTANCE = new ThemeIcons(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public Drawable getIcon() {
        return icon;
    }
}
