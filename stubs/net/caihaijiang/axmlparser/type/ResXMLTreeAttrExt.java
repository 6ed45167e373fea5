/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResXMLTreeAttrExt), which no registry here serves: the start
 * of an element: its namespace and name, the start and size of its attributes (which follow this
 * struct) and their count.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResXMLTreeAttrExt {
    public static final int SIZE = 20;
    public ResStringPoolRef ns;
    public ResStringPoolRef name;
    public int attributeCount;

    public ResXMLTreeAttrExt(ByteBuffer bytes) {
        ns = new ResStringPoolRef(bytes);
        name = new ResStringPoolRef(bytes);
        attributeCount = bytes.getShort(bytes.position() + 4) & 0xFFFF;
    }
}
