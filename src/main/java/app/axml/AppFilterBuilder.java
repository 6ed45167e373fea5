/*
 * Converts a binary Android XML document, given as a string, into indented text XML. decode resets
 * the parse state and opens a ChunkReader, then parseChunks walks the chunks by byte offset and
 * passes each one to a handler chosen by its type. The string-pool chunk fills the strings array,
 * and later tag, text and namespace chunks look up every name and value in it through stringAt.
 * Namespace-start chunks record a uri-to-prefix pair that start tags use to prefix attribute
 * names, while the shared XmlWriter collects the output text. Each handler must advance offset
 * past its chunk.
 */
package app.axml;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import chunk.ChunkReader;
import net.caihaijiang.axmlparser.type.ResChunkHeader;
import net.caihaijiang.axmlparser.type.ResStringPoolHeader;
import net.caihaijiang.axmlparser.type.ResXMLTreeAttrExt;
import net.caihaijiang.axmlparser.type.ResXMLTreeAttribute;
import net.caihaijiang.axmlparser.type.ResXMLTreeCdataExt;
import net.caihaijiang.axmlparser.type.ResXMLTreeEndElementExt;
import net.caihaijiang.axmlparser.type.ResXMLTreeHeader;
import net.caihaijiang.axmlparser.type.ResXMLTreeNamespaceExt;
import net.caihaijiang.axmlparser.type.ResXMLTreeNode;

public class AppFilterBuilder {

    /**
     * Filled by readStringPool; stays null until a string-pool chunk is read, so stringAt throws
     * for any lookup made before then.
     */
    private String[] strings;
    private XmlWriter writer;
    /**
     * Maps namespace uri to prefix; a repeated uri keeps the prefix seen last.
     */
    private Map nsPrefixes;
    /**
     * Byte position of the chunk being read; the parse loop stops only when the handlers move it
     * to the end.
     */
    private int offset;

    /**
     * An IOException on close is dropped, but a RuntimeException is wrapped and thrown again.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // 不处理关闭异常
            } catch (RuntimeException rethrow) {
                throw new RuntimeException(rethrow);
            }
        }
    }

    private String stringAt(int index) throws IOException {
        // Turns a bad index, including -1, into an IOException instead of an array index error.
        if (strings == null || index < 0 || index >= strings.length) {
            throw new IOException("string index out of range: " + index);
        }
        return strings[index];
    }

    private String parseChunks(ChunkReader reader) throws IOException {
        while (!reader.isEnd(offset)) {
            ResChunkHeader chunkHeader = (ResChunkHeader) reader.readStruct(ResChunkHeader.class, offset);
            // Because size is at least headerSize and headerSize is positive, skipChunk always
            // moves offset forward; for example, an unknown chunk at 0 with size 100 moves offset
            // to 100.
            if (chunkHeader.headerSize <= 0 || chunkHeader.size < chunkHeader.headerSize) {
                throw new IOException("invalid chunk at offset " + offset);
            }
            short type = chunkHeader.type;
            if (type != 1) {
                if (type != 3) {
                    // Type 384 is skipped whole, the same as any type the switch does not
                    // recognise.
                    if (type != 384) {
                        switch (type) {
                            case 256:
                                readNamespaceStart(reader);
                                break;
                            case 257:
                                readNamespaceEnd(reader);
                                break;
                            case 258:
                                readStartTag(reader);
                                break;
                            case 259:
                                readEndTag(reader);
                                break;
                            case 260:
                                readCdata(reader);
                                break;
                            default:
                                skipChunk(reader);
                                break;
                        }
                    } else {
                        skipChunk(reader);
                    }
                } else {
                    readXmlHeader(reader);
                }
            } else {
                readStringPool(reader);
            }
        }
        // Returns everything the shared writer has collected.
        return writer.getXml();
    }

    private void readCdata(ChunkReader reader) throws IOException {
        ResXMLTreeNode node = (ResXMLTreeNode) reader.readStruct(ResXMLTreeNode.class, offset);
        // The extension starts right after the node's own header, at offset plus headerSize.
        ResXMLTreeCdataExt cdataExt = (ResXMLTreeCdataExt) reader.readStruct(ResXMLTreeCdataExt.class, offset + node.header.headerSize);
        String cdata = stringAt(cdataExt.data.index);
        writer.writeText(cdata);
        offset += node.header.size;
    }

    private void readEndTag(ChunkReader reader) throws IOException {
        ResXMLTreeNode node = (ResXMLTreeNode) reader.readStruct(ResXMLTreeNode.class, offset);
        ResXMLTreeEndElementExt endElementExt = (ResXMLTreeEndElementExt) reader.readStruct(ResXMLTreeEndElementExt.class, offset + node.header.headerSize);
        String namespace = null;
        int index = endElementExt.ns.index;
        // An index of -1 means no namespace; it is checked first because stringAt would reject it.
        if (index != -1) {
            namespace = stringAt(index);
        }
        String name = stringAt(endElementExt.name.index);
        writer.endTag(name);
        offset += node.header.size;
    }

    private void readNamespaceEnd(ChunkReader reader) throws IOException {
        ResXMLTreeNode node = (ResXMLTreeNode) reader.readStruct(ResXMLTreeNode.class, offset);
        ResXMLTreeNamespaceExt namespaceExt = (ResXMLTreeNamespaceExt) reader.readStruct(ResXMLTreeNamespaceExt.class, offset + node.header.headerSize);
        // Both lookups still check their indices, so a bad pool index fails here even though the
        // writer is not told about the namespace end.
        String prefix = stringAt(namespaceExt.prefix.index);
        String uri = stringAt(namespaceExt.uri.index);
        offset += node.header.size;
    }

    private void skipChunk(ChunkReader reader) throws IOException {
        // Reads the header again and jumps past the whole chunk, body included.
        int size = ((ResChunkHeader) reader.readStruct(ResChunkHeader.class, offset)).size;
        offset += size;
    }

    private void readStartTag(ChunkReader reader) throws IOException {
        ResXMLTreeNode node = (ResXMLTreeNode) reader.readStruct(ResXMLTreeNode.class, offset);
        // attrStart is where the fixed element extension begins; the attribute records follow it
        // directly.
        int attrStart = offset + node.header.headerSize;
        ResXMLTreeAttrExt attrExt = (ResXMLTreeAttrExt) reader.readStruct(ResXMLTreeAttrExt.class, attrStart);
        String namespace = null;
        int index = attrExt.ns.index;
        if (index != -1) {
            namespace = stringAt(index);
        }
        String name = stringAt(attrExt.name.index);
        writer.startTag(name);
        // Each attribute record has a fixed size, so the i-th record sits at attrStart +
        // sizeOf(ext) + i * sizeOf(attribute).
        int attrOffset = attrStart + ChunkReader.sizeOf(ResXMLTreeAttrExt.class);
        int i = 0;
        while (i < attrExt.attributeCount) {
            ResXMLTreeAttribute attribute = (ResXMLTreeAttribute) reader.readStruct(ResXMLTreeAttribute.class, attrOffset);
            String attrNs = null;
            int nsIndex = attribute.ns.index;
            if (nsIndex != -1) {
                attrNs = stringAt(nsIndex);
            }
            String attrName = stringAt(attribute.name.index);
            String rawValue = null;
            int rawIndex = attribute.rawValue.index;
            if (rawIndex != -1) {
                rawValue = stringAt(rawIndex);
            }
            String typeValue = attribute.typeValue.dataStr();
            // A null or unmapped uri gives no prefix, so the attribute name is written bare; a
            // mapped uri gives "prefix:name".
            String prefix = (String) nsPrefixes.get(attrNs);
            String attrPrefix = prefix == null ? "" : prefix + ":";
            XmlWriter xmlWriter = writer;
            String fullName = attrPrefix + attrName;
            // The raw string is used when there is one; otherwise the typed value's text stands
            // in.
            if (rawValue == null) {
                rawValue = typeValue;
            }
            xmlWriter.writeAttribute(fullName, rawValue);
            attrOffset += ChunkReader.sizeOf(ResXMLTreeAttribute.class);
            i++;
        }
        // Moves by the node's full size rather than by the bytes read, so any padding after the
        // attributes is skipped.
        offset += node.header.size;
    }

    private void readNamespaceStart(ChunkReader reader) throws IOException {
        ResXMLTreeNode node = (ResXMLTreeNode) reader.readStruct(ResXMLTreeNode.class, offset);
        ResXMLTreeNamespaceExt namespaceExt = (ResXMLTreeNamespaceExt) reader.readStruct(ResXMLTreeNamespaceExt.class, offset + node.header.headerSize);
        String prefix = stringAt(namespaceExt.prefix.index);
        String uri = stringAt(namespaceExt.uri.index);
        // The writer holds the pair until the next start tag and then writes it as an xmlns
        // attribute.
        writer.addNamespace(prefix, uri);
        nsPrefixes.put(uri, prefix);
        offset += node.header.size;
    }

    private void readStringPool(ChunkReader reader) throws IOException {
        // The pool's start position is passed on, because the pool's own offsets count from there.
        long poolOffset = offset;
        ResStringPoolHeader poolHeader = (ResStringPoolHeader) reader.readStruct(ResStringPoolHeader.class, poolOffset);
        StringPoolReader poolReader = new StringPoolReader();
        poolReader.read(reader, poolHeader, poolOffset);
        // A later string-pool chunk replaces the earlier strings.
        strings = poolReader.getStrings();
        offset += poolHeader.header.size;
    }

    private void readXmlHeader(ChunkReader reader) throws IOException {
        ResXMLTreeHeader xmlHeader = (ResXMLTreeHeader) reader.readStruct(ResXMLTreeHeader.class, offset);
        // Only the header is skipped, so the child chunks inside this chunk are then read one by
        // one by the parse loop.
        offset += xmlHeader.header.headerSize;
    }

    public String decode(String str) throws IOException {
        // Offset, strings and prefixes are cleared so the parse can start from byte 0.
        offset = 0;
        ChunkReader reader = null;
        strings = null;
        nsPrefixes.clear();
        try {
            reader = new ChunkReader(str);
            return parseChunks(reader);
        } finally {
            // Runs on success and on failure, so the reader is always closed.
            closeQuietly(reader);
        }
    }

    public AppFilterBuilder() {
        writer = new XmlWriter();
        nsPrefixes = new HashMap();
    }
}
