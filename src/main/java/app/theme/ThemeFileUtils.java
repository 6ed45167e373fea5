/*
 * File helpers for theme editing that resolve target paths through XmlUtils lookups, then delete,
 * overwrite or copy those files. Image writers map a picked image list onto an entry list in
 * rotation. Copies pass either an always-replace or a never-replace listener to the blankj
 * FileUtils calls. Several methods return status strings instead of throwing: "OK", an
 * "ERR"-prefixed code, or an exception message, so callers must compare text. Paths are joined
 * with "/", and most steps do nothing when a lookup returns an empty list.
 */
package app.theme;

import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import model.AppIconEntry;
import model.DrawableEntry;
import model.FilePair;
import picker.MediaItem;
import net.fendedex.anzhuo.AppInit;

public abstract class ThemeFileUtils {
    /**
     * Answers true for any conflict, so move and copy calls that use it overwrite an existing
     * destination.
     */
    private static final FileUtils.OnReplaceListener overwriteListener = (src, dst) -> overwriteAlways(src, dst);
    /**
     * Answers false, so copyPairedFiles leaves a target that already exists untouched.
     */
    private static final FileUtils.OnReplaceListener keepListener = (src, dst) -> neverReplace(src, dst);

    /**
     * Moves with overwrite and returns the library's result, true on success.
     */
    public static Boolean moveFile(String src, String dst) {
        return FileUtils.move(src, dst, overwriteListener);
    }

    /**
     * Deletes each path resolved by XmlUtils.listSortedItems for this folder, name and extension;
     * the result of each single delete is ignored.
     */
    public static void deleteIndexedFiles(Context context, String dir, String targetName, String ext) {
        List<AppIconEntry> iconEntries = XmlUtils.listSortedItems(context, dir, targetName, ext);
        if (ObjectUtils.isNotEmpty(iconEntries)) {
            for (int i = 0; i < iconEntries.size(); i++) {
                FileUtils.delete(iconEntries.get(i).getPath());
            }
        }
    }

    /**
     * Same as deleteIndexedFiles, but entries are chosen by an XML tag path through
     * listNodesFromFile.
     */
    public static void deleteTaggedFiles(Context context, String dir, String targetName, String tag, String ext) {
        List<AppIconEntry> iconEntries = XmlUtils.listNodesFromFile(context, targetName, tag, dir, ext);
        if (ObjectUtils.isNotEmpty(iconEntries)) {
            for (int i = 0; i < iconEntries.size(); i++) {
                FileUtils.delete(iconEntries.get(i).getPath());
            }
        }
    }

    public static void writeImagesCyclic(List<MediaItem> images, String dir, String targetName, String ext) {
        List<AppIconEntry> iconEntries = XmlUtils.listSortedItems(AppInit.getAppContext(), dir, targetName, ext);
        if (ObjectUtils.isNotEmpty(iconEntries)) {
            // Entry j gets image j mod imageCount, so 3 images over 7 entries give 0,1,2,0,1,2,0.
            // An empty image list throws ArithmeticException here, and the status strings returned
            // by writeUriToFile are discarded.
            int imageCount = images.size();
            for (int j = 0; j < iconEntries.size(); j++) {
                String iconPath = iconEntries.get(j).getPath();
                writeUriToFile(images.get(j % imageCount).getUri(), iconPath);
            }
        }
    }

    /**
     * Tagged variant of writeImagesCyclic, with the same rotation and the same need for at least
     * one image.
     */
    public static void writeImagesCyclicTagged(List<MediaItem> images, String dir, String targetName, String tag, String ext) {
        List<AppIconEntry> iconEntries = XmlUtils.listNodesFromFile(AppInit.getAppContext(), targetName, tag, dir, ext);
        if (ObjectUtils.isNotEmpty(iconEntries)) {
            int imageCount = images.size();
            for (int j = 0; j < iconEntries.size(); j++) {
                String iconPath = iconEntries.get(j).getPath();
                writeUriToFile(images.get(j % imageCount).getUri(), iconPath);
            }
        }
    }

    public static String randomizeFileName(String filePath) {
        // Inserts an underscore and three random digits between the base name and the extension,
        // keeping the file in its folder.
        return FileUtils.getDirName(filePath) + "/" + FileUtils.getFileNameNoExtension(filePath) + "_" + randomDigits(3) + "." + FileUtils.getFileExtension(filePath);
    }

    /**
     * An asset path whose listing is non-empty is treated as a folder and recursed into; an empty
     * listing is treated as a file and streamed out.
     */
    public static void copyAssetsRecursive(Context context, String srcFolder, String destFile) {
        try {
            String[] fileNames = context.getAssets().list(srcFolder);
            if (fileNames.length > 0) {
                new File(destFile).mkdirs();
                for (String item : fileNames) {
                    copyAssetsRecursive(context, srcFolder + "/" + item, destFile + "/" + item);
                }
            } else {
                // Parent folders are made before the output stream opens, since opening fails for
                // a new nested path.
                FileUtils.createOrExistsDir(FileUtils.getDirName(destFile));
                InputStream inputStream = context.getAssets().open(srcFolder);
                FileOutputStream fileOutputStream = new FileOutputStream(new File(destFile));
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers can't tell whether the copy finished.
            e.printStackTrace();
        }
    }

    /**
     * Streams the content behind the URI through the app's ContentResolver. Returns "OK", "ERR"
     * when the write reports false, or the message of any thrown exception.
     */
    public static String writeUriToFile(Uri sourceUri, String targetPath) {
        try {
            if (FileIOUtils.writeFileFromIS(targetPath, AppInit.getAppContext().getContentResolver().openInputStream(sourceUri))) {
                return "OK";
            }
            return "ERR";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Returns "ERR2" if the parent folder can't be made, otherwise "OK" or "ERR" from an
     * overwriting copy.
     */
    public static String copyFileWithParents(String src, String dst) {
        if (!FileUtils.createOrExistsDir(new File(dst).getParentFile())) {
            return "ERR2";
        }
        if (FileUtils.copy(src, dst, overwriteListener)) {
            return "OK";
        }
        return "ERR";
    }

    /**
     * Writes one image to every external path that XmlUtils resolves; nothing happens when the
     * lookup comes back empty.
     */
    public static void pushUriToListed(Context context, String dir, String filename, Uri imageUri, String cropPath, String targetField) {
        List<String> filePaths = XmlUtils.listExternalPaths(context, dir, filename, targetField, cropPath);
        if (!ObjectUtils.isEmpty(filePaths)) {
            writeUriToAll(imageUri, filePaths);
        }
    }

    /**
     * For each pair listed in the XML, copies srcDir/source to srcDir/target, and keepListener
     * leaves any existing target in place.
     */
    static void copyPairedFiles(Context context, String dir, String targetName, String srcDir) {
        List<FilePair> filePairs = XmlUtils.listFilePairs(context, dir, targetName);
        if (ObjectUtils.isNotEmpty(filePairs)) {
            for (FilePair item : filePairs) {
                FileUtils.copy(srcDir + "/" + item.getSourceName(), srcDir + "/" + item.getTargetName(), keepListener);
            }
        }
    }

    // Copies the file onto the other member of every pair its name belongs to
    static void swapPairedFile(Context context, String src, String dir, String filename, String srcDir) {
        // A missing source returns before the XML is read.
        if (!FileUtils.isFileExists(src)) {
            return;
        }
        String fileName = FileUtils.getFileName(src);
        List<FilePair> filePairs = XmlUtils.listFilePairs(context, dir, filename);
        List<String> filePairPaths = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(filePairs)) {
            for (FilePair item : filePairs) {
                String fullPath = null;
                // The name may match either side of a pair, and the opposite side becomes a
                // destination. A file named A in pair (A,B) is copied to srcDir/B; a name matching
                // neither side adds nothing.
                if (fileName.equals(item.getSourceName())) {
                    fullPath = srcDir + "/" + item.getTargetName();
                } else if (fileName.equals(item.getTargetName())) {
                    fullPath = srcDir + "/" + item.getSourceName();
                }
                if (!StringUtils.isEmpty(fullPath)) {
                    filePairPaths.add(fullPath);
                }
            }
            if (ObjectUtils.isNotEmpty(filePairs)) {
                // When no pair matched, the list is empty and copySourceToTargets returns at once.
                copySourceToTargets(src, filePairPaths);
            }
        }
    }

    static void copyAssetsToFiles(Context context, String srcFolder, List<String> filePaths) {
        // Each output path gets its own full recursive copy of the same asset.
        for (String outputPath : filePaths) {
            copyAssetsRecursive(context, srcFolder, outputPath);
        }
    }

    /**
     * Returns early on an empty target list; the result of copyUriToPath for each target is
     * discarded.
     */
    public static void writeUriToAll(Uri sourceUri, List<String> targetPaths) {
        if (ObjectUtils.isEmpty(targetPaths)) {
            return;
        }
        for (String item : targetPaths) {
            copyUriToPath(sourceUri, item);
        }
    }

    public static void copySourceToTargets(String src, List<String> targets) {
        if (ObjectUtils.isEmpty(targets)) {
            return;
        }
        for (String item : targets) {
            copyFileReplacing(src, item);
        }
    }

    /**
     * Appends the extras to the caller's iconEntries list itself, so that list grows. Images then
     * rotate over the combined list as in writeImagesCyclic; extras are ignored when iconEntries
     * is empty.
     */
    public static void writeImagesWithExtras(List<MediaItem> images, List<AppIconEntry> iconEntries, List<AppIconEntry> extraIconEntries) {
        if (ObjectUtils.isNotEmpty(iconEntries)) {
            if (ObjectUtils.isNotEmpty(extraIconEntries)) {
                iconEntries.addAll(extraIconEntries);
            }
            int imageCount = images.size();
            for (int i = 0; i < iconEntries.size(); i++) {
                String iconPath = iconEntries.get(i).getPath();
                writeUriToFile(images.get(i % imageCount).getUri(), iconPath);
            }
        }
    }

    public static void saveFilesToDir(Context context, List<File> files, String outDir) {
        if (ObjectUtils.isEmpty(files)) {
            return;
        }
        for (File item : files) {
            // outDir is joined directly to the name, so it has to end with a separator.
            String newPath = outDir + item.getName();
            FileSaver.copyToMediaStore(context, item.getAbsolutePath(), newPath);
        }
    }

    public static void exportDrawablesToDir(Context context, List<DrawableEntry> entries, String outNameDir, String outDir) {
        if (ObjectUtils.isEmpty(entries)) {
            return;
        }
        try {
            List<File> allFiles = new ArrayList<>();
            for (DrawableEntry entry : entries) {
                String parent = entry.getFolder();
                // Removes the drawable-xxhdpi segment before the folder is appended to outNameDir;
                // for example "res/drawable-xxhdpi/" becomes "res".
                if (parent.contains("/drawable-xxhdpi/")) {
                    parent = parent.replace("/drawable-xxhdpi/", "");
                }
                String name = entry.getName();
                // Matches by substring anywhere in the absolute path, searching recursively, so
                // one name can pull in several files.
                List<File> files = listFilesContaining(outNameDir + parent, name, true);
                if (!ObjectUtils.isEmpty(files) && files.size() > 0) {
                    allFiles.addAll(files);
                }
            }
            if (!ObjectUtils.isEmpty(allFiles) && allFiles.size() > 0) {
                saveFilesToDir(context, allFiles, outDir);
            }
        } catch (Exception e) {
            // Any error is only logged, and the caller gets no result.
            LogUtils.e(e.getMessage());
        }
    }

    static void copyFilesToDir(String outputDir, List<String> filePaths) {
        if (ObjectUtils.isEmpty(filePaths)) {
            return;
        }
        for (String srcPath : filePaths) {
            // Flattens the layout: every file lands directly in outputDir under its own name, so
            // sources sharing a name leave only the last one copied.
            String dstPath = outputDir + File.separator + FileUtils.getFileName(srcPath);
            copyFileWithParents(srcPath, dstPath);
        }
    }

    /**
     * Resolves the URI to a file, deletes any existing target, then copies by channels. Returns
     * "ERR1" for an empty URI, otherwise the copyFileChannels result or an exception message.
     */
    public static String copyUriToPath(Uri sourceUri, String targetPath) {
        if (ObjectUtils.isEmpty(sourceUri)) {
            return "ERR1";
        }
        try {
            File uriFile = UriUtils.uri2File(sourceUri);
            if (FileUtils.isFileExists(targetPath)) {
                FileUtils.delete(targetPath);
            }
            return copyFileChannels(uriFile, new File(targetPath));
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    // Returns "OK", "ERR2" when the target folder can't be made, or the I/O error message
    public static String copyFileChannels(File srcFile, File dstFile) {
        if (!FileUtils.createOrExistsDir(dstFile.getParentFile())) {
            return "ERR2";
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        String result;
        try {
            inputStream = new FileInputStream(srcFile);
            outputStream = new FileOutputStream(dstFile);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            // Copies from position 0 for the source's size at the moment of the call.
            inputChannel.transferTo(0L, inputChannel.size(), outputChannel);
            result = "OK";
        } catch (IOException e) {
            result = e.getMessage();
        } catch (Throwable th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException ignored) {
            }
            throw th;
        }
        // On the normal path a close failure replaces the result with its message, even after a
        // successful transfer.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
            return result;
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * Returns "ERR1" when the source is missing; otherwise it deletes the destination first and
     * delegates the copy.
     */
    public static String copyFileReplacing(String src, String dst) {
        if (!FileUtils.isFileExists(src)) {
            return "ERR1";
        }
        if (FileUtils.isFileExists(dst)) {
            FileUtils.delete(dst);
        }
        return copyFileChannels(new File(src), new File(dst));
    }

    public static void deleteFilesWithPrefix(Context context, String path, String targetName, String fileDir, String ext) {
        // XmlUtils gives bare file names here, so each one is joined to fileDir before it is
        // deleted.
        List<String> filenames = XmlUtils.listAttributeTargets(context, path, targetName, ext);
        if (ObjectUtils.isNotEmpty(filenames)) {
            for (String item : filenames) {
                FileUtils.delete(fileDir + "/" + item);
            }
        }
    }

    public static void deleteQueriedFiles(Context context, String dir, String targetName, String tag, String ext) {
        // Here XmlUtils gives full paths, which are deleted as they are.
        List<String> filePaths = XmlUtils.listExternalPaths(context, dir, targetName, tag, ext);
        if (ObjectUtils.isNotEmpty(filePaths)) {
            for (String item : filePaths) {
                FileUtils.delete(item);
            }
        }
    }

    /**
     * Empties each theme working folder but keeps the folders themselves, then deletes the three
     * loose temporary files.
     */
    public static void cleanThemeTemp() {
        String externalFilesDir = PathUtils.getExternalAppFilesPath();
        List<String> dirs = new ArrayList<>();
        dirs.add(externalFilesDir + "/fendeDex/MtzTheme");
        dirs.add(externalFilesDir + "/fendeDex/HwtTheme");
        dirs.add(externalFilesDir + "/fendeDex/ItzTheme");
        dirs.add(externalFilesDir + "/fendeDex/GnzTheme");
        dirs.add(externalFilesDir + "/fendeDex/OppoTheme");
        dirs.add(externalFilesDir + "/fendeDex/NbzTheme");
        dirs.add(externalFilesDir + "/fendeDex/TempTheme");
        dirs.add(externalFilesDir + "/fendeDex/HonorTheme");

        for (String dir : dirs) {
            FileUtils.deleteAllInDir(dir);
        }

        List<String> files = new ArrayList<>();
        files.add(externalFilesDir + "/fendeDex/TmpTheme.zip");
        files.add(externalFilesDir + "/fendeDex/temp.png");
        files.add(externalFilesDir + "/fendeDex/temp0.png");

        for (String file : files) {
            FileUtils.delete(file);
        }
    }

    /**
     * Searches recursively and returns the first directory, in listing order, whose absolute path
     * contains cType; returns "" when none matches.
     */
    public static String findDirContaining(String dir, String cType) {
        List<File> files = FileUtils.listFilesInDir(dir, true);
        if (!ObjectUtils.isEmpty(files) && files.size() > 0) {
            for (File value : files) {
                String path = value.getAbsolutePath();
                if (FileUtils.isDir(path) && path.contains(cType)) {
                    return path;
                }
            }
        }
        return "";
    }

    public static int randomDigits(int digits) {
        // For digits=3 the base is 100 and max is 999, so the result is drawn uniformly from 100
        // to 999 and has exactly that many digits.
        int base = (int) Math.pow(10, digits - 1);
        int max = (int) Math.pow(10, digits) - 1;
        return (int) (Math.random() * (max - base + 1) + base);
    }

    private static boolean overwriteAlways(File src, File dst) {
        return true;
    }

    private static boolean neverReplace(File src, File dst) {
        return false;
    }

    /**
     * Collects files only, never folders, whose absolute path contains name; the result is an
     * empty list, not null, when nothing matches.
     */
    public static List<File> listFilesContaining(String dir, String name, Boolean recursive) {
        List<File> entries = new ArrayList<>();
        List<File> files = FileUtils.listFilesInDir(dir, recursive);
        if (!ObjectUtils.isEmpty(files) && files.size() > 0) {
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (FileUtils.isFile(path) && path.contains(name)) {
                    entries.add(file);
                }
            }
        }
        return entries;
    }
}
