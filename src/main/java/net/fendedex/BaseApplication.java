package net.fendedex;

import android.app.Application;

/**
 * Base of the app's Application; subclasses pass their start-up flags.
 */
public class BaseApplication extends Application {

    private final int flags;

    public BaseApplication(int flags) {
        super();
        // Set once here. getFlags returns the value unchanged.
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
