package resolver;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.blankj.utilcode.util.Utils;

/**
 * Names of the files the pickers hand back as Uris.
 */
public final class UriNameResolver {

    private UriNameResolver() {
    }

    public static final class NameExtractor {

        private NameExtractor() {
        }

        /**
         * The display name the content provider gives, else the Uri's last path segment (a file
         * Uri); null for a null Uri.
         */
        public static String getFileName(Uri uri) {
            if (uri == null) return null;
            // The cursor is closed by try-with-resources; a null or empty cursor falls through to
            // the path.
            try (Cursor cursor = Utils.getApp().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex gives -1 when the provider has no display name column.
                    if (column >= 0 && cursor.getString(column) != null) return cursor.getString(column);
                }
            } catch (Exception ignored) {
                // a Uri no provider answers for is named by its path
            }
            // May itself be null when the Uri has no path.
            return uri.getLastPathSegment();
        }
    }
}
