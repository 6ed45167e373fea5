package app.theme;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain HTTP GET requests, answered on okhttp's own threads.
 */
public abstract class HttpClientHelper {
    /**
     * One shared client serves every call, so its connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
