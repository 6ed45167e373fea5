/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResChunkHeader), which no registry here serves: the header
 * every chunk of a binary XML file starts with: its type, the size of its header and its whole
 * size.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResChunkHeader {
    public static final int SIZE = 8;
    public short type;
    public int headerSize;
    public int size;

    public ResChunkHeader(ByteBuffer bytes) {
        type = bytes.getShort();
        headerSize = bytes.getShort() & 0xFFFF;
        size = bytes.getInt();
    }
}
