/*
 * Stand-in for the FileOperator library's initialiser (ando.file.FileOperator), which no registry
 * here serves: it keeps the application context and the debug flag for the file selector.
 */
package startup;

import android.app.Application;

public enum SdkInitializer {
    INSTANCE;

    private Application application;
    private boolean debug;

    public void init(Application application, boolean debug) {
        this.application = application;
        this.debug = debug;
    }

    public Application getApplication() {
        return application;
    }
}
