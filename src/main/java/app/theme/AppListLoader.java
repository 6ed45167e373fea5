/*
 * Builds lists of app IDs from XML files and copies paired icon files. getAppIdsForPlatform picks
 * a per-platform asset list, reads it and the user's AppUser.xml from the app files folder through
 * readAppIds, and appends the user's IDs to the system ones. copyIconPairs copies configured
 * source/target icon pairs that both sit in one folder.
 */
package app.theme;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import model.FilePair;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

abstract public class AppListLoader
{
    // 根据平台取出系统 App 列表，并加上用户选择的 App
    static public List<String> getAppIdsForPlatform(Context context_, String platform_)
    {
        // Only the six case-sensitive platform names below select an asset file.
        String fileName = "";
        switch (platform_)
        {
            case "Huawei":  fileName = "Huawei/AppSys.xml"; break;
            case "Honor":   fileName = "Honor/AppSys.xml";  break;
            case "Nubia":   fileName = "Nubia/AppSys.xml";  break;
            case "OPPO":    fileName = "OPPO/AppSys.xml";   break;
            case "Xiaomi":  fileName = "Xiaomi/AppSys.xml"; break;
            case "VIVO":    fileName = "VIVO/AppSys.xml";   break;
        }

        List<String> appSelect = readAppIds(context_, "/AppUser.xml", "/Data/Item");//取出用户选择的App名称
        List<String> appList = readAppIds(context_, fileName, "/Data/AppSys/Item");

        // User IDs are appended only when both lists are non-empty, so without a system list the
        // result is null and the user's choices are dropped; IDs present in both lists are kept
        // twice.
        if(ObjectUtils.isNotEmpty(appList) && ObjectUtils.isNotEmpty(appSelect))
        {
            appList.addAll(appSelect);
        }

        return appList;
    }

    /**
     * A leading "/" marks a path under the app's files folder, which must exist; any other name is
     * opened from the APK assets. Returns the ID attribute of each node matched by the XPath
     * keyValue, in document order, or null when the file is missing, nothing matches or any step
     * throws; a node without an ID attribute adds an empty string.
     */
    static public List<String> readAppIds(Context context_, String fileName, String keyValue)
    {
        List<String> appList;

        try
        {
            XPath xPath = XPathFactory.newInstance().newXPath();
            InputSource input;

            if(fileName.startsWith("/")) {
                fileName = context_.getFilesDir().getAbsolutePath() + fileName;
                if(!FileUtils.isFileExists(fileName))
                    return null;

                input = new InputSource(new FileReader(fileName));
            }
            else
                input = new InputSource(context_.getResources().getAssets().open(fileName));

            NodeList nodes = (NodeList) xPath.evaluate(keyValue, input, XPathConstants.NODESET);

            if (nodes.getLength() > 0)
            {
                appList = new ArrayList<>();

                for (int i = 0; i < nodes.getLength(); i++)
                {
                    Element element = (Element) nodes.item(i);
                    appList.add(element.getAttribute("ID"));
                }
            }
            else
            {
                appList = null;
            }
        }
        catch (Exception e)
        {
            appList = null;
        }

        return appList;
    }

    // 按配置成对复制图标，目标已存在时跳过
    static public void copyIconPairs(Context context_, String fileName, String value, String desktopIcons)
    {
        List<FilePair> pairList = XmlUtils.listFilePairs(context_, fileName, value);//取出需要复制的文件

        if(ObjectUtils.isNotEmpty(pairList))
        {
            for(FilePair pair : pairList)
            {
                // Source and target names are relative to desktopIcons. A pair is copied only when
                // its source exists and its target does not, so existing icons are never
                // overwritten and a missing source is skipped silently.
                String fromFile = desktopIcons + File.separator + pair.getSource();
                String toFile = desktopIcons + File.separator + pair.getTarget();

                if (FileUtils.isFileExists(fromFile) && !FileUtils.isFileExists(toFile))
                    FileUtils.copy(fromFile, toFile);
            }
        }
    }
}
