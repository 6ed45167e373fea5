package app.theme;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies local files and in-memory images into MediaStore-backed storage.
 */
public abstract class FileSaver {

    /**
     * Copies a local file into MediaStore using the given path for its name and relative path.
     *
     * @param context Android context used to resolve the content resolver
     * @param fromPath source file path
     * @param toPath destination path stored in MediaStore metadata
     * @return inserted MediaStore uri (also when writing failed), or null if the source could not
     *         be opened or the insert failed
     */
    public static Uri copyToMediaStore(Context context, String fromPath, String toPath) {
        // The source is opened first, so a missing file returns null before any MediaStore entry
        // is inserted.
        try (FileInputStream inputStream = new FileInputStream(fromPath)) {
            ContentValues contentValues = buildContentValues(toPath);
            final ContentResolver cr = context.getContentResolver();
            // Entries go into the external Files collection. Name and folder come from toPath
            // through buildContentValues.
            final Uri uri = MediaStore.Files.getContentUri("external");
            if (cr == null) {
                return null;
            }
            // The entry exists from this point on, so a failure while copying still leaves an
            // inserted uri behind.
            Uri ret = cr.insert(uri, contentValues);
            if (ret == null) {
                return null;
            }
            try (OutputStream out = cr.openOutputStream(ret)) {
                final byte[] b = new byte[2048];
                int r;
                while ((r = inputStream.read(b)) != -1) {
                    if (out != null) {
                        out.write(b, 0, r);
                    }
                }
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
            }
            // This is returned even when the copy threw. Callers that need the data use isReadable
            // to check.
            return ret;
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    /**
     * Checks whether the inserted MediaStore entry can be opened and read back.
     *
     * @param context Android context used to resolve the content resolver
     * @param uri MediaStore uri to validate
     * @return true when the inserted entry is readable, otherwise false
     */
    public static boolean isReadable(Context context, Uri uri) {
        boolean ret = false;
        if (ObjectUtils.isEmpty(uri)) return false;
        try {
            // Any failure on the way, including a null descriptor, is caught and reported as
            // false.
            ret = context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor().valid();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return ret;
    }

    /**
     * Returns the downloads directory path used for exported files.
     *
     * @return the downloads directory name followed by the app name
     */
    public static String getDownloadPath() {
        // This is a relative path, for example "Download/<app name>", meant for RELATIVE_PATH
        // rather than as a filesystem location.
        return Environment.DIRECTORY_DOWNLOADS + File.separator + AppUtils.getAppName();
    }

    /**
     * Moves a file into shared storage and removes the original only after verification.
     *
     * @param context Android context used to resolve the content resolver
     * @param fromPath source file path
     * @param toPath destination path stored in MediaStore metadata
     * @return inserted MediaStore uri, or null when the copy could not be started
     * @see #copyToMediaStore
     */
    public static Uri moveFileToMediaStore(Context context, String fromPath, String toPath) {
        Uri uri = copyToMediaStore(context, fromPath, toPath);
        // The source is deleted only when the new entry opens for reading. Otherwise the original
        // file is kept.
        if (isReadable(context, uri)) FileUtils.delete(fromPath);
        return uri;
    }

    /**
     * Moves a directory tree into shared storage and deletes the source directory afterwards.
     *
     * @param context Android context used to resolve the content resolver
     * @param srcDirPath source directory path
     * @param dstDirPath destination directory path
     * @param filter optional file filter applied while traversing the directory
     * @return whether the destination exists as a directory after the move
     */
    public static Boolean moveDirToMediaStore(Context context, String srcDirPath, String dstDirPath, FileFilter filter) {
        // A missing source or an empty listing returns false without deleting anything.
        if (!FileUtils.isFileExists(srcDirPath)) return false;
        List<File> files = (ObjectUtils.isEmpty(filter) ?
                FileUtils.listFilesInDir(srcDirPath, true) :
                FileUtils.listFilesInDirWithFilter(srcDirPath, filter, true)
        );
        if (ObjectUtils.isEmpty(files)) return false;
        files.forEach((file -> {
            String filePath = file.getAbsolutePath();
            if (FileUtils.isFile(filePath)) {
                // The subfolder part relative to srcDirPath is kept between dstDirPath and the
                // file name, so nested folders are recreated under the destination.
                moveFileToMediaStore(context, filePath, dstDirPath + FileUtils.getDirName(filePath).replace(srcDirPath, "") + file.getName());
            }
        }));
        // The source directory is deleted after the loop only when no files are left in it.
        if (ObjectUtils.isEmpty(FileUtils.listFilesInDirWithFilter(srcDirPath, File::isFile, true))) {
            FileUtils.delete(srcDirPath);
        }
        // The result checks dstDirPath as a filesystem path under external storage, not the
        // MediaStore entries that were inserted.
        DocumentFile df = DocumentFile.fromFile(new File(Environment.getExternalStorageDirectory(), dstDirPath));
        if (df.exists()) return df.isDirectory();
        else return false;
    }

    /**
     * Saves a bitmap directly into MediaStore without first writing a cache file.
     *
     * @param context Android context used to resolve the content resolver
     * @param bitmap bitmap to encode and persist
     * @param filePath destination file path stored in MediaStore metadata
     * @param format compression format such as PNG or JPEG
     * @return inserted MediaStore uri, or null if the insert failed
     */
    public static Uri saveBitmapToMediaStore(Context context, Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        ContentValues contentValues = buildContentValues(filePath);
        final Uri uri = MediaStore.Files.getContentUri("external");
        final ContentResolver cr = context.getContentResolver();

        if (cr != null) {
            Uri ret = cr.insert(uri, contentValues);
            if (ret != null) {
                try (OutputStream out = cr.openOutputStream(ret)) {
                    // Quality 100 is the maximum for lossy formats. PNG ignores the quality value.
                    if (out != null) bitmap.compress(format, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The uri is returned even if compressing threw.
                return ret;
            }
        }
        return null;
    }

    /**
     * Builds the MediaStore metadata shared by all save helpers.
     *
     * @param filePath destination path used for display name and relative path
     * @return populated ContentValues instance for MediaStore insert
     */
    private static ContentValues buildContentValues(String filePath) {
        ContentValues contentValues = new ContentValues();
        // Every entry gets the same fixed title. The visible name comes from DISPLAY_NAME.
        contentValues.put(MediaStore.Files.FileColumns.TITLE, "title_1");
        contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, FileUtils.getFileName(filePath));
        // RELATIVE_PATH is the directory part of filePath, so filePath is expected to be relative,
        // like getDownloadPath().
        contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, FileUtils.getDirName(filePath));
        return contentValues;
    }
}
