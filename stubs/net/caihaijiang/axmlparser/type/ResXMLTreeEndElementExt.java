/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResXMLTreeEndElementExt), which no registry here serves: the
 * end of an element: its namespace and name.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResXMLTreeEndElementExt {
    public static final int SIZE = 8;
    public ResStringPoolRef ns;
    public ResStringPoolRef name;

    public ResXMLTreeEndElementExt(ByteBuffer bytes) {
        ns = new ResStringPoolRef(bytes);
        name = new ResStringPoolRef(bytes);
    }
}
