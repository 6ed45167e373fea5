package utils;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;
import model.AppIconEntry;
import picker.MediaItem;
import net.fendedex.anzhuo.AppInit;

/**
 * The Gionee theme under GnzTheme in the external app files directory: its properties file
 * (theme.properties, UTF-8: zh_CN = name, discript = description, author) and its desktop icons.
 */
public abstract class GioneeThemeHelper {
    private static final String themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/GnzTheme";
    private static final String propertiesPath = themeDir + "/theme.properties";
    private static final String iconDir = themeDir + "/Icon/res/drawable";

    private static Properties loadProperties() {
        Properties properties = new Properties();
        // A theme without the file reads as empty, so every key gives "".
        if (FileUtils.isFileExists(propertiesPath)) {
            try (Reader reader = new InputStreamReader(new FileInputStream(propertiesPath), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                // An unreadable file is only logged, and then also reads as empty.
                LogUtils.e(e.getMessage());
            }
        }
        return properties;
    }

    public static String getProperty(String key) {
        // Reads the file again on every call.
        return loadProperties().getProperty(key, "");
    }

    /**
     * Keys the theme already has are kept; the three written here are replaced.
     */
    public static void saveThemeInfo(Context context, String description, String author, String title) {
        Properties properties = loadProperties();
        properties.setProperty("zh_CN", title);
        properties.setProperty("discript", description);
        properties.setProperty("author", author);
        // Made first so the very first save on a new theme can create the file.
        FileUtils.createOrExistsDir(themeDir);
        // The whole file is rewritten. A Writer keeps Chinese text as UTF-8 characters, matching
        // how loadProperties reads it; store also adds a timestamp comment line.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(propertiesPath), StandardCharsets.UTF_8)) {
            properties.store(writer, null);
        } catch (IOException e) {
            // A failed write is only logged; the caller is not told.
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Writes the picked images in turn over the AppSys icons, then the user's apps in AppUser.xml.
     */
    public static void importIcons(List<MediaItem> icons) {
        Context context = AppInit.getAppContext();
        List<AppIconEntry> userEntries = XmlUtils.listNodesFromFile(context, "/AppUser.xml", "/Data/Item", iconDir, ".png");
        List<AppIconEntry> sysEntries = XmlUtils.listNodesFromFile(context, "Gionee/AppSys.xml", "/Data/AppSys/Item", iconDir, ".png");
        ThemeFileUtils.writeImagesWithExtras(icons, sysEntries, userEntries);
    }
}
