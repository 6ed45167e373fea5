/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResXMLTreeAttribute), which no registry here serves: one
 * attribute of an element: its namespace, name, raw string value (-1 when compiled away) and
 * typed value.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResXMLTreeAttribute {
    public static final int SIZE = 20;
    public ResStringPoolRef ns;
    public ResStringPoolRef name;
    public ResStringPoolRef rawValue;
    public ResValue typeValue;

    public ResXMLTreeAttribute(ByteBuffer bytes) {
        ns = new ResStringPoolRef(bytes);
        name = new ResStringPoolRef(bytes);
        rawValue = new ResStringPoolRef(bytes);
        typeValue = new ResValue(bytes);
    }
}
