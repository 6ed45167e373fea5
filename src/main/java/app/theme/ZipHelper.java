/*
 * Packs and unpacks theme archives in which some subfolders are themselves stored as zip files
 * bearing the folder's name without an extension. unzipAndExtractAll and extractIconsFolder unpack
 * an archive and then expand named inner zips in place through extractZipInPlace, while
 * zipDirectories does the reverse through zipInPlace before zipping the whole tree into a sibling
 * .zip. Results are reported as strings such as "OK", "Err" or an error message.
 */
package app.theme;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

public abstract class ZipHelper {
    /**
     * Deletes zipBase first so no old files remain, then unzips; any failure becomes a message
     * naming the archive without its extension, e.g. "Unzip theme error" for "/x/theme.zip".
     */
    public  static String unzipTo(String zipPath, String zipBase){
        String  msg = "OK";
        try {
            FileUtils.delete(zipBase);
            ZipUtils.unzipFile(zipPath, zipBase);
        } catch (Exception e) {
            msg =   "Unzip " + FileUtils.getFileNameNoExtension(zipPath) + " error";
        }
        return  msg;
    }
    public static String extractZipInPlace(String path, String subfolderName) {
        String result = "";
        String zipDirectoryPath = path + File.separator + subfolderName;
        // Acts only when the entry is a regular file: it is renamed to name.zip, unzipped into a
        // new folder with the original name, and the renamed zip is then deleted, e.g. base/icons
        // becomes base/icons.zip and is extracted into base/icons/. A directory or a missing entry
        // gives "Err".
        if (FileUtils.isFile(zipDirectoryPath)) {
            try {
                String zipFilePath = path + File.separator + subfolderName + ".zip";
                FileUtils.rename(zipDirectoryPath, FileUtils.getFileName(zipFilePath));
                result = unzipTo(zipFilePath, zipDirectoryPath);
                FileUtils.delete(zipFilePath);
            } catch (Exception e) {
                result = e.getMessage();
            }
        } else {
            result = "Err";
        }
        return result;
    }
    public  static String extractIconsFolder(String zipPath, String zipBase){
        String  msg = "Err";
        try {
            String  subfolderName = "icons";
            // Only entries whose names contain "icons" are extracted, without clearing zipBase
            // first. The result stays "Err" unless an extracted file's path ends with "icons",
            // which is then expanded in place; with several such files the last result wins, and
            // exceptions are logged.
            List<File> fileList = ZipUtils.unzipFileByKeyword(zipPath, zipBase,subfolderName);
            if (!ObjectUtils.isEmpty(fileList)) {
                for (File file:fileList) {
                    if(file.getAbsolutePath().endsWith(subfolderName)){
                        msg = extractZipInPlace(zipBase,subfolderName);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return  msg;
    }
    public  static String unzipAndExtractAll(String zipPath, String zipBase, String[] subfolders){
        // Only the outer unzip result is returned; each extractZipInPlace result is discarded, so
        // a listed subfolder that is missing or already a directory is skipped silently.
        String msg = unzipTo(zipPath,  zipBase);
        if(!ObjectUtils.isEmpty(subfolders)){
            for (String folder:subfolders) {
                extractZipInPlace(zipBase,folder);
            }
        }
        return  msg;
    }
    public static String zipDirectory(String inputPath, String outputPathFile) {
        String msg = "OK";
        // Returns the string "null" when inputPath does not exist. Any old output is deleted, the
        // output's parent directory is created, and the folder's contents go at the archive root
        // at compression level 5.
        if (!FileUtils.isFileExists(inputPath)) return "null";
        FileUtils.delete(outputPathFile);
        try {
            ZipFile writer = new ZipFile(outputPathFile);
            FileUtils.createOrExistsDir(writer.getFile().getParentFile());
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionLevel(5);
            parameters.setIncludeRootFolder(false);
            writer.addFolder(inputPath, parameters);
        } catch (Exception e) {
            msg = e.getMessage();
        }
        return msg;
    }
    /**
     * Matches by substring on each entry path, so "icons" also matches "icons_old/a.png"; failures
     * are logged and give false.
     */
    public static Boolean hasEntry(String zipFilePath, String entryName) {
        boolean isEntryExists = false;
        try {
            List<String> pathsList = ZipUtils.getFilesPath(zipFilePath);
            if (!ObjectUtils.isEmpty(pathsList)) {
                for (String path : pathsList) {
                    if (path.contains(entryName)) {
                        isEntryExists = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            LogUtils.e(ignored.getMessage());
        }
        return isEntryExists;
    }
    /**
     * The reverse of extractZipInPlace: the folder is replaced by a zip of itself that keeps the
     * folder's name. The folder is only deleted and replaced if zipping succeeded.
     */
    public static void zipInPlace(String path, String childFolder) {
        String sourceFolder = path + File.separator + childFolder;
        if (FileUtils.isFileExists(sourceFolder) && FileUtils.isDir(sourceFolder)) {
            String  targetZip = path+File.separator+childFolder+".zip";
            if ("OK".equals(zipDirectory(sourceFolder, targetZip))) {
                FileUtils.delete(sourceFolder);
                FileUtils.rename(targetZip, FileUtils.getFileName(sourceFolder));
            }
        }
    }
    /**
     * Each listed subfolder of outputBase is first packed in place, then outputBase itself is
     * zipped to outputBase + ".zip", e.g. "/x/theme" gives "/x/theme.zip". Only zipDirectory's
     * result for the whole tree is returned.
     */
    public static String zipDirectories(String outputBase, String[] fileArray) {
        if(!ObjectUtils.isEmpty(fileArray)){
            for (String subfolder:fileArray) {
                zipInPlace(outputBase,subfolder);
            }
        }
        String  targetZip =  outputBase + ".zip";
        return zipDirectory(outputBase, targetZip);
    }

}
