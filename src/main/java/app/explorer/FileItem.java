/*
 * Wraps a java.io.File and works out its name, path, MIME type, type flags, size text and child
 * count on first use, caching each in a nullable field. Later changes on disk are therefore not
 * seen by the same instance. A thumbnail is decoded at reduced size and held through a soft
 * reference. copyTo, delete, listAllFiles and containsFiles walk the tree by building a new
 * FileItem for each child from listChildFiles. The selection flag is plain state set by UI
 * callers.
 */
package app.explorer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import app.theme.FileSizeFormatter;

public class FileItem {

    private final File file;

    private String name = null;
    private String absolutePath = null;

    private String mimeType = null;
    private String extension = null;
    private String sizeText = null;

    private Boolean isImage = null;
    private Boolean isPdf = null;
    private Boolean isAudio = null;
    private Boolean isVideo = null;
    private Boolean isDirectory = null;

    /**
     * Counts direct children only, folders included, and is fixed at the first getChildCount call.
     */
    private Integer childCount = null;

    /**
     * A soft reference lets the garbage collector drop the bitmap under memory pressure, after
     * which getThumbnail decodes the file again.
     */
    private SoftReference thumbnailRef = null;

    private boolean selected = false;

    public FileItem(File file) {
        this.file = file;
        // Starts as an empty reference so hasThumbnail and getThumbnail can call get() before any
        // decode has happened.
        this.thumbnailRef = new SoftReference(null);
    }

    /** Toggle selection and return new state */
    public boolean toggleSelected() {
        return selected = !selected;
    }

    public Bitmap getThumbnail(int size) {
        Bitmap bitmap = (Bitmap) this.thumbnailRef.get();
        if (bitmap != null) {
            return bitmap;
        }

        // Decoding happens in two passes. The first, with inJustDecodeBounds set, only fills
        // outWidth and outHeight. The second decodes pixels at the computed sample size. If the
        // file cannot be decoded, the null result is stored, so the next call decodes it again.
        String path = getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        this.thumbnailRef = new SoftReference(bitmap);
        return bitmap;
    }

    /**
     * Doubles a power-of-two sample size until half of either dimension, divided by it, fits the
     * request. For example, for 4000x3000 and size 200: halves are 2000 and 1500, which give
     * 1000/750 at 2, 500/375 at 4 and 250/187 at 8. At 8 the height fits, so the result is 8 and
     * the decode is 500x375.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        boolean result;
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;

        // An image already within the request returns 1. So do unread bounds, where outWidth and
        // outHeight stay at -1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while (true) {
                if (halfHeight / sampleSize <= reqHeight) {
                    result = false;
                } else {
                    result = true;
                }
                if (halfWidth / sampleSize <= reqWidth) {
                    break;
                }
                if (!result) {
                    break;
                }
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * A file is copied into targetDir under the same name, replacing any file already there. A
     * folder is recreated as targetDir/name and each child is copied into it recursively. With
     * delete set, the source is removed only when everything succeeded, so a cut that fails
     * partway keeps the source.
     */
    public boolean copyTo(FileItem targetDir, boolean delete) {
        boolean success = true;
        if (!isDirectory()) {
            success = copyFile(this.file, targetDir.file);
            if (delete && success) {
                delete();
            }
        } else {
            File newDir = new File(targetDir.file, this.file.getName());
            // A failed mkdirs marks the copy as failed, yet the loop still tries every child.
            if (!(newDir.exists() || newDir.mkdirs())) {
                success = false;
            }
            for (File child : listChildFiles()) {
                if (child != null) {
                    FileItem fileItem = new FileItem(child);
                    File newDir2 = new File(targetDir.file, this.file.getName());
                    boolean created = true;
                    if (!(newDir2.exists() || newDir2.mkdirs())) {
                        created = false;
                    }
                    // Because of the short-circuit, a child is not copied when its folder cannot
                    // be created. The failure still flows into success.
                    success &= created && fileItem.copyTo(new FileItem(newDir2), delete);
                }
            }
            if (delete && success) {
                delete();
            }
        }
        return success;
    }

    /**
     * Streams the file in 1 KB chunks. Any exception returns false, and both streams are closed in
     * finally whatever happens.
     */
    private boolean copyFile(File source, File destDir) {
        File destFile = new File(destDir, source.getName());
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Children are deleted depth-first because File.delete fails on a non-empty folder. Only this
     * entry's own result is returned, so a child that stays behind shows up as a false result for
     * its parent.
     */
    public boolean delete() {
        if (isDirectory()) {
            for (File child : listChildFiles()) {
                if (child != null) {
                    new FileItem(child).delete();
                }
            }
        }
        return this.file.delete();
    }

    public boolean exists() {
        return this.file.exists();
    }

    /**
     * Takes the text after the last dot, upper-cased, only if it has at most 4 characters. For
     * example, "photo.jpeg" gives "JPEG", while "archive.backup" and "README" give "". The "" is
     * cached too.
     */
    public String getExtension() {
        if (this.extension == null) {
            this.extension = "";
            String name = getName();
            int dotIndex = name.lastIndexOf(".");
            if (dotIndex > -1) {
                String ext = name.substring(dotIndex + 1);
                if (ext.length() <= 4) {
                    this.extension = ext.toUpperCase();
                }
            }
        }
        return this.extension;
    }

    /**
     * Returns only regular files from the whole tree. Folders themselves are left out, and an
     * empty folder adds nothing.
     */
    public List listAllFiles() {
        List result = new ArrayList();
        if (isDirectory()) {
            for (File child : listChildFiles()) {
                if (child != null) {
                    result.addAll(new FileItem(child).listAllFiles());
                }
            }
        } else {
            result.add(this);
        }
        return result;
    }

    public boolean hasThumbnail() {
        return this.thumbnailRef.get() != null;
    }

    /**
     * A regular file counts as true. A folder is true only when some descendant is a regular file,
     * so a tree of empty folders gives false.
     */
    public boolean containsFiles() {
        if (!isDirectory()) {
            return true;
        }
        for (File child : listChildFiles()) {
            if (child != null && new FileItem(child).containsFiles()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAudio() {
        if (this.isAudio == null) {
            String mime = getMimeType();
            boolean z = false;
            if (mime != null && mime.startsWith("audio/")) {
                z = true;
            }
            this.isAudio = z;
        }
        return this.isAudio.booleanValue();
    }

    public boolean isDirectory() {
        if (this.isDirectory == null) {
            this.isDirectory = this.file.isDirectory();
        }
        return this.isDirectory.booleanValue();
    }

    public boolean isImage() {
        if (this.isImage == null) {
            String mime = getMimeType();
            boolean z = false;
            if (mime != null && mime.startsWith("image/")) {
                z = true;
            }
            this.isImage = z;
        }
        return this.isImage.booleanValue();
    }

    public boolean isPdf() {
        if (this.isPdf == null) {
            String mime = getMimeType();
            boolean z = false;
            if (mime != null && mime.startsWith("application/pdf")) {
                z = true;
            }
            this.isPdf = z;
        }
        return this.isPdf.booleanValue();
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Matches the prefix "video" without a slash, unlike the other type checks.
     */
    public boolean isVideo() {
        if (this.isVideo == null) {
            String mime = getMimeType();
            this.isVideo = mime != null && mime.startsWith("video");
        }
        return this.isVideo.booleanValue();
    }

    public String getMimeType() {
        if (this.mimeType == null) {
            try {
                this.mimeType = URLConnection.guessContentTypeFromName(this.file.getAbsolutePath());
            } catch (Exception e) {
                this.mimeType = "*/*";
            }
        }
        return this.mimeType;
    }

    public String getName() {
        if (this.name == null) {
            this.name = this.file.getName();
        }
        return this.name;
    }

    public int getChildCount() {
        if (this.childCount == null) {
            this.childCount = Integer.valueOf(listChildFiles().length);
        }
        return this.childCount.intValue();
    }

    /**
     * File.listFiles returns null for a non-folder or on an I/O error. An empty array lets callers
     * loop without checks.
     */
    private File[] listChildFiles() {
        File[] files = this.file.listFiles();
        if (files == null) {
            files = new File[0];
        }
        return files;
    }

    public File getParentFile() {
        return this.file.getParentFile();
    }

    public String getAbsolutePath() {
        if (this.absolutePath == null) {
            this.absolutePath = this.file.getAbsolutePath();
        }
        return this.absolutePath;
    }

    /** 重命名文件，返回是否成功 */
    public boolean rename(String newName) {
        // Refuses to overwrite an existing name. The wrapped File and the cached name and path
        // keep the old values after a rename, so callers need a new FileItem for the renamed file.
        File parent = this.file.getParentFile();
        File newFile = new File(parent, newName);
        return !newFile.exists() && this.file.renameTo(newFile);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSizeText() {
        if (this.sizeText == null) {
            // Formats the length once and caches it, so later size changes to the file do not
            // show.
            this.sizeText = new FileSizeFormatter().format(this.file.length());
        }
        return this.sizeText;
    }
}
