/*
 * Imports an icon-pack zip and extracts its icons as one PNG per app package. importThemeZip
 * checks the zip, unpacks its appfilter.xml and drawable-nodpi entries into outDir, and converts
 * res/xml/appfilter.xml into assets/appfilter.xml. exportIconsFromAppfilter later reads that
 * assets file from the same folder, maps each package to a drawable, and moves the matching
 * drawable-nodpi images to toDir. Results come back as strings: OK on success, otherwise a
 * localized message, an exception message or an empty string.
 */
package app.theme;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.fendedex.anzhuo.AppInit;
import net.fendedex.anzhuo.R;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import app.axml.AppFilterBuilder;

abstract public class IconPackImporter
{
    static public String importThemeZip(Context context_, String zipfile, String outDir)
    {
        String ret = "";

        //检查文件格式是否符合要求
        List<String> fileList = listZipEntries(zipfile, "appfilter.xml");
        List<String> imgList = listZipEntries(zipfile, "drawable-nodpi");

        // listZipEntries returns null when the zip cannot be read, and isEmpty treats that the
        // same as a missing entry.
        if(ObjectUtils.isEmpty(fileList) || ObjectUtils.isEmpty(imgList))
        {
            ret = context_.getString(R.string.msg_is_not_image_zip0);
            return ret;
        }

        // Non-PNG names are dropped first. A pack with fewer than 10 PNG entries is rejected,
        // while a list with no PNG at all skips this check.
        CollectionUtils.filter(imgList, s -> isPngName(s));
        if(!ObjectUtils.isEmpty(imgList))
        {
            if(imgList.size() < 10)
            {
                ret = context_.getString(R.string.msg_is_not_image_zip0);
                return ret;
            }
        }

        int res;
        try
        {
            ZipUtils.unzipFileByKeyword(zipfile, outDir, "appfilter.xml");
            ZipUtils.unzipFileByKeyword(zipfile, outDir, "drawable-nodpi");
            String fileName = outDir + "/res/xml/appfilter.xml";

            if(FileUtils.isFileExists(fileName))
            {
                // A failed conversion yields an empty string rather than a message. If
                // res/xml/appfilter.xml is missing after unpacking, the second not-an-image-zip
                // message is returned.
                res = writeAppfilterXml(fileName, outDir)?0:1;
                ret = res==0?"OK":"";
            }
            else
            {
                ret = context_.getString(R.string.msg_is_not_image_zip1);
            }
        }
        catch (Exception e)
        {
            ret = e.getMessage();
        }

        return ret;
    }

    static private List<String> listZipEntries(String file_, String keywords_)
    {
        List<String> ret = new ArrayList<>();

        try
        {
            List<String> fileList = ZipUtils.getFilesPath(file_);

            if(!ObjectUtils.isEmpty(fileList))
            {
                for(String s : fileList)
                {
                    // Plain substring match on the full entry path, so the keyword can hit any
                    // folder or file name that contains it.
                    if(s.contains(keywords_))
                    {
                        ret.add(s);
                    }
                }
            }
        }
        catch (Exception e)
        {
            ret = null;
        }

        return ret;
    }

    static private Map<String, String> parseAppFilter(String filename)
    {
        try
        {
            XPath xPath = XPathFactory.newInstance().newXPath();

            NodeList nodes = (NodeList) xPath
                    .evaluate("/resources/item", new InputSource(
                                    new FileReader(filename)),
                            XPathConstants.NODESET);

            if (nodes.getLength() > 0)
            {
                Map<String, String> iconPackAppfilter = new HashMap<>();
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    if (nodes.item(i).getNodeType() != Node.COMMENT_NODE)
                    {
                        try
                        {
                            Element element = (Element) nodes.item(i);
                            if (element.getAttribute("component") == null
                                    || element.getAttribute("drawable") == null)
                                continue;

                            String component = element.getAttribute("component");
                            if (component.startsWith(":"))
                                continue;

                            // The key is the text between "{" and the first "/", so
                            // ComponentInfo{com.a.b/com.a.b.Main} maps com.a.b to its drawable
                            // name. A later item for the same package replaces an earlier one. A
                            // component without "/" throws here and is only logged, and components
                            // starting with ":" were skipped above.
                            iconPackAppfilter.put(component.substring(component.indexOf("{") + 1, component.indexOf("/")), element.getAttribute("drawable"));
                        }
                        catch (Exception e)
                        {
                            Log.e("for loop", String.valueOf(e.getMessage()));
                        }
                    }
                }
                Log.e("count", "count0: " + iconPackAppfilter.size());

                return iconPackAppfilter;
            }
            // No items, or a parse failure, gives null, which exportIconsFromAppfilter reports as
            // no icons.
            return null;
        }
        catch (Exception e)
        {
            Log.e("read xml", String.valueOf(e.getMessage()));
            return null;
        }
    }
    // 按 appfilter.xml 从 drawable-nodpi 提取图标
    static public String exportIconsFromAppfilter(String xmlType, String fromDir, String toDir, Boolean isfAdd)
    {
        String res = "";
        try
        {
            Context context = AppInit.getAppContext();
            // Reads the file that importThemeZip writes, so fromDir is expected to be the outDir
            // of that call.
            Map<String, String> fileList = parseAppFilter(fromDir + "/assets/appfilter.xml");

            if (ObjectUtils.isEmpty(fileList))
                res = context.getString(R.string.msg_no_icons0);
            else
            {
                Map<String, String> fileList1 = new HashMap<>();

                //只保留应用列表中的图标
                if(isfAdd) {
                    // With isfAdd set, only packages listed for the platform xmlType are kept,
                    // meaning its system list plus the user's choices; listed packages that the
                    // pack lacks are skipped.
                    List<String> appList = AppListLoader.getAppIdsForPlatform(context, xmlType);//取出需要的App名称
                    for(Object strKey : appList)
                    {
                        String strVal = fileList.get((String)strKey);
                        if(strVal!=null)
                            fileList1.put((String)strKey, strVal);
                    }

                    fileList = fileList1;
                }

                String srcDir = ThemeFileUtils.findDirContaining(fromDir, "drawable-nodpi");
                if (StringUtils.isEmpty(srcDir))
                    res = context.getString(R.string.msg_no_icons1);
                else
                {

                    for (Map.Entry<String, String> entry : fileList.entrySet())
                    {
                        // Each image named after a drawable is moved, not copied, to
                        // toDir/package.png. A pair whose resolved path leaves its folder, such as
                        // a drawable name containing ../, is skipped, and the result is still OK.
                        String toFile = toDir + "/" + entry.getKey() + ".png";
                        String fromFile = srcDir + "/" + entry.getValue() + ".png";

                        if (!isInsideDir(toDir, toFile) || !isInsideDir(srcDir, fromFile))
                            continue;

                        ThemeFileUtils.moveFile(fromFile, toFile);
                    }

                    res = "OK";
                }
            }
        } catch (Exception e)
        {
            res = e.getMessage();
        }

        return res;
    }

    static private boolean isInsideDir(String dir, String path) throws IOException
    {
        // Canonical paths resolve .. and links. The trailing separator keeps /a/bc from counting
        // as inside /a/b.
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    static private boolean isPngName(String s)
    {
        // Case-insensitive and ignores surrounding spaces.
        return s.trim().toLowerCase().endsWith(".png");
    }

    static private boolean writeAppfilterXml(String xmlName, String outDir)
    {
        boolean res = false;
        try
        {
            String xmlSave = outDir + "/assets/appfilter.xml";

            AppFilterBuilder afb = new AppFilterBuilder();
            // The converted text is written to outDir/assets/appfilter.xml only when it is
            // non-empty. An empty result, a failed write or any exception gives false.
            String xml = afb.decode(xmlName);
            if(!StringUtils.isEmpty(xml))
            {
                if(FileIOUtils.writeFileFromString(xmlSave, xml))
                {
                    res = true;
                }
            }
        }
        catch (Exception e)
        {
            res = false;
        }
        return res;
    }
}
