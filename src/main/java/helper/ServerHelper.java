package helper;

import android.net.Uri;

import com.blankj.utilcode.util.SPStaticUtils;

/**
 * Where the app reaches its servers. The setting "server" (a base URL, e.g.
 * http://127.0.0.1:8765) stands for every host the code names; unset, each address stays as the
 * code names it.
 */
public final class ServerHelper {

    private ServerHelper() {
    }

    /** The address to use for a URL, or for a bare host name to ping, that the code names. */
    public static String url(String address) {
        String server = SPStaticUtils.getString("server", "");
        if (server.isEmpty()) {
            return address;
        }
        Uri uri = Uri.parse(address);
        return uri.getScheme() == null ? Uri.parse(server).getHost() : server + uri.getEncodedPath();
    }
}
