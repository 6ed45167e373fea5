/*
 * Fills theme metadata into an XML description file and writes app icon images. writeThemeInfo
 * sets both title nodes, the author and the description. writeAppIcons gathers icon entries from a
 * user list and a system list in the icon drawable folder and passes them, with the picked media
 * items, to ThemeFileUtils.
 */
package app.theme;

import android.content.Context;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.List;

import model.AppIconEntry;
import picker.MediaItem;
import net.fendedex.anzhuo.AppInit;
import net.fendedex.anzhuo.R;

public abstract class ThemeInfoWriter {

    public static void writeThemeInfo(Context context,
                                      String desc_newPath,
                                      String theme_name,
                                      String theme_uithor,
                                      String theme_description) {
        String app_metas = context.getString(R.string.myApp_metas);
        String nbzapp_metas = context.getString(R.string.nbzapp_metas);
        // A blank description becomes the nbzapp_metas string. Otherwise that string is appended
        // after " - " unless the text already contains app_metas.
        if (StringUtils.isTrimEmpty(theme_description)) {
            theme_description = nbzapp_metas;
        } else {
            if (!theme_description.contains(app_metas)) {
                theme_description += " - " + nbzapp_metas;
            }
        }
        XmlUtils.setNodeText(desc_newPath, "/NUBIAUI-Theme/title", theme_name);
        XmlUtils.setNodeText(desc_newPath, "/NUBIAUI-Theme/title_cn", theme_name);
        XmlUtils.setNodeText(desc_newPath, "/NUBIAUI-Theme/author", theme_uithor);
        XmlUtils.setNodeText(desc_newPath, "/NUBIAUI-Theme/description", theme_description);
    }

    // 保存图标主题图标层
    private static final String iconDir = PathUtils.getExternalAppFilesPath()
                                    + "/fendeDex/NbzTheme/icons/res/drawable-xxhdpi";
    /**
     * Both lists are read against the same drawable folder with ".png" as the extension. The
     * folder path is fixed when the class is first loaded.
     */
    public static void writeAppIcons(List<MediaItem> iconEntries) {
        Context context = AppInit.getAppContext();
        String fromDir = iconDir;
        List<AppIconEntry> myAppIconsList = XmlUtils.listNodesFromFile(context,
                "/AppUser.xml", "/Data/Item", fromDir, ".png");
        List<AppIconEntry> sysAppIconsList = XmlUtils.listNodesFromFile(context,
                "Nubia/AppSys.xml", "/Data/AppSys/Item", fromDir, ".png");
        ThemeFileUtils.writeImagesWithExtras(iconEntries, sysAppIconsList, myAppIconsList);
    }
}
