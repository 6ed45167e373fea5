/*
 * Wraps ApkDownloader for subscribers: progress is dropped, and the error or the result is
 * reposted to the main thread.
 */
package theme;

import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;

/**
 * Downloads an image into a folder through ApkDownloader and tells the subscriber on the main
 * thread.
 */
public class ImageDownloader {

    /**
     * One shared instance; it holds no state.
     */
    private static final ImageDownloader INSTANCE = new ImageDownloader();

    public static ImageDownloader instance() {
        return INSTANCE;
    }

    public void download(String url, String dir, String name, DownloadSubscriber subscriber) {
        ApkDownloader.instance().download(url, dir, name, new ApkDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(Exception e) {
                ThreadUtils.runOnUiThread(() -> subscriber.onError(e));
            }

            @Override
            public void onSuccess(File file) {
                // Result and completion run in one posted task, so onComplete always follows
                // onResult directly, and neither runs after an error.
                ThreadUtils.runOnUiThread(() -> {
                    subscriber.onResult(new DownloadResult(file));
                    subscriber.onComplete();
                });
            }
        });
    }
}
