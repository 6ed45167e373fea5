/*
 * Assembles an OPPO-style theme tree under the app's external files folder. App icons go into an
 * icons drawable folder and status-bar and toggle icons go into a systemui drawable folder. Which
 * files land where is driven by XML mapping files that are queried with XPath. It also writes an
 * allApps.xml that lists installed non-system packages plus entries from a bundled asset, and it
 * can rename package-named PNGs listed in an allApps.xml under the theme root. The methods are
 * static and independent, sharing only the three directory paths below.
 */
package app.theme;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import net.fendedex.anzhuo.AppInit;
import net.fendedex.anzhuo.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public abstract class OppoIconHelper {
    private static final String themeRoot = PathUtils.getExternalAppFilesPath() + "/fendeDex/OppoTheme";
    /**
     * Ends with a slash, so callers append bare file names; iconsDir has no trailing slash and
     * callers add "/" themselves.
     */
    private static final String systemUiIconDir = themeRoot + "/com.android.systemui/res/drawable-xxhdpi/";
    private static final String iconsDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/OppoTheme/icons/res/drawable-xxhdpi";

    public static void writeIconEntries(Context context, String tempIconPath, String source) {
        // Both checks use contains, so a source naming both "desktop" and "sysbar" runs both swaps
        // in that order, and a source naming neither does nothing. Both read the same AppSys.xml
        // but different sections and target folders.
        if (source.contains("desktop")) {
            ThemeFileUtils.swapPairedFile(context, tempIconPath, "OPPO/AppSys.xml", "/Data/Exchange/Item", iconsDir);
        }
        if (source.contains("sysbar")) {
            ThemeFileUtils.swapPairedFile(context, tempIconPath, "OPPO/AppSys.xml", "/Data/Sysbar/Item", systemUiIconDir);
        }
    }

    /**
     * Derives extra target names from the source's base name and copies that one image to each. An
     * unknown key leaves the list empty, so nothing is copied.
     */
    public static void collectIconVariants(String sourcePath, String key, Boolean isWhite) {
        if (!FileUtils.isFileExists(sourcePath)) return;
        // getFileNameNoExtension strips only the last extension, so "battery.9.png" yields
        // "battery.9".
        String key_1 = FileUtils.getFileNameNoExtension(sourcePath);
        List<String> toList = new ArrayList<>();
        switch (key) {
            case "BatteryWhite":
                // A nine-patch keeps ".9" just before ".png": "battery.9" becomes
                // "battery_black.9.png", while "battery" becomes "battery_black.png".
                if (isWhite)
                    toList.add(systemUiIconDir +
                            (key_1.endsWith(".9") ? (key_1.replace(".9", "_black.9") + ".png") : key_1 + "_black.png")
                    );
                break;
            case "OtherWhite":
            case "WiFiWhite":
                if (isWhite)
                    toList.add(systemUiIconDir +
                            (key_1 + "_black.png")
                    );
                break;
            case "SignalBlack":
                // For a base name such as "stat_signal_3_black" this yields
                // "stat_signal_3_roam_black.png", "stat_signal_cu_3_black.png",
                // "stat_signal_cu_3_roam_black.png", "stat_signal_lte_3_black.png" and
                // "stat_signal_lte_3_single_black.png". String.replace changes every occurrence of
                // the pattern.
                toList.add(systemUiIconDir + key_1.replace("_black", "_roam_black") + ".png");
                toList.add(systemUiIconDir + key_1.replace("signal", "signal_cu") + ".png");
                toList.add(systemUiIconDir + key_1.replace("signal", "signal_cu").replace("_black", "_roam_black") + ".png");
                toList.add(
                        systemUiIconDir +
                                key_1.replace("signal", "signal_lte") + ".png"
                );
                toList.add(
                        systemUiIconDir +
                        key_1.replace("signal", "signal_lte").replace("_black", "_single_black") + ".png"
                );
                break;
            case "SignalWhite":
                // Five white variants are always added. When isWhite is set, six black
                // counterparts follow. As the last case, it falls out of the switch without a
                // break.
                toList.add(systemUiIconDir + key_1 + "_roam.png");
                toList.add(systemUiIconDir + key_1.replace("signal", "signal_cu") + ".png");
                toList.add(systemUiIconDir + key_1.replace("signal", "signal_cu") + "_roam" + ".png");
                toList.add(systemUiIconDir + key_1.replace("signal", "signal_lte") + ".png");
                toList.add(systemUiIconDir + key_1.replace("signal", "signal_lte") + "_single" + ".png");
                if (isWhite) {
                    // 同时生成对应的黑色图标
                    toList.add(systemUiIconDir + key_1 + "_black.png");
                    toList.add(systemUiIconDir + key_1 + "_roam_black.png");
                    toList.add(systemUiIconDir + key_1.replace("signal", "signal_cu") + "_black.png");
                    toList.add(systemUiIconDir + key_1.replace("signal", "signal_cu") + "_roam_black" + ".png");
                    toList.add(systemUiIconDir + key_1.replace("signal", "signal_lte") + "_black.png");
                    toList.add(systemUiIconDir + key_1.replace("signal", "signal_lte") + "_single_black" + ".png");
                }
        }
        if (ObjectUtils.isNotEmpty(toList)) ThemeFileUtils.copySourceToTargets(sourcePath, toList);
    }

    /**
     * Always copies the file to outFile. When the target's base name ends in "_active", a darkened
     * copy is written first and then reused, so its creation must precede the two copies.
     */
    public static void copyActiveIcon(Context context, String file, String outFile) {
        ThemeFileUtils.copyFileWithParents(file, outFile);
        if (FileUtils.getFileNameNoExtension(outFile).endsWith("_active")) {
            // Matching "_active." ties the swap to the suffix before the extension:
            // "wifi_active.png" gives "wifi_anim.png", then "wifi_inactive.png" and
            // "wifi_unavailable.png". The _anim file stays on disk.
            String anim_path = outFile.replace("_active.", "_anim.");
            ImageSaver.adjustBrightness(file, anim_path, -60.0f);
            ThemeFileUtils.copyFileWithParents(anim_path, outFile.replace("_active.", "_inactive."));
            ThemeFileUtils.copyFileWithParents(anim_path, outFile.replace("_active.", "_unavailable."));
        }
    }

    /**
     * Returns "OK" if at least one listed image existed, the literal string "null" if none did or
     * the list was empty, and the exception message if reading or parsing fails.
     */
    public static String renameIconsFromXml() {
        try {
            String parsed = "null";
            String path = themeRoot + "/icons/allApps.xml";
            String xmlText = new String(XmlUtils.readFileChars(path));
            Document doc = XmlUtils.parseXmlString(xmlText);
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression xPathExpression = xpath.compile("/iconinfo/icon");
            NodeList elements = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);
            if (elements.getLength() > 0) {
                Element element;
                for (int i = 0; i < elements.getLength(); i++) {
                    element = (Element) elements.item(i);
                    String name = element.getAttribute("name");
                    // Example: name "browser.png" with package "com.foo" renames
                    // iconsDir/browser.png to com.foo.png. When name already equals "com.foo.png",
                    // the paths match and the entry is skipped.
                    String originalImgPath = iconsDir + "/" + element.getAttribute("package") + ".png";
                    String newImgPath = iconsDir + "/" + element.getAttribute("name");
                    // Entries whose name starts with ic_launcher are left alone.
                    if (!name.startsWith("ic_launcher"))
                        if (!newImgPath.equals(originalImgPath)) {
                            // The rename is attempted even when the file is absent; only the flag
                            // depends on existence.
                            if (FileUtils.isFileExists(newImgPath)) parsed = "OK";
                            FileUtils.rename(newImgPath, FileUtils.getFileName(originalImgPath));
                        }
                }
            }
            return parsed;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public static void applyAppSysIcons(Context context) {
        // Copies the Exchange items first, then changes the FM radio icon name to the lowercase
        // form, so the rename must follow the copy.
        ThemeFileUtils.copyPairedFiles(context, "OPPO/AppSys.xml", "/Data/Exchange/Item", iconsDir);
        FileUtils.rename(
                iconsDir +
                "/ic_launcher_FMRadio.png", "ic_launcher_fmradio.png"
        );
    }

    public static void applyToggleIcons(Context context) {
        ThemeFileUtils.copyPairedFiles(context, "OPPO/Toggle.xml", "/Data/ToggleNew/Item", systemUiIconDir);
    }

    /**
     * An empty app list returns before anything is deleted, leaving any previous file in place.
     */
    public static void writeAllAppsXml(Context context) {
        List<AppUtils.AppInfo> appInfos = AppUtils.getAppsInfo();
        if (ObjectUtils.isEmpty(appInfos)) return;
        String xmlPath = context.getFilesDir().getAbsolutePath() + "/allApps.xml";
        // Deleting first lets createNewFile return true. If creation still fails, nothing is
        // written and no error is logged.
        FileUtils.delete(xmlPath);
        File xmlFile = new File(xmlPath);
        try {
            boolean isCreated = xmlFile.createNewFile();
            if (isCreated) {
                FileOutputStream outputStream = new FileOutputStream(xmlFile);
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(outputStream, "UTF-8");
                serializer.startDocument("UTF-8", null);
                serializer.startTag(null, "iconinfo");
                for (AppUtils.AppInfo appInfo : appInfos) {
                    // Only non-system apps are listed, each named after its package with ".png".
                    if (!appInfo.isSystem()) {
                        serializer.startTag(null, "icon");
                        serializer.attribute(null, "name", appInfo.getPackageName() + ".png");
                        serializer.attribute(null, "package", appInfo.getPackageName());
                        serializer.endTag(null, "icon");
                    }
                }
                // Entries from the bundled asset are appended verbatim after the user apps inside
                // the same root. Duplicates are not removed.
                Document doc = XmlUtils.openAssetDocument(context, "OPPO/allApps.xml");
                XPathFactory xpathFactory = XPathFactory.newInstance();
                XPath xpath = xpathFactory.newXPath();
                XPathExpression xPathExpression = xpath.compile("/iconinfo/icon");
                NodeList elements = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);
                if (elements != null && elements.getLength() > 0) {
                    for (int i = 0; i < elements.getLength(); i++) {
                        Element element = (Element) elements.item(i);
                        serializer.startTag(null, "icon");
                        serializer.attribute(null, "name", element.getAttribute("name"));
                        serializer.attribute(null, "package", element.getAttribute("package"));
                        serializer.endTag(null, "icon");
                    }
                }
                serializer.endTag(null, "iconinfo");
                serializer.endDocument();
                // Flushing before close pushes the serializer's buffered output into the file.
                serializer.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            // Any failure is only logged, and the method returns normally.
            Log.e("Err", String.valueOf(e.getMessage()));
        }
    }

    /**
     * True only when some icon element's package attribute equals this app's package. Any read or
     * parse error yields false.
     */
    public static boolean hasSelfEntry(String xmlPath) {
        try {
            String xmlText = new String(XmlUtils.readFileChars(xmlPath));
            Document doc = XmlUtils.parseXmlString(xmlText);
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr2 = xpath.compile("/iconinfo/icon[@package='net.fendedex.anzhuo']");
            Node n = (Node) expr2.evaluate(doc, XPathConstants.NODE);
            return n != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void mergeAppLists(List list_xml) {
        Context context = AppInit.getAppContext();
        // The user list comes from "/AppUser.xml" and the system list from the AppSys section of
        // the bundled mapping, each with iconsDir and ".png" passed along. All three lists are
        // then handed over in the order: caller's list, system, user.
        List list_str = XmlUtils.listNodesFromFile(context, "/AppUser.xml", "/Data/Item", iconsDir, ".png");
        List list_appsys = XmlUtils.listNodesFromFile(context, "OPPO/AppSys.xml", "/Data/AppSys/Item", iconsDir, ".png");
        ThemeFileUtils.writeImagesWithExtras(list_xml, list_appsys, list_str);
    }

    /**
     * Returns the strings "true" or "false" rather than a boolean. An empty path list shows a
     * toast and copies nothing.
     */
    public static String applyIconList(List theList) {
        ArrayList imgList = AppNameProvider.toPaths(theList);
        if (!ObjectUtils.isEmpty(imgList)) {
            ThemeFileUtils.copyFilesToDir(iconsDir, imgList);
            return "true";
        } else {
            ToastUtils.showLong(R.string.emptyList);
            return "false";
        }
    }
}
