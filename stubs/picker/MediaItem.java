/*
 * Stand-in for the FileOperator selector's result (ando.file.selector.FileSelectResult), which no
 * registry here serves: one picked file.
 */
package picker;

import android.net.Uri;

public class MediaItem {
    private final Uri uri;

    public MediaItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
