/*
 * Stand-in for the phone's MediaStore provider (authority "media"), which Robolectric lacks. The
 * host (the start command and the tests) registers it; an insert makes a file at
 * <root>/<RELATIVE_PATH>/<DISPLAY_NAME>, where root is the system property mediastore.root or
 * else the external storage folder, and the returned Uri opens that file.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each inserted file in an in-memory list whose position plus one is the returned Uri's id,
 * so ids run 1 to n, and query or openFile of an id out of that range finds nothing. Unlike the
 * phone's MediaStore, query ignores projection, selection and order and always gives these three
 * columns.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<File> files = new ArrayList<>();

    public static File root() {
        String root = System.getProperty("mediastore.root");
        return root == null || root.isEmpty() ? Environment.getExternalStorageDirectory() : new File(root);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File file = new File(new File(root(), dir == null ? "" : dir), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        files.add(file);
        return ContentUris.withAppendedId(uri, files.size());
    }

    private synchronized File fileOf(Uri uri) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return files.get((int) id - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA});
        try {
            File file = fileOf(uri);
            cursor.addRow(new Object[]{ContentUris.parseId(uri), file.getName(), file.getAbsolutePath()});
        } catch (FileNotFoundException | NumberFormatException ignored) {
            // a collection Uri or an unknown id lists nothing
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The phone's MediaStore gives the item's MIME type; this stub always gives null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // delete and update change nothing and return 0, where the phone's MediaStore removes or
        // changes rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
