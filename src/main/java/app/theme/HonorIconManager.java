/*
 * Writes user-picked images over the Honor theme's icon files and keeps their paired copies in
 * step. applyHonorIcons gathers icon entries from "/AppUser.xml" and "Honor/AppSys.xml" under the
 * shared icon folder and writes images to them in rotation. It then mirrors each written icon onto
 * its partners listed under "/Data/IconMore/Item". collectHonorIcons copies chosen files into that
 * same folder.
 */
package app.theme;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;

import java.util.List;

import model.AppIconEntry;
import picker.MediaItem;
import net.fendedex.anzhuo.AppInit;
import net.fendedex.anzhuo.R;
import helper.ToastHelper;

public abstract class HonorIconManager {
    /**
     * Shared working folder for every icon path read or written here, built once when the class
     * loads.
     */
    private static final String honorIconDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme/icons";

    public static void restoreHonorIconMore(Context context, String filePath) {
        ThemeFileUtils.swapPairedFile(context, filePath, "Honor/AppSys.xml", "/Data/IconMore/Item", honorIconDir);
    }

    public static String applyHonorIcons(List<MediaItem> iconDrawables) {
        try {
            Context context = AppInit.getAppContext();
            String iconDir = honorIconDir;
            List<AppIconEntry> userEntries = XmlUtils.listNodesFromFile(context, "/AppUser.xml", "/Data/Item", iconDir, ".png");
            List<AppIconEntry> sysEntries = XmlUtils.listNodesFromFile(context, "Honor/AppSys.xml", "/Data/AppSys/Item", iconDir, ".png");
            if (ObjectUtils.isNotEmpty(sysEntries)) {
                if (ObjectUtils.isNotEmpty(userEntries)) {
                    sysEntries.addAll(userEntries);
                }
                // Images are reused in rotation: with 2 images and 5 entries, entries 0 to 4 get
                // images 0,1,0,1,0. An empty image list makes the modulo throw, and the catch
                // returns that exception's message.
                int imageCount = iconDrawables.size();
                for (int i = 0; i < sysEntries.size(); i++) {
                    String iconPath = sysEntries.get(i).getPath();
                    ThemeFileUtils.writeUriToFile(iconDrawables.get(i % imageCount).getUri(), iconPath);
                    ThemeFileUtils.swapPairedFile(context, iconPath, "Honor/AppSys.xml", "/Data/IconMore/Item", honorIconDir);
                }
            }
            return "OK";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public static String collectHonorIcons(Context context, List iconEntries, Boolean includeSystemIcons) {
        List<String> iconFiles = AppNameProvider.toPaths(iconEntries);
        if (!includeSystemIcons) {
            // Without system icons, names already listed under "/Data/IconSys/Item" for the first
            // file's folder are dropped. This reads iconFiles.get(0), so the list must not be
            // empty.
            List<String> existingList = XmlUtils.queryAttributeValues(context, "Honor/AppSys.xml", "/Data/IconSys/Item", "Folder", "/icons/", "File", FileUtils.getDirName(iconFiles.get(0)));
            if (!ObjectUtils.isEmpty(existingList)) {
                iconFiles.removeAll(existingList);
            }
        }
        if (!ObjectUtils.isEmpty(iconFiles)) {
            ThemeFileUtils.copyFilesToDir(honorIconDir, iconFiles);
            return "true";
        }
        ToastHelper.show(R.string.txt_no_icons_import);
        return "false";
    }
}
