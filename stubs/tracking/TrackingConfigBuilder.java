/*
 * Stand-in for XUpdate's configuration (com.xuexiang.xupdate.XUpdate), which no registry here
 * serves: it holds the update settings and handlers the app gives it. Nothing in the app runs an
 * update through it, so it checks for no updates itself.
 */
package tracking;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackingConfigBuilder {

    /** Receives the update library's failures. */
    public interface ErrorHandler {
        void onError(int code, String message);
    }

    private static final TrackingConfigBuilder INSTANCE = new TrackingConfigBuilder();

    private boolean debug;
    private boolean wifiOnly;
    private boolean useGet;
    private boolean autoMode;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private ErrorHandler logHandler;
    private ErrorHandler crashHandler;
    private Application application;

    public static TrackingConfigBuilder get() {
        return INSTANCE;
    }

    public TrackingConfigBuilder debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public TrackingConfigBuilder wifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public TrackingConfigBuilder useGet(boolean useGet) {
        this.useGet = useGet;
        return this;
    }

    public TrackingConfigBuilder autoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    public TrackingConfigBuilder param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public TrackingConfigBuilder logHandler(ErrorHandler handler) {
        this.logHandler = handler;
        return this;
    }

    public TrackingConfigBuilder crashHandler(ErrorHandler handler) {
        this.crashHandler = handler;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }
}
