/*
 * Builds the MIUI-style theme folder under the app's external files directory. It edits the icon
 * transform config XML: it reads and writes the BlendImage input value and merges in filters from
 * a bundled template. It copies app and status-bar icons to extra alias file names, creates on/off
 * toggle pairs, and writes title, author and description into the theme description XML.
 * applyMiuiAppIcons writes each icon file before calling addMiuiIconMappings, which returns early
 * when the file is missing. Errors in the XML methods are caught and logged, not thrown.
 */
package app.theme;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import java.io.File;

import picker.MediaItem;
import model.AppIconEntry;
import net.fendedex.anzhuo.AppInit;
import net.fendedex.anzhuo.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MiuiIconThemeWriter {
    private static final String hwtDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
    private static final String mtzDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme";
    /**
     * Ends with a slash, so the methods below append file names to it directly.
     */
    private static final String systemUiDir = mtzDir + "/com.android.systemui/res/drawable-xxhdpi/";
    private static final String miuiIconsDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme/icons/res/drawable-xxhdpi";

    static Context appContext = AppInit.getAppContext();

    /**
     * Returns the value attribute of the first InputImage Param under the BlendImage filter. It
     * returns null when no such node exists or when reading or parsing fails.
     */
    public static String readBlendImageValue(String iconParamPath) {
        try {
            String xmlData = new String(XmlUtils.readFileChars(iconParamPath));
            Document doc = XmlUtils.parseXmlString(xmlData);
            XPath xpath = XPathFactory.newInstance().newXPath();
            String blendImageXPath = "/IconTransform/IconFilters/Filter[@name='BlendImage']/Param[@name='InputImage']";
            Node blendImageNode = (Node) xpath.evaluate(blendImageXPath, doc, XPathConstants.NODE);
            if (blendImageNode != null) {
                return xpath.evaluate("./@value", blendImageNode);
            }
        } catch (Exception e) {
            // A missing exception message is logged as the text "null".
            Log.e("Err", String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * Sets the value on every matching Param and rewrites the file only when at least one match
     * exists, so a config without the filter is left untouched.
     */
    public static void writeBlendImageValue(String iconParamPath, String blendImageValue) {
        try {
            String xmlData = new String(XmlUtils.readFileChars(iconParamPath));
            Document doc = XmlUtils.parseXmlString(xmlData);
            XPath xpath = XPathFactory.newInstance().newXPath();
            String blendImageXPath = "/IconTransform/IconFilters/Filter[@name='BlendImage']/Param[@name='InputImage']";
            NodeList blendImageList = (NodeList) xpath.evaluate(blendImageXPath, doc, XPathConstants.NODESET);
            if (blendImageList.getLength() > 0) {
                for (int i = 0; i < blendImageList.getLength(); i++) {
                    Element itemElement = (Element) blendImageList.item(i);
                    String nameAttr = itemElement.getAttribute("name");
                    if ("InputImage".equals(nameAttr)) {
                        itemElement.setAttribute("value", blendImageValue);
                    }
                }
                // 保存 XML 改变到文件
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new java.io.FileOutputStream(iconParamPath)));
            }
        } catch (Exception e) {
            Log.e("Err", String.valueOf(e.getMessage()));
        }
    }
    /**
     * Handles three cases. A missing config is copied from the bundled template. A config without
     * /IconTransform/IconFilters gets the template root's children imported under /IconTransform
     * and is saved, and nothing happens if that root is absent. A config that already has filters
     * has each file named in its BlendImage value deleted from themeAssetsDir.
     */
    public static void patchTransformConfig(String configPath, String themeAssetsDir) {
        try {
            Context context = AppInit.getAppContext();
            if (!FileUtils.isFileExists(configPath)) {
                ThemeFileUtils.copyAssetsRecursive(context,"Xiaomi/transform_config.xml", configPath);
            } else {
                String xmlData = new String(XmlUtils.readFileChars(configPath));
                Document doc = XmlUtils.parseXmlString(xmlData);
                XPath xpath = XPathFactory.newInstance().newXPath();
                String xpathExpr = "/IconTransform/IconFilters";
                if ((Node) xpath.evaluate(xpathExpr, doc, XPathConstants.NODE) == null) {
                    Node rootNode = (Node) xpath.evaluate("/IconTransform", doc, XPathConstants.NODE);
                    if (rootNode != null) {
                        // 打开并加载 XML 文件
                        Document miuiDoc = XmlUtils.openAssetDocument(context,"Xiaomi/transform_config.xml");
                        // 将模板根元素的子节点导入当前文档
                        Node iconFiltersNode = miuiDoc.getDocumentElement();
                        NodeList rootChildNodes = iconFiltersNode.getChildNodes();
                        // Only odd child indexes are imported: with 5 child nodes, items 1 and 3
                        // are appended.
                        for (int i = 1, length = rootChildNodes.getLength(); i < length; i += 2) {
                            rootNode.appendChild(doc.importNode(rootChildNodes.item(i), true));
                        }
                        // 保存 XML 改变到文件
                        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new java.io.FileOutputStream(configPath)));
                    }
                } else {
                    String blendImageValue = readBlendImageValue(configPath);
                    if (blendImageValue.length() > 0) {
                        // The value is a "|"-separated list, so "a.png|b.png" deletes
                        // themeAssetsDir/a.png and themeAssetsDir/b.png.
                        String[] blendImageArray = blendImageValue.split("\\|");
                        for (String s : blendImageArray) {
                            FileUtils.delete(themeAssetsDir+"/"+s);
                        }
                    }
                }
            }
        } catch (Exception e) {
            String err = e.getMessage();
            Log.e("Err", String.valueOf(err));
        }
    }

    /**
     * The argument is an icon file path, and its base name selects the alias names. For example,
     * ".../com.miui.video.png" is also copied to com.miui.videoplayer.png in miuiIconsDir. Missing
     * files and names with no case copy nothing.
     */
    public static void addMiuiIconMappings(String packageName) {
        if (!FileUtils.isFileExists(packageName)) {
            return;
        }
        String iconName = FileUtils.getFileNameNoExtension(packageName);
        List<String> storageList = null;
        switch (iconName) {
            case "com.miui.video":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.miui.videoplayer.png");
                break;
            case "com.xiaomi.shop":
                storageList = new ArrayList<>(2);
                storageList.add(miuiIconsDir + "/com.xiaomi.padshop.png");
                storageList.add(miuiIconsDir + "/com.xiaomi.shop.activity.MainTabActivity.png");
                break;
            case "com.miui.securitycenter":
                storageList = new ArrayList<>(2);
                storageList.add(miuiIconsDir + "/com.miui.securitycenter.Main.png");
                storageList.add(miuiIconsDir + "/com.miui.securitycenter.MainActivity.png");
                break;
            case "com.android.contacts":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.android.providers.contacts.png");
                break;
            case "com.android.camera":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.android.camera2.png");
                break;
            case "com.miui.gallery":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.android.gallery3d.png");
                break;
            case "com.android.music":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.miui.player.png");
                break;
            case "com.android.contacts.activities.TwelveKeyDialer":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.android.providers.contacts.CallLogProvider.png");
                break;
            case "com.miui.fmradio":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.miui.fm.png");
                break;
            case "com.android.calendar":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.android.providers.calendar.png");
                break;
            case "com.android.mms":
                storageList = new ArrayList<>(2);
                storageList.add(miuiIconsDir + "/com.android.providers.telephony.png");
                storageList.add(miuiIconsDir + "/com.xiaomi.xmsf.CloudMessaging.png");
                break;
            case "com.android.providers.downloads":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.android.providers.downloads.ui.png");
                break;
            case "com.xiaomi.market":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.miui.supermarket.png");
                break;
            case "com.miui.bugreport":
                storageList = new ArrayList<>(2);
                storageList.add(miuiIconsDir + "/com.miui.bugreport.ui.TypeSelectionActivity.png");
                storageList.add(miuiIconsDir + "/com.miui.bugreport.ui.MainActivity.png");
                break;
            case "com.xiaomi.gamecenter":
                storageList = new ArrayList<>(1);
                storageList.add(miuiIconsDir + "/com.xiaomi.gamecenter.pad.png");
                break;
        }
        if (storageList != null && storageList.size() > 0) {
            ThemeFileUtils.copySourceToTargets(packageName, storageList);
        }
    }

    /**
     * For a base name "signal_1": SignalWhite gives signal_1_half.png, plus the _darkmode and
     * _darkmode_half forms when isCharge is set. SignalBlack gives only the _half form, and
     * WiFiWhite or OtherWhite give only the _darkmode form, when isCharge is set. Other types copy
     * nothing.
     */
    public static void addSystemUiIcons(String iconPath, String type, Boolean isCharge) {
        String name = FileUtils.getFileNameNoExtension(iconPath);
        List<String> storageList = new ArrayList<>();
        switch (type) {
            case "SignalWhite":
                storageList.add(systemUiDir + name + "_half.png");
                if (isCharge) {
                    storageList.add(systemUiDir + name + "_darkmode.png");
                    storageList.add(systemUiDir + name + "_darkmode_half.png");
                }
                break;
            case "SignalBlack":
                name += "_half.png";
                storageList.add(systemUiDir + name);
                break;
            case "WiFiWhite":
            case "OtherWhite":
                if (isCharge) {
                    name += "_darkmode.png";
                    storageList.add(systemUiDir + name);
                }
                break;
        }
        if (storageList.size() > 0) {
            ThemeFileUtils.copySourceToTargets(iconPath, storageList);
        }
    }

    /**
     * Copies the source to the target and then to a derived partner name: "_on" becomes "_off",
     * brightness "_auto" becomes "_manual", and "enable" becomes "disable". For example,
     * wifi_on.png also produces wifi_off.png. If no rule matches, the second copy rewrites the
     * same target.
     */
    public static void toggleIconState(String sourceFile, String targetFile) {
        ThemeFileUtils.copyFileWithParents(sourceFile, targetFile);
        String iconName = FileUtils.getFileNameNoExtension(targetFile);
        if (iconName.endsWith("_on")) {
            // The replacement runs on the whole path, so any "_on." earlier in the path would also
            // change.
            targetFile = targetFile.replace("_on.", "_off.");
        } else if (iconName.equals("status_bar_toggle_brightness_auto")) {
            targetFile = targetFile.replace("_auto.", "_manual.");
        } else if (iconName.contains("enable")) {
            targetFile = targetFile.replace("enable", "disable");
        }
        ThemeFileUtils.copyFileWithParents(sourceFile, targetFile);
    }

    /**
     * A blank description becomes the custom-theme text. A description that lacks the intro text
     * gets the custom-theme text and a CRLF prefixed, and one that already contains it is kept as
     * is.
     */
    public static void writeThemeInfo(Context context, String configPath, String name, String author, String description) {
        String tempDesc = context.getString(R.string.intro_to_others);
        if (StringUtils.isTrimEmpty(description)) {
            description = context.getString(R.string.custom_theme);
        } else if (!description.contains(tempDesc)) {
            description = context.getString(R.string.custom_theme) + "\r\n" + description;
        }
        // The same values are written under both the /MIUI-Theme and /theme roots, and the author
        // fills both author and designer.
        XmlUtils.setNodeText(configPath, "/MIUI-Theme/title", name);
        XmlUtils.setNodeText(configPath, "/MIUI-Theme/author", author);
        XmlUtils.setNodeText(configPath, "/MIUI-Theme/designer", author);
        XmlUtils.setNodeText(configPath, "/MIUI-Theme/description", description);
        XmlUtils.setNodeText(configPath, "/theme/title", name);
        XmlUtils.setNodeText(configPath, "/theme/author", author);
        XmlUtils.setNodeText(configPath, "/theme/designer", author);
        XmlUtils.setNodeText(configPath, "/theme/description", description);
    }

    public static void applyMiuiAppIcons(List<MediaItem> itemList) {
        Context context = AppInit.getAppContext();
        List<AppIconEntry> userList = XmlUtils.listNodesFromFile(context,"/AppUser.xml", "/Data/Item", miuiIconsDir, ".png");
        List<AppIconEntry> sysList = XmlUtils.listNodesFromFile(context,"Xiaomi/AppSys.xml", "/Data/AppSys/Item", miuiIconsDir, ".png");
        if (ObjectUtils.isNotEmpty(sysList)) {
            if (ObjectUtils.isNotEmpty(userList)) {
                sysList.addAll(userList);
            }
            int count = itemList.size();
            for (int i = 0; i < sysList.size(); i++) {
                String sysItem = sysList.get(i).getIconPath();
                Uri uri = itemList.get(i % count).getUri();
                // 直接将Uri的内容复制到新的文件
                ThemeFileUtils.writeUriToFile(uri, sysItem);
                // Runs after the write so that the alias step finds the new file and copies it to
                // any extra names.
                addMiuiIconMappings(sysItem);
            }
        }
    }

    /**
     * Unless justSaveUserApp is set, paths listed as system icons in the bundled XML are removed
     * first, so only the rest are copied. Returns "true" after copying and "false" when nothing
     * remains or an exception is logged.
     */
    public static String saveMiuiIcons(Context context, List<File> itemList, Boolean justSaveUserApp) {
        try {
            List<String> savedList = AppNameProvider.toPaths(itemList);
            if (!justSaveUserApp) {
                List<String> localList = XmlUtils.listExternalPaths(context, "Xiaomi/AppSys.xml", "/Data/IconSys/Item", "/fendeDex/TempTheme/icons/res/drawable-xxhdpi", ".png");
                if (!ObjectUtils.isEmpty(localList)) {
                    savedList.removeAll(localList);
                }
            }

            if (!ObjectUtils.isEmpty(savedList)) {
                ThemeFileUtils.copyFilesToDir(miuiIconsDir, savedList);
                return "true";
            } else {
                ToastUtils.showLong( R.string.no_image_auto);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return "false";
    }
}
