/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResXMLTreeHeader), which no registry here serves: the header
 * of a binary XML file.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResXMLTreeHeader {
    public static final int SIZE = 8;
    public ResChunkHeader header;

    public ResXMLTreeHeader(ByteBuffer bytes) {
        header = new ResChunkHeader(bytes);
    }
}
