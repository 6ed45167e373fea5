/*
 * Streams the body of an HTTP GET into dir/name through one shared OkHttp client. It reports
 * through DownloadCallback on OkHttp's callback threads, so a caller that touches views must
 * switch threads itself, as ImageDownloader does.
 */
package theme;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a folder. The callback hears on OkHttp's thread: the percentage as it
 * comes, then the file, or the error.
 */
public class ApkDownloader {

    public interface DownloadCallback {
        void onProgress(int progress);

        void onError(Exception e);

        void onSuccess(File file);
    }

    /**
     * One instance and one client for the app, so all downloads share OkHttp's connection pool and
     * dispatcher.
     */
    private static final ApkDownloader INSTANCE = new ApkDownloader();

    private final OkHttpClient client = new OkHttpClient();

    public static ApkDownloader instance() {
        return INSTANCE;
    }

    public void download(String url, String dir, String name, DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, name);
                try (ResponseBody body = response.body()) {
                    // A reply that is not 2xx becomes an IOException before the output file is
                    // opened, so onError is reported and nothing is written.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    FileUtils.createOrExistsDir(dir);
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported at all. Example: 4096 of 16384 bytes gives 4096*100/16384 = 25.
                    long total = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                callback.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                } catch (IOException e) {
                    callback.onError(e);
                    // Returning here keeps onSuccess from following an error.
                    return;
                }
                // Reached only after both streams are closed, so the file is complete.
                callback.onSuccess(file);
            }
        });
    }
}
