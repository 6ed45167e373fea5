/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResXMLTreeNamespaceExt), which no registry here serves: the
 * start or end of a namespace: its prefix and URI.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResXMLTreeNamespaceExt {
    public static final int SIZE = 8;
    public ResStringPoolRef prefix;
    public ResStringPoolRef uri;

    public ResXMLTreeNamespaceExt(ByteBuffer bytes) {
        prefix = new ResStringPoolRef(bytes);
        uri = new ResStringPoolRef(bytes);
    }
}
