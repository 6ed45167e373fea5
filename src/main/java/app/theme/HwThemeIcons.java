/*
 * Fills a theme work folder under the app's external files path with icons and metadata. Most
 * methods derive a list of target paths from a source file's name and a style, then pass the
 * source and the list to ThemeFileUtils to copy. Others write theme XML nodes through XmlUtils,
 * copy bundled assets, or spread user-chosen images over the app icon list. The fixed fields point
 * at the HwtTheme folder, while overloads taking themeName_ rebuild the systemui path through
 * systemUiDir so the same logic serves other work folders.
 */
package app.theme;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import picker.MediaItem;
import model.AppIconEntry;
import net.fendedex.anzhuo.AppInit;
import net.fendedex.anzhuo.R;

abstract public class HwThemeIcons
{
    /**
     * Shared by the methods that take no themeName_, so those always work on the HwtTheme folder.
     */
    static private final String themeRootDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";

    static private final String systemUiDrawableDir = themeRootDir + "/com.android.systemui/res/drawable-xxhdpi";
    static private final String iconsDir = themeRootDir + "/icons";

    static private final FileFilter pngFilter = pathname -> isPngFile(pathname);
    static private final FileFilter xmlFilter = pathname -> isXmlFile(pathname);
    /**
     * Matches the trimmed file name with a case-sensitive prefix and suffix, so
     * icon_background_1.png passes but Icon_Background_1.PNG does not.
     */
    static private final FileFilter iconBackgroundFilter = pathname -> isIconBackgroundFile(pathname);
    // ======================== Icons: catalog / icon set =========================
    static public void applyStatusIcons(Context context, String filePath_, String group_)
    {
        // group_ is tested by substring, so a value such as "desktop,sysbar" runs several
        // branches, in this order.
        if(group_.contains("desktop"))
            ThemeFileUtils.swapPairedFile(context, filePath_, "Huawei/AppSys.xml", "/Data/IconMore/Item", iconsDir);

        if(group_.contains("sysbar")) {
            ThemeFileUtils.swapPairedFile(context, filePath_, "Huawei/AppSys.xml", "/Data/Sysbar/Item", systemUiDrawableDir);
        }

        if(group_.contains("setting"))
        {
            // For the setting group only the battery settings icon is handled. It is copied, with
            // parent folders created, into the system manager drawable folder under HwtTheme, and
            // other setting icons are ignored.
            if(FileUtils.getFileNameNoExtension(filePath_).equals("ic_settings_battery"))
            {
                ThemeFileUtils.copyFileWithParents(filePath_, PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme/com.huawei.systemmanager/res/drawable-xxhdpi/ic_settings_battery.png");
            }
        }
    }

    /**
     * Appends "-" plus the label_by string to the author unless the author already contains it, so
     * repeated calls do not stack the suffix. It then writes the font name to both title nodes and
     * both font nodes, and the author to author and designer.
     */
    static public void writeThemeMeta(Context context, String filePath_, String fontName_, String author_)
    {
        String s = context.getString(R.string.label_by);
        if(!author_.contains(s))
            author_ += "-" + s;

        XmlUtils.setNodeText(filePath_, "/HwTheme/title", fontName_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/title-cn", fontName_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/author", author_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/designer", author_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/font", fontName_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/font-cn", fontName_);
    }

    /**
     * Always writes into the HwtTheme systemui folder, with target names built from the source
     * base name. For .../battery_7.png with NormalWhite4 and charging, the targets are
     * battery_7_new.png, battery_black_7.png, battery_black_charge_anim7.png and
     * battery_charge_anim7.png, plus the three matching _new names. The Boolean flags are unboxed,
     * so null values throw.
     */
    static public void collectBatteryFiles(String filePath_, String batteryStyle_, Boolean isNew_, Boolean hasCharging_)
    {
        String fileName = FileUtils.getFileNameNoExtension(filePath_);
        List<String> dstList = new ArrayList<>();

        // 添加 _new 版本的电池图标
        if (filePath_.endsWith("7.png") || filePath_.endsWith("15.png"))
        {
            // The suffix test also matches names such as battery_17.png. This entry is added
            // before the switch, so every style gets it, including styles the switch does not
            // handle.
            dstList.add(systemUiDrawableDir + "/" + fileName + "_new.png");
        }

        switch (batteryStyle_)
        {
            case "NormalWhite4":
                // Charging takes precedence: when hasCharging_ is true the isNew_ branch is never
                // reached.
                if (hasCharging_)
                {
                    dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery", "battery_black") + ".png");
                    dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery_", "battery_black_charge_anim") + ".png");
                    dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery_", "battery_charge_anim") + ".png");

                    // 添加 _new 版本的电池图标
                    if (filePath_.endsWith("7.png") || filePath_.endsWith("15.png"))
                    {
                        dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery", "battery_black") + "_new.png");
                        dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery_", "battery_black_charge_anim") + "_new.png");
                        dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery_", "battery_charge_anim") + "_new.png");
                    }
                }
                else if (isNew_)
                {
                    dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery", "battery_black") + ".png");

                    // 添加 _new 版本的电池图标
                    if (filePath_.endsWith("7.png") || filePath_.endsWith("15.png"))
                    {
                        dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery", "battery_black") + "_new.png");
                    }
                }
                break;

            case "NormalBlack4":
                if (hasCharging_)
                {
                    // 此样式不复制额外文件
                }
                break;
            case "ChargeWhite4":
                if (isNew_)
                {
                    dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery", "battery_black") + ".png");

                    // 添加 _new 版本的电池图标
                    if (filePath_.endsWith("7.png") || filePath_.endsWith("15.png"))
                    {
                        dstList.add(systemUiDrawableDir + "/" + fileName.replace("battery", "battery_black") + "_new.png");
                    }
                }
                break;

            case "Normal5":
                // Normal5 targets are XML names. The plain ic_statusbar_battery source gets no
                // charge or save copies.
                if (hasCharging_ && !fileName.equals("ic_statusbar_battery"))
                {
                    dstList.add(systemUiDrawableDir + "/" + fileName + "_charge.xml");
                    dstList.add(systemUiDrawableDir + "/" + fileName + "_save.xml");
                }
                break;
        }

        if (!dstList.isEmpty()) ThemeFileUtils.copySourceToTargets(filePath_, dstList);
    }

    static public String copyDefaultIcons(Context context_)
    {
        return copyDefaultIcons(context_, "HwtTheme");
    }

    /** As copyDefaultIcons(Context), in the work folder themeName_ (HwtTheme, HonorTheme) under fendeDex. */
    static public String copyDefaultIcons(Context context_, String themeName_)
    {
        // This local iconsDir hides the field so that the themeName_ folder is used. Background
        // files are looked for only directly in that folder, not in subfolders. With none, the
        // method copies nothing and returns an empty string; otherwise it copies the bundled icon
        // assets and returns OK.
        String iconsDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/" + themeName_ + "/icons";
        {//没有背景图直接返回
            List<File> fileList = FileUtils.listFilesInDirWithFilter(iconsDir, iconBackgroundFilter, false);
            if(ObjectUtils.isEmpty(fileList)) return "";
        }

        ResourceUtils.copyFileFromAssets("Huawei/IconFiles", iconsDir);

        return "OK";
    }

    static public void collectSignalFiles(String filePath_, String theme_, String ext_)
    {
        collectSignalFiles(filePath_, theme_, ext_, "HwtTheme");
    }

    /**
     * Each source also gets a copy under the other extension. ext_ must be exactly ".png", dot
     * included, to give an .xml target; any other value gives a .png target. For theme Signal and
     * source sys_signal_3, the extra targets are sys_signal_3_fully.png/.xml,
     * sys_signal_five_3.xml, sys_signal_five_3_fully.xml, signal_dualcard_five_up3.xml and
     * signal_dualcard_up3.png. WiFi adds _fully and _darkmode variants, and other themes get only
     * the counterpart.
     */
    static public void collectSignalFiles(String filePath_, String theme_, String ext_, String themeName_)
    {
        String systemUiDrawableDir = systemUiDir(themeName_);
        String fileName = FileUtils.getFileNameNoExtension(filePath_);

        List<String> dstList = new ArrayList<>();

        if(ext_.equals(".png"))
            dstList.add(systemUiDrawableDir + "/" + fileName + ".xml");
        else
            dstList.add(systemUiDrawableDir + "/" + fileName + ".png");

        switch (theme_)
        {
            case "Signal":
                dstList.add(systemUiDrawableDir + "/" + fileName + "_fully.png");
                dstList.add(systemUiDrawableDir + "/" + fileName + "_fully.xml");
                String five = fileName.replace("signal_", "signal_five_");
                dstList.add(systemUiDrawableDir + "/" + five + ".xml");
                dstList.add(systemUiDrawableDir + "/" + five + "_fully.xml");
                dstList.add(systemUiDrawableDir + "/" + fileName.replace("sys_signal_", "signal_dualcard_five_up") + ".xml");
                dstList.add(systemUiDrawableDir + "/" + fileName.replace("sys_signal_", "signal_dualcard_up") + ".png");
                break;
            case "WiFi":
                dstList.add(systemUiDrawableDir + "/" + fileName + "_fully.png");
                dstList.add(systemUiDrawableDir + "/" + fileName + "_fully.xml");
                String fileName_darkmode = fileName + "_darkmode";
                // The darkmode copy keeps the source's own extension ext_, unlike the counterpart
                // added above.
                dstList.add(systemUiDrawableDir + "/" + fileName_darkmode + ext_);
                dstList.add(systemUiDrawableDir + "/" + fileName_darkmode + ".xml");
                dstList.add(systemUiDrawableDir + "/" + fileName_darkmode + "_fully.png");
                dstList.add(systemUiDrawableDir + "/" + fileName_darkmode + "_fully.xml");
                break;
        }

        ThemeFileUtils.copySourceToTargets(filePath_, dstList);
    }

    static public void applyToggleIcons(Context context_, String iconPath_, String iconType_)
    {
        applyToggleIcons(context_, iconPath_, iconType_, "HwtTheme");
    }

    /**
     * iconType_ is the full target path of the main icon. Its base name also selects the related
     * entries in Toggle.xml, and each of those is placed under the systemui folder of themeName_.
     */
    static public void applyToggleIcons(Context context_, String iconPath_, String iconType_, String themeName_)
    {
        String systemUiDrawableDir = systemUiDir(themeName_);
        String iconPath = iconPath_;

        // A source that ImageSaver.isImageLarger reports as larger than 96x96 is first resized
        // into this fixed temp file. From then on, every copy and adjustment below reads the temp
        // file instead of the original.
        String tempFile = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp0.png";

        if (ImageSaver.isImageLarger(iconPath_, 96, 96, 50))
        {
            ImageSaver.resizeImageFile(iconPath_, tempFile, 96, 96);
            iconPath = tempFile;
        }

        ThemeFileUtils.copyFileWithParents(iconPath, iconType_);
        List<String> xmlList= XmlUtils.listAttributeTargets(context_, "Huawei/Toggle.xml", "Data/List/Item", FileUtils.getFileNameNoExtension(iconType_));

        if (xmlList != null && xmlList.size() > 0)
        {
            for (String subItem: xmlList)
            {
                String subPath = systemUiDrawableDir + "/" + subItem;
                // Branch order matters. Silent, off, off-pressed and _def names are darkened by
                // 60, on-pressed and off2on names get saturation 3, and everything else is copied
                // unchanged; a name that matches several tests takes the first.
                if (subItem.contains("ic_silent"))
                    ImageSaver.adjustBrightness(iconPath, subPath, -60f);  // 调整亮度
                else if (subItem.contains("off.") || subItem.endsWith("_off_pressed.png") || subItem.contains("_def"))
                    ImageSaver.adjustBrightness(iconPath, subPath, -60f);  // 调整亮度
                else if (subItem.endsWith("_on_pressed.png") || subItem.endsWith("off2on.xml"))
                    ImageSaver.adjustSaturation(iconPath, subPath, 3);    // 调整饱和度
                else
                    ThemeFileUtils.copyFileWithParents(iconPath, subPath);
            }
        }
    }

    static public void collectDualCardSignal(Context context)
    {
        collectDualCardSignal(context, "HwtTheme");
    }

    /**
     * Runs only when a dual-card up icon exists, as either the five-bar XML or the four-bar PNG.
     * It then fills the down icons 0 to 5 in both forms plus the 2G type and null icons, 14 files
     * in all, with the bundled Transparent.png.
     */
    static public void collectDualCardSignal(Context context, String themeName_)
    {
        String systemUiDrawableDir = systemUiDir(themeName_);
        String fiveFile = systemUiDrawableDir + "/stat_signal_dualcard_five_up5.xml";
        String fourFile = systemUiDrawableDir + "/stat_signal_dualcard_up4.png";
        if(!FileUtils.isFileExists(fiveFile) && !FileUtils.isFileExists(fourFile)) return;

        List<String> dstList = new ArrayList<>();

        for (int i = 0; i < 6; i++)
        {
            dstList.add(systemUiDrawableDir + "/stat_signal_dualcard_five_down" + i + ".xml");
            dstList.add(systemUiDrawableDir + "/stat_signal_dualcard_down" + i + ".png");
        }

        dstList.add(systemUiDrawableDir + "/stat_signal_dualcard_type_down_2g.xml");
        dstList.add(systemUiDrawableDir + "/stat_signal_dualcard_down_null.png");

        ThemeFileUtils.copyAssetsToFiles(context, "Transparent.png", dstList);
    }

    static public void applyNewIconSet(Context context)
    {
        // Uses the IconNew pairs from the asset list, placed in the HwtTheme icons folder.
        ThemeFileUtils.copyPairedFiles(context, "Huawei/AppSys.xml", "/Data/IconNew/Item", iconsDir);
    }

    /** Writes title, author and brief info into the theme XML file. */
    static public void writeThemeInfo(Context context, String filePath_, String fontName_, String author_, String desc_)
    {
        // A blank or whitespace-only description becomes the brief info label. Otherwise the label
        // and a CRLF are put before it, unless it already contains the label_by string. Unlike
        // writeThemeMeta, the author is written as given and no font nodes are set.
        String s = context.getString(R.string.label_by);

        if(StringUtils.isTrimEmpty(desc_))
            desc_ = context.getString(R.string.label_brief_info);
        else
        {
            if(!desc_.contains(s))
                desc_ = context.getString(R.string.label_brief_info) + "\r\n" + desc_;
        }

        XmlUtils.setNodeText(filePath_, "/HwTheme/title", fontName_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/title-cn", fontName_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/author", author_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/designer", author_);
        XmlUtils.setNodeText(filePath_, "/HwTheme/briefinfo", desc_);

    }

    /** The systemui drawable folder of the work folder themeName_ (HwtTheme, HonorTheme) under fendeDex. */
    static private String systemUiDir(String themeName_)
    {
        // Gives the same path as the systemUiDrawableDir field when themeName_ is HwtTheme.
        return PathUtils.getExternalAppFilesPath() + "/fendeDex/" + themeName_ + "/com.android.systemui/res/drawable-xxhdpi";
    }

    static private boolean isPngFile(File pathname)
    {
        return pathname.getName().endsWith(".png");
    }

    static private boolean isXmlFile(File pathname)
    {
        return pathname.getName().endsWith(".xml");
    }

    static private boolean isIconBackgroundFile(File pathname)
    {
        String strFile = pathname.getName().trim();
        return strFile.startsWith("icon_background_") && strFile.endsWith(".png");
    }

    /**
     * Returns a path relative to the external app files folder, not an absolute one. The plain
     * drawable folder is chosen only when drawable-xxhdpi holds no file passing pngFilter and
     * drawable holds at least one. In every other case, including both folders being empty,
     * drawable-xxhdpi is kept.
     */
    static public String resolveDrawableDir(FileFilter pngFilter, String themeName)
    {
        String ret = "/fendeDex/" + themeName + "/com.android.systemui/res/drawable-xxhdpi";

        if(ObjectUtils.isEmpty(FileUtils.listFilesInDirWithFilter(PathUtils.getExternalAppFilesPath() + ret, pngFilter, false)) &&
                !ObjectUtils.isEmpty(FileUtils.listFilesInDirWithFilter(PathUtils.getExternalAppFilesPath() + "/fendeDex/" + themeName + "/com.android.systemui/res/drawable", pngFilter, false)))
            ret = "/fendeDex/" + themeName + "/com.android.systemui/res/drawable";

        return ret;
    }
    static public String applyAllAppIcons(List<MediaItem> items)
    {
        String ret;

        try
        {
            Context context = AppInit.getAppContext();
            // User entries count only when the system list is non-empty. Otherwise nothing is
            // written and the result is still OK.
            List<AppIconEntry> selectEntryList = XmlUtils.listNodesFromFile(context, "/AppUser.xml", "/Data/Item", iconsDir, ".png");
            List<AppIconEntry> appList = XmlUtils.listNodesFromFile(context, "Huawei/AppSys.xml", "/Data/AppSys/Item", iconsDir, ".png");
            if(ObjectUtils.isNotEmpty(appList))
            {
                if(ObjectUtils.isNotEmpty(selectEntryList))
                    appList.addAll(selectEntryList);//加上用户的

                int size = items.size();

                for(int i=0; i<appList.size() ; i++)
                {
                    AppIconEntry entry = appList.get(i);
                    String targetFile = entry.getFilePath();
                    // Images are reused in rotation: with 3 items and 5 entries, the entries take
                    // items 0, 1, 2, 0, 1. An empty items list makes i % 0 throw, and any
                    // exception ends the loop, leaving earlier files written and returning the
                    // exception message.
                    ThemeFileUtils.writeUriToFile(items.get(i%size).getUri(), targetFile);
                    ThemeFileUtils.swapPairedFile(context, targetFile, "Huawei/AppSys.xml", "/Data/IconMore/Item", iconsDir);
                }
            }

            ret = "OK";
        }
        catch (Exception e)
        {
            ret = e.getMessage();
        }

        return ret;
    }
    static public String saveSelectedIcons(Context context, List<File> srcList, Boolean checked_)
    {
        // When checked_ is false the list must hold at least one path, because the folder of its
        // first entry drives the IconSys lookup in the asset list. Any paths that lookup returns
        // are then removed, so those icons are not copied.
        List<String> dstList = AppNameProvider.toPaths(srcList);

        if(!checked_)
        {
            String iconCN = dstList.get(0);

            //过滤系统图标
            List<String> iconList = XmlUtils.queryAttributeValues(context, "Huawei/AppSys.xml", "/Data/IconSys/Item", "Folder", "/icons/", "File", FileUtils.getDirName(iconCN));//检查系统图标
            if(ObjectUtils.isNotEmpty(iconList)) {
                dstList.removeAll(iconList);
            }
        }

        if(ObjectUtils.isNotEmpty(dstList))
        {
            // Returns the strings "true" or "false", not booleans. When nothing is left to copy, a
            // toast is shown and no file is touched.
            ThemeFileUtils.copyFilesToDir(iconsDir, dstList);
            return "true";
        }
        else
         {
            ToastUtils.showLong(R.string.msg_no_icons);
            return "false";
        }
    }


}
