/*
 * Writes user-chosen images and text into a theme folder tree under the app's external files
 * directory. It sets font metadata in an XML file and copies status-bar icons to extra names made
 * by string replacement. It makes toggle icon variants by adjusting saturation or brightness, and
 * fills app icon targets listed in bundled XML files by cycling through the picked images. Every
 * method is static and works on paths; the three directory constants are built once, when the
 * class is loaded.
 */
package app.theme;

import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import java.io.File;

import picker.MediaItem;
import model.AppIconEntry;
import net.fendedex.anzhuo.AppInit;
import net.fendedex.anzhuo.R;

public abstract class IconThemeWriter {
    static String itzThemeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme";
    static String systemUiIconDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme/com.android.systemui";
    static String iconsDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme/icons";


    /**
     * Uses the font file's base name as both the id and the stem of the ".ttf" name, so
     * ".../12.xml" gets id "12" and file "12.ttf", alongside the given name and description.
     */
    public static void writeFontInfo(String item, String editText1, String editText2) {
        String num = FileUtils.getFileNameNoExtension(item);
        String file = num + ".ttf";
        XmlUtils.setNodeText(item, "/bbkfont/name", editText1);
        XmlUtils.setNodeText(item, "/bbkfont/description", editText2);
        XmlUtils.setNodeText(item, "/bbkfont/file", file);
        XmlUtils.setNodeText(item, "/bbkfont/id", num);
    }

    /**
     * Nothing is copied when either string is empty or the type matches no case; each case builds
     * target names from the source base name. For example, "signal_color_1" as SignalColor with
     * whiteVersion yields signal_small_color_1, signal_white_1 and signal_small_white_1.
     */
    public static void writeSignalIcons(String iconPath, String systemUiType, Boolean whiteVersion, Boolean otherVersion) {
        if (StringUtils.isEmpty (iconPath)){return;}
        if (StringUtils.isEmpty (systemUiType)){return;}
        String fileName = FileUtils.getFileNameNoExtension(iconPath);
        List<String> storageList = new ArrayList<>();
        switch (systemUiType) {
            case "SignalWhite":
                storageList.add(systemUiIconDir + "/" + fileName.replace("signal", "signal_small") + ".png");
                break;
            case "SignalColor":
                storageList.add(systemUiIconDir + "/" + fileName.replace("signal", "signal_small") + ".png");
                if (whiteVersion) {
                    storageList.add(systemUiIconDir + "/" + fileName.replace("color", "white") + ".png");
                    // The reassigned name applies both replacements, so the third target combines
                    // the small and white forms.
                    fileName = fileName.replace("color", "white").replace("signal", "signal_small");
                    storageList.add(systemUiIconDir + "/" + fileName + ".png");
                }
                break;
            case "BatteryChargeColor":
                if (whiteVersion) {
                    storageList.add(systemUiIconDir + "/" + fileName.replace("color", "white") + ".png");
                }
                break;
            case "BatteryNormalColor":
                if (otherVersion) {
                    storageList.add(systemUiIconDir + "/" + fileName.replace("color", "white") + ".png");
                    storageList.add(systemUiIconDir + "/" + fileName.replace("battery", "battery_charge") + ".png");
                    // fileName stays reassigned after this block, so the whiteVersion step below
                    // works on the charge-white name rather than the original one.
                    fileName = fileName.replace("color", "white").replace("battery", "battery_charge");
                    storageList.add(systemUiIconDir + "/" + fileName + ".png");
                }
                if (whiteVersion) {
                    storageList.add(systemUiIconDir + "/" + fileName.replace("color", "white") + ".png");
                }
                break;
            case "WiFiColor":
            case "OtherColor":
                if (whiteVersion) {
                    storageList.add(systemUiIconDir + "/" + fileName.replace("color", "white") + ".png");
                }
                break;
        }
        if (storageList.size() > 0) {
            ThemeFileUtils.copySourceToTargets(iconPath, storageList);
        }
    }
    /**
     * Sources larger than the 80-pixel square are first scaled into a temp file, and that scaled
     * copy is used for the main icon and for every derived variant.
     */
    public static void applyToggleIcons(Context context, String item, String iconFileName) {
        int backgroundSize = 80;
        String file = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp0.png";
        if (ImageSaver.isImageLarger(item, backgroundSize, backgroundSize, 50)) {
            ImageSaver.resizeImageFile(item, file, backgroundSize, backgroundSize);
            item = file;
        }
        ThemeFileUtils.copyFileWithParents(item, iconFileName);
        String iconName = FileUtils.getFileNameNoExtension(iconFileName);
        // The targets come from the bundled toggle XML and are looked up by the icon's base name.
        // Names ending in "_ing.png" get a saturation change and names ending in "_off.png" a
        // brightness drop; any other name is skipped.
        List<String> toggleList = XmlUtils.listAttributeTargets(context, "VIVO/Toggle.xml", "Data/List3/Item", iconName);
        if (toggleList != null && toggleList.size() > 0) {
            for (String iconItem : toggleList) {
                String targetFile = systemUiIconDir + "/" + iconItem;
                if (iconItem.endsWith("_ing.png")) {
                    ImageSaver.adjustSaturation(item, targetFile, 3);
                } else if (iconItem.endsWith("_off.png") && !iconName.equals("vivo_upslide_switcher_power_off")) {
                    ImageSaver.adjustBrightness(item, targetFile, -60.0f);
                }
            }
        }
    }

    /**
     * System targets come first, then user targets are appended; the user list is built from
     * iconsDir and the system list from the caller's fileName. Images are reused in turn, so 3
     * images across 7 targets give images 0,1,2,0,1,2,0.
     */
    public static void applyAppIcons(List<MediaItem> itemList, String fileName, String searchTag) {
        Context context= AppInit.getAppContext();
        List<AppIconEntry> userList = XmlUtils.listNodesFromFile(context,"/AppUser.xml", "/Data/Item", iconsDir, ".png");
        List<AppIconEntry> sysList = XmlUtils.listNodesFromFile(context,"VIVO/AppSys.xml", searchTag, fileName, ".png");
        if (ObjectUtils.isNotEmpty(sysList)) {
            if (ObjectUtils.isNotEmpty(userList)) {
                sysList.addAll(userList);
            }
            int count = itemList.size();
            for (int i = 0; i < sysList.size(); i++) {
                String sysItem = sysList.get(i).getIconPath();
                Uri uri = itemList.get(i % count).getUri();
                ThemeFileUtils.writeUriToFile(uri, sysItem);
            }
        }
    }

    /**
     * Returns the strings "true" or "false" rather than a boolean. When the list is empty, a toast
     * is shown before returning "false".
     */
    public static String saveIcons(List<File> itemList) {
        List<String> savedList = AppNameProvider.toPaths(itemList);
        if (!ObjectUtils.isEmpty(savedList)) {
            ThemeFileUtils.copyFilesToDir(iconsDir, savedList);
            return "true";
        } else {
            ToastUtils.showLong( R.string.no_image_auto);
        }
        return "false";
    }
}
