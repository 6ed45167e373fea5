/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResXMLTreeNode), which no registry here serves: the header of
 * an XML node chunk (then its source line and comment, which the app does not read).
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResXMLTreeNode {
    public static final int SIZE = 16;
    public ResChunkHeader header;

    public ResXMLTreeNode(ByteBuffer bytes) {
        header = new ResChunkHeader(bytes);
    }
}
