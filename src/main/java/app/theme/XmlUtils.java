/*
 * Reads and edits XML through DOM, XPath and the platform XmlSerializer. Descriptor assets are
 * queried with XPath and mapped to lists of path strings, FilePair, DrawableEntry or AppIconEntry
 * objects, and most of these list methods return null when nothing matches or reading fails. XML
 * files on disk go through readFileChars and parseXmlString, are queried or changed with XPath,
 * and the edited ones are written back over the same path by an identity Transformer. setNodeText
 * and setAttributeNode escape text with escapeXmlText and readNodeText reverses it with
 * cleanXmlText, while writeAppListXml builds the user or system app list file in internal storage.
 */
package app.theme;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import model.AppIconEntry;
import model.DrawableEntry;
import model.FilePair;
import net.fendedex.anzhuo.R;

public abstract class XmlUtils {
    /**
     * Returns "OK", the localized app_list_empty text when AppUtils reports no apps, or an
     * exception's message. isSystem selects both the target file (AppSys.xml or AppUser.xml under
     * getFilesDir()) and which apps go into it, so the two files split the installed list between
     * them. A null isSystem throws NullPointerException when unboxed, outside the try block.
     */
    public static String writeAppListXml(Context ctx, Boolean isSystem){
        String newPath ;
        List<AppUtils.AppInfo> list = AppUtils.getAppsInfo();
        if(ObjectUtils.isEmpty(list))return ctx.getString(R.string.app_list_empty);
        if(!isSystem){
            newPath = ctx.getFilesDir().getAbsolutePath() + "/AppUser.xml";
        } else {
            newPath = ctx.getFilesDir().getAbsolutePath() + "/AppSys.xml";
        }
        // Deleting first lets createNewFile succeed; if it still returns false, nothing is
        // written, yet the writeAllAppsXml call below still runs and "OK" is returned.
        FileUtils.delete(newPath);
        File newFile =  new File(newPath);
        String msg = "OK";
        try {
            if (newFile.createNewFile()) {
                FileOutputStream outputStream = new FileOutputStream(newFile);
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(outputStream,"UTF-8");
                serializer.startDocument("UTF-8",null);
                serializer.startTag(null,"Data");
                for (AppUtils.AppInfo item:list) {
                    if(item.isSystem()==isSystem){
                        serializer.startTag(null,"Item");
                        // escapeXmlText returns "" for a blank name, so such an app is written
                        // with an empty Name attribute while ID still holds its package name.
                        serializer.attribute(null,"Name",escapeXmlText( item.getName()));
                        serializer.attribute(null,"ID",item.getPackageName());
                        serializer.endTag(null,"Item");
                    }
                }
                serializer.endTag(null,"Data");
                serializer.endDocument();
                serializer.flush();
                outputStream.close();
            }
            // Any exception thrown here is returned as this method's message even though the list
            // file has already been written and closed.
            OppoIconHelper.writeAllAppsXml(ctx);
        }catch (Exception e){
            return e.getMessage();
        }
        return msg;
    }

    /**
     * Coalescing merges CDATA sections into the surrounding text, so getTextContent yields plain
     * characters; comments are dropped and no DTD validation is done. The asset is parsed from
     * bytes, so its XML declaration decides the encoding.
     */
    public static Document openAssetDocument(Context ctx, String assetPath) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setCoalescing(true);
        builderFactory.setIgnoringComments(true);
        builderFactory.setIgnoringElementContentWhitespace(true);
        builderFactory.setValidating(false);
        DocumentBuilder builder1 = builderFactory.newDocumentBuilder();
        InputSource inputSource = new InputSource(ctx.getResources().getAssets().open(assetPath));
        return  builder1.parse(inputSource);
    }
    /**
     * Uses the same factory settings as openAssetDocument but parses a string. Because callers
     * pass the characters decoded by readFileChars, an encoding named in the file's XML
     * declaration has no effect here.
     */
    public static Document parseXmlString(String xmlData) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setCoalescing(true);
        builderFactory.setIgnoringComments(true);
        builderFactory.setIgnoringElementContentWhitespace(true);
        builderFactory.setValidating(false);

        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        StringReader stringReader = new StringReader(xmlData);
        InputSource inputSource = new InputSource(stringReader);
        Document document = builder.parse(inputSource);
        return document;
    }
    /**
     * Removes the first node matched by xPath and rewrites the file. The file is rewritten even
     * when nothing matched, and "Err" is returned in that case; an exception returns its message,
     * which can be null.
     */
    public static String deleteXmlNode(String xmlPath,String xPath) {
        String msg="OK";
        try {
            String str = new String(readFileChars(xmlPath));
            Document document = parseXmlString(str);
            XPath xPath1 = XPathFactory.newInstance().newXPath();
            Node node = (Node) xPath1.evaluate(xPath, document, XPathConstants.NODE);
            if (node != null) {
                node.getParentNode().removeChild(node);
            }else {
                msg="Err";
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(document);
            // Creating the FileOutputStream truncates xmlPath before the transform writes the
            // whole document back.
            StreamResult result = new StreamResult(new FileOutputStream(xmlPath));
            transformer.transform(source, result);
        } catch (Exception e) {
            return e.getMessage();
        }
        return msg;
    }
    /**
     * The label strings come from Utils.getApp(), so the utilcode library must already hold the
     * application before this runs; blank or whitespace-only input returns "".
     */
    public static String cleanXmlText(String xmlText) {
        String str="";
        if (!StringUtils.isTrimEmpty(xmlText)) {

            // Undoes escapeXmlText and also strips CDATA markers and any '[' or "]]". Note that
            // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" and not
            // "<". The three localized labels are removed last, with the system_signal label only
            // when it follows " - ".
            str= xmlText.replaceAll("!\\[CDATA", "")
                    .replaceAll("]]", "")
                    .replaceAll("\\[", "")

                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&amp;", "&")
                    .replaceAll("&apos;", "'")
                    .replaceAll("&quot;", "\"")

                    .replace(Utils.getApp().getString(R.string.my_solar), "")
                    .replace(Utils.getApp().getString(R.string.duty_schedule), "")
                    .replace(" - " +Utils.getApp().getString(R.string.system_signal), "")
            ;
        }
        return  str;
    }


    /**
     * Each matched element gives folderPath + Folder + File with no separators added, so the parts
     * must carry their own slashes, e.g. "themes/" + "icons/" + "a.png" gives
     * "themes/icons/a.png". Returns null when nothing matches, when the asset cannot be opened or
     * parsed, or when a matched node is not an element.
     */
    public static List listAssetFilePaths(Context ctx, String xmlPath, String xpathExpression,String folderPath) {
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            InputStream inputStream = ctx.getResources().getAssets().open(xmlPath);
            InputSource source = new InputSource(inputStream);
            NodeList nodeList = (NodeList) xpath.evaluate(xpathExpression, source, XPathConstants.NODESET);
            if (nodeList.getLength() > 0) {
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    paths.add(folderPath + element.getAttribute("Folder") + element.getAttribute("File"));
                }
                return paths;
            }
        } catch (Exception ignored) {

        }
        return null;
    }
    /**
     * Builds root + targetFolder + "/" + ID + suffix for each match, where root is the app's
     * external files path and no separator is added between root and targetFolder; e.g.
     * targetFolder "/icons", ID "com.a", suffix ".png" ends in "/icons/com.a.png". Returns null
     * when nothing matches or on failure.
     */
    public static List listExternalPaths(Context ctx, String xmlPath, String xpathExpression, String targetFolder, String suffix) {
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            InputStream inputStream = ctx.getResources().getAssets().open(xmlPath);
            InputSource source = new InputSource(inputStream);
            NodeList nodeList = (NodeList) xpath.evaluate(xpathExpression, source, XPathConstants.NODESET);
            if (nodeList.getLength() > 0) {
                String rootPath = PathUtils.getExternalAppFilesPath();
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    String directoryPath = rootPath + targetFolder + "/" + element.getAttribute("ID") + suffix;
                    paths.add(directoryPath);
                }
                return paths;
            }
        } catch (Exception ignored) {

        }
        return null;
    }
    /**
     * Copies the File1 and File2 attributes of each match into a FilePair; a missing attribute
     * becomes "", as DOM getAttribute returns an empty string for absent attributes. Returns null
     * when nothing matches or on failure.
     */
    static List listFilePairs(Context ctx, String xmlPath, String xpathExpression) {
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            InputStream inputStream = ctx.getResources().getAssets().open(xmlPath);
            InputSource inputSource = new InputSource(inputStream);
            NodeList nodeList = (NodeList) xpath.evaluate(xpathExpression, inputSource, XPathConstants.NODESET);
            if (nodeList.getLength() > 0) {
                List<FilePair> paths = new ArrayList<>();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    FilePair filePair = new FilePair();
                    filePair.setFile1(element.getAttribute("File1"));
                    filePair.setFile2(element.getAttribute("File2"));
                    paths.add(filePair);
                }
                return paths;
            }
        } catch (Exception ignored) {

        }
        return null;
    }
    /**
     * Each entry keeps the Name and File attributes and a path of targetFolder + Folder + File
     * with no separators added, then the list is sorted by ChineseNameComparator on Name. Returns
     * null when nothing matches or on any failure.
     */
    public static List listSortedItems(Context ctx, String xmlPath, String xpathExpression, String targetFolder) {
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            InputStream inputStream = ctx.getResources().getAssets().open(xmlPath);
            InputSource inputSource = new InputSource(inputStream);
            NodeList nodeList = (NodeList) xpath.evaluate(xpathExpression, inputSource, XPathConstants.NODESET);
            if (nodeList.getLength() > 0) {
                List<AppIconEntry> items = new ArrayList<>();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    AppIconEntry item = new AppIconEntry();
                    item.setName(element.getAttribute("Name"));
                    item.setFileName(element.getAttribute("File"));
                    String directoryPath = targetFolder + element.getAttribute("Folder") + element.getAttribute("File");
                    item.setPath(directoryPath);
                    items.add(item);
                }
                Collections.sort(items, new ChineseNameComparator());
                return items;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
    static List listAttributeTargets(Context ctx, String xmlPath, String xpathExpression, String sourceValue) {
        List paths = new ArrayList<>();
        try {
            Document document = openAssetDocument(ctx, xmlPath);
            XPath xpath = XPathFactory.newInstance().newXPath();
            xpathExpression = xpathExpression + "[@Source='" + sourceValue + "']";
            NodeList nodeList = (NodeList) xpath.evaluate(xpathExpression, document, XPathConstants.NODESET);
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    paths.add(element.getAttribute("Target"));
                }
            }
        } catch (Exception e) {
            Log.e("Err", String.valueOf(e.getMessage()));
            return null;
        }
        return paths;
    }
    /**
     * Selects nodes whose targetNodeName attribute equals targetNodeValue and returns filePrefix
     * plus each one's attributeName value, e.g. prefix "img/" and value "a.png" give "img/a.png".
     * Any exception, including a predicate broken by a single quote in the value, returns null.
     */
    static List queryAttributeValues(Context ctx, String xmlPath, String xpathExpression, String targetNodeName, String targetNodeValue, String attributeName, String filePrefix) {
        try {
            InputSource inputSource = new InputSource(ctx.getResources().getAssets().open(xmlPath));
            NodeList nodeList = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpathExpression + "[@" + targetNodeName + "='" + targetNodeValue + "']", inputSource, XPathConstants.NODESET);
            if (!ObjectUtils.isEmpty(nodeList)) {
                List attributeValues = new ArrayList<>();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    attributeValues.add(filePrefix + element.getAttribute(attributeName));
                }
                return attributeValues;
            }
        } catch (Exception ex) {

        }
        return null;
    }
    /**
     * Maps each matched element's Folder and File attributes onto a DrawableEntry unchanged; null
     * when nothing matches or on failure.
     */
    public static List listFolderFiles(Context ctx, String assetPath, String xPath) {
        try {
            XPath xp = XPathFactory.newInstance().newXPath();
            InputStream inputStream = ctx.getResources().getAssets().open(assetPath);
            InputSource source = new InputSource(inputStream);
            NodeList nodes = (NodeList) xp.evaluate(xPath, source, XPathConstants.NODESET);
            if (nodes.getLength() > 0) {
                List drawables = new ArrayList<>();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    DrawableEntry drawable = new DrawableEntry();
                    drawable.setFolder(element.getAttribute("Folder"));
                    drawable.setFileName(element.getAttribute("File"));
                    drawables.add(drawable);
                }
                return drawables;
            }
        } catch (Exception ignored) {

        }
        return null;
    }
    /**
     * Every entry gets the same folder, and its file name is the ID attribute plus ".png", e.g. ID
     * "com.a" gives "com.a.png"; null when nothing matches or on failure.
     */
    public static List listIconPaths(Context ctx, String assetPath, String xPath,String folder) {
        try {
            XPath xp = XPathFactory.newInstance().newXPath();
            InputStream inputStream = ctx.getResources().getAssets().open(assetPath);
            InputSource source = new InputSource(inputStream);
            NodeList nodes = (NodeList) xp.evaluate(xPath, source, XPathConstants.NODESET);
            if (nodes.getLength() > 0) {
                List drawables = new ArrayList<>();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    DrawableEntry drawable = new DrawableEntry();
                    drawable.setFolder(folder);
                    drawable.setFileName(element.getAttribute("ID") + ".png");
                    drawables.add(drawable);
                }
                return drawables;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
    /**
     * Returns the cleaned text of the first match, "" when nothing matches, or on failure the
     * exception's message, which can be null, in place of content.
     */
    public static String readNodeText(String xmlPath, String xpath) {
       try {
            String xmlString = new String(readFileChars(xmlPath));
            Document doc = parseXmlString(xmlString);
            XPath xPath = XPathFactory.newInstance().newXPath();
            Node node = (Node) xPath.evaluate(xpath, doc, XPathConstants.NODE);
           if(node!=null)return cleanXmlText(node.getTextContent());
           else return "";
        } catch (Exception e) {
            return e.getMessage();
        }
    }
    public static String readAttributeNodeText(String xmlPath, String nodeName,String attribute, String nodeValue) {
       try {
            String xmlString = new String(readFileChars(xmlPath));
            Document doc = parseXmlString(xmlString);
           XPath xPath = XPathFactory.newInstance().newXPath();
           Node targetNode = (Node) xPath.evaluate(nodeName+"["+"@"+attribute+"='"+nodeValue+"']", doc, XPathConstants.NODE);
           if(targetNode!=null)return targetNode.getTextContent();
        } catch (Exception e) {
            return "Err";
        }
        return "";
    }
    /**
     * Returns the first matched node's name, or "" when nothing matches or anything fails.
     */
    public static String readNodeName(String xmlPath, String xpath) {
        try {
            String xmlString = new String(readFileChars(xmlPath));
            Document doc = parseXmlString(xmlString);
            XPath xPath = XPathFactory.newInstance().newXPath();
            Node node = (Node) xPath.evaluate(xpath, doc, XPathConstants.NODE);
            if(node!=null)return node.getNodeName();
        } catch (Exception ignored) {
        }
        return "";
    }
    /**
     * Reads the whole file as characters through BomDetectingReader with a null second argument,
     * 16384 chars per read. Resources are closed on both the normal and the failure path, and any
     * Throwable is rethrown after cleanup.
     */
    public static char[] readFileChars(String filePath) throws IOException {
        BomDetectingReader charsetFileReader = new BomDetectingReader(new FileInputStream(filePath), null);
        char[] buffer = new char[16384];
        BufferedReader bufferedReader = null;
        CharArrayWriter charArrayWriter = null;
        try {
            bufferedReader = new BufferedReader(charsetFileReader);
            charArrayWriter = new CharArrayWriter();
            while (true) {
                int length = bufferedReader.read(buffer);
                if (length == -1) {
                    break;
                }
                charArrayWriter.write(buffer, 0, length);
            }
            charArrayWriter.flush();
            char[] charArray = charArrayWriter.toCharArray();
            try {
                charArrayWriter.close();
                bufferedReader.close();
                charsetFileReader.close();
            } catch (Exception ignored) {
            }
            return charArray;
        } catch (Throwable th) {
            try {
                charArrayWriter.close();
                bufferedReader.close();
                charsetFileReader.close();
            } catch (Exception ignored) {
            }
            throw th;
        }
    }

    /**
     * Empty text and "Err", the failure value of readAttributeNodeText and normalizeColor's input
     * check, are ignored. Text is escaped here and the Transformer escapes it again on output, and
     * readNodeText undoes both layers: "a<b" is stored as text "a&lt;b", written as "a&amp;lt;b",
     * parsed back to "a&lt;b" and cleaned to "a<b".
     */
    public static void setNodeText(String xmlPath, String xpath, String textContent) {
        if (StringUtils.isEmpty(textContent))return;
        if(textContent.equals("Err"))return;
        textContent=escapeXmlText(textContent);
        try {
            String xmlString = new String(readFileChars(xmlPath));
            Document doc = parseXmlString(xmlString);
            XPath xPath = XPathFactory.newInstance().newXPath();
            Node node = (Node) xPath.evaluate(xpath, doc, XPathConstants.NODE);
            if (node != null) {
                node.setTextContent(textContent);
            } else {
                // When the node is missing, the step after the last '/' is created as an element
                // under the node matched by the part before it, e.g. "/Theme/Color" adds Color
                // under /Theme. An xpath without '/' makes substring throw, which is caught and
                // logged.
                String basePath = xpath.substring(0, xpath.lastIndexOf("/"));
                String nodeName = xpath.substring(xpath.lastIndexOf("/") + 1);
                Node parentNode = (Node) xPath.evaluate(basePath, doc, XPathConstants.NODE);
                if (parentNode != null) {
                    Element newElement = doc.createElement(nodeName);
                    newElement.setTextContent(textContent);
                    parentNode.appendChild(newElement);
                } else {
                    // Nothing is written when neither the node nor its parent exists.
                    return;
                }
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new FileOutputStream(xmlPath));
            transformer.transform(source, result);
        } catch (Exception e) {
            Log.e("Err", String.valueOf(e.getMessage()));
        }
    }

    public static void setAttributeNode(String xmlPath, String xpath, String textContent,String name,String value) {
        if (StringUtils.isEmpty(textContent))return;
        textContent=escapeXmlText(textContent);
        try {
            String xmlString = new String(readFileChars(xmlPath));
            Document doc = parseXmlString(xmlString);
            XPath xPath = XPathFactory.newInstance().newXPath();
            Node node = (Node) xPath.evaluate(xpath+"["+"@"+name+"='"+value+"']", doc, XPathConstants.NODE);
            if (node != null) {
                node.setTextContent(textContent);
            } else {
                String basePath = xpath.substring(0, xpath.lastIndexOf("/"));
                String nodeName = xpath.substring(xpath.lastIndexOf("/") + 1);
                Node parentNode = (Node) xPath.evaluate(basePath, doc, XPathConstants.NODE);
                if (parentNode != null) {
                    Element newElement = doc.createElement(nodeName);
                    newElement.setAttribute(name,value);
                    newElement.setTextContent(textContent);
                    parentNode.appendChild(newElement);
                }  else {
                    return;
                }
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new FileOutputStream(xmlPath));
            transformer.transform(source, result);
        } catch (Exception ignored) {
        }
    }

    /**
     * A filePath starting with '/' is read from internal storage (getFilesDir() + filePath) and
     * gives null if that file does not exist; any other path is opened as an asset. Item elements
     * as written by writeAppListXml carry exactly the Name and ID attributes read here, and each
     * entry's path is resourceFolder + "/" + ID + resourceSuffix. Returns null when nothing
     * matches or on failure.
     */
    public static  List listNodesFromFile(Context ctx, String filePath, String xpathExpression, String resourceFolder, String resourceSuffix) {
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            InputSource inputSource;
            if(filePath.startsWith("/")){
                filePath=ctx.getFilesDir().getAbsolutePath()+filePath;
                if(!FileUtils.isFileExists(filePath))return null;
                FileReader reader = new FileReader(filePath);
                inputSource = new InputSource(reader);
            }else {
                InputStream inputStream = ctx.getResources().getAssets().open(filePath);
                inputSource= new InputSource(inputStream);
            }
            NodeList nodes = (NodeList) xpath.evaluate(xpathExpression, inputSource, XPathConstants.NODESET);
            if (nodes.getLength() > 0) {
                List nodeList = new ArrayList<>();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    AppIconEntry stringItem = new AppIconEntry();
                    stringItem.setName(element.getAttribute("Name"));
                    stringItem.setFileName(element.getAttribute("ID"));
                    stringItem.setPath(resourceFolder + "/" + element.getAttribute("ID") + resourceSuffix);
                    nodeList.add(stringItem);
                }
                if(ObjectUtils.isNotEmpty(nodeList)){
                    // Paths mentioning Statusbar or Battery use NaturalOrderComparator; everything
                    // else sorts by Chinese collation.
                    if(filePath.contains("Statusbar") || filePath.contains("Battery")) Collections.sort(nodeList, new NaturalOrderComparator());
                    else Collections.sort(nodeList, new ChineseNameComparator());
                }

                return nodeList;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
        private static String escapeXmlText(String input) {
            String str="";
            if (!StringUtils.isTrimEmpty(input)) {
                // '&' must be replaced first; otherwise the '&' in the entities added by later
                // replacements would be escaped again, giving "&amp;lt;". Control characters that
                // are illegal in XML 1.0 (all below 0x20 except tab, LF and CR) are dropped. Blank
                // or whitespace-only input gives "".
                str= input.replaceAll("&", "&amp;")
                        .replaceAll("<", "&lt;")
                        .replaceAll(">", "&gt;")
                        .replaceAll("'", "&apos;")
                        .replaceAll("\"", "&quot;")
                        .replaceAll("[\\x00-\\x08\\x0B-\\x0C\\x0E-\\x1F]", "")
                ;
            }
            return  str;
        }

}
