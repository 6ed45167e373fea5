/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResXMLTreeCdataExt), which no registry here serves: the text
 * of a CDATA node (then its typed value).
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResXMLTreeCdataExt {
    public static final int SIZE = 12;
    public ResStringPoolRef data;

    public ResXMLTreeCdataExt(ByteBuffer bytes) {
        data = new ResStringPoolRef(bytes);
    }
}
