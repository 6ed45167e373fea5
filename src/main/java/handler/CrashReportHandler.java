package handler;

import com.blankj.utilcode.util.LogUtils;

import tracking.TrackingConfigBuilder;

/**
 * Reports the update library's fatal errors as errors in the log.
 */
public class CrashReportHandler implements TrackingConfigBuilder.ErrorHandler {
    @Override
    public void onError(int code, String message) {
        // Same tag and arguments as LogReportHandler, but logged at error level.
        LogUtils.e("update", code, message);
    }
}
