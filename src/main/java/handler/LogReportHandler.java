package handler;

import com.blankj.utilcode.util.LogUtils;

import tracking.TrackingConfigBuilder;

/**
 * Writes the update library's failures to the log.
 */
public class LogReportHandler implements TrackingConfigBuilder.ErrorHandler {
    @Override
    public void onError(int code, String message) {
        // Warning level. CrashReportHandler logs the same arguments as errors.
        LogUtils.w("update", code, message);
    }
}
