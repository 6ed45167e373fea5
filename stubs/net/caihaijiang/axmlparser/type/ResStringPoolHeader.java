/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResStringPoolHeader), which no registry here serves: the
 * header of the string pool chunk: how many strings and styles it holds, its flags (0x100: UTF-8,
 * else UTF-16) and where the string and style data start, counted from the chunk's start.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResStringPoolHeader {
    public static final int SIZE = 28;
    public ResChunkHeader header;
    public int stringCount;
    public int styleCount;
    public int flags;
    public int stringStart;
    public int styleStart;

    public ResStringPoolHeader(ByteBuffer bytes) {
        header = new ResChunkHeader(bytes);
        stringCount = bytes.getInt();
        styleCount = bytes.getInt();
        flags = bytes.getInt();
        stringStart = bytes.getInt();
        styleStart = bytes.getInt();
    }
}
