/*
 * Reads an Android string-pool chunk into Java strings. read first checks that the counts fit in
 * the chunk. It then reads the string reference table right after the header and the style
 * reference table after that. Next it decodes each string at stringStart plus its reference's byte
 * offset, and collects each style's spans at styleStart plus its offset. All positions are
 * absolute, worked out from the pool start passed in as offset1. Bit 0x100 of the header flags
 * selects UTF-8 decoding; otherwise UTF-16LE is used.
 */
package app.axml;

import chunk.ChunkReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.caihaijiang.axmlparser.type.ResStringPoolHeader;
import net.caihaijiang.axmlparser.type.ResStringPoolRef;
import net.caihaijiang.axmlparser.type.ResStringPoolSpan;

public class StringPoolReader {
    private String[] strings;
    private ResStringPoolRef[] styleRefs;
    private List[] styleSpans;
    private ResStringPoolRef[] refs;

    private ResStringPoolRef[] readRefs(ChunkReader chunkReader, ResStringPoolHeader resStringPoolHeader, long offset1) throws IOException {
        refs = new ResStringPoolRef[resStringPoolHeader.stringCount];
        // Each reference is one fixed-size struct, so the table is read by stepping this size.
        int m = ChunkReader.sizeOf(ResStringPoolRef.class);

        for(int i = 0; i < resStringPoolHeader.stringCount; i++) {
            refs[i] = (ResStringPoolRef) chunkReader.readStruct(ResStringPoolRef.class, offset1);
            offset1 += (long)m;
        }

        return refs;
    }

    // A UTF-8 pool gives each string's char count, then its byte count; UTF-16 its char count.
    private static int readLength(byte[] data, boolean utf8) {
        if (utf8) {
            // Skips the char count, which takes 2 bytes when its first byte has the high bit set
            // and 1 byte otherwise.
            int i = (data[0] & 0x80) != 0 ? 2 : 1;
            // The byte count is two bytes when its high bit is set; for example, 0x81 0x02 gives
            // (1 << 8) | 2 = 258.
            return (data[i] & 0x80) != 0 ? ((data[i] & 0x7F) << 8) | (data[i + 1] & 0xFF) : data[i] & 0xFF;
        }
        // For UTF-16 the count is a little-endian 16-bit char count; with its top bit set it spans
        // 4 bytes, and the result is in bytes, so a count of 3 gives 6.
        int n = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
        if ((n & 0x8000) != 0) {
            n = ((n & 0x7FFF) << 16) | (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
        }
        return n * 2;
    }

    /**
     * Returns how many length bytes come before the string data; for example, UTF-8 prefixes 0x05
     * 0x05 give 2.
     */
    private static int headerSize(byte[] data, boolean utf8) {
        if (utf8) {
            int i = (data[0] & 0x80) != 0 ? 2 : 1;
            return (data[i] & 0x80) != 0 ? i + 2 : i + 1;
        }
        // The high byte of the little-endian first count decides between the 2-byte and the 4-byte
        // form.
        return (data[1] & 0x80) != 0 ? 4 : 2;
    }

    private String[] readStrings(ChunkReader chunkReader, ResStringPoolHeader resStringPoolHeader, long j) throws IOException {
        String[] strings = new String[resStringPoolHeader.stringCount];

        for(int i = 0; i < resStringPoolHeader.stringCount; i++) {
            long offset = refs[i].index + j;
            boolean utf8 = (resStringPoolHeader.flags & 0x100) != 0;
            // Four bytes are enough for the longest length prefix in either encoding.
            byte[] head = chunkReader.readBytes(offset, 4);
            int length = readLength(head, utf8);

            String s = new String(chunkReader.readBytes(offset + headerSize(head, utf8), length), 0, length, utf8 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16LE);
            // Any NUL characters left in the decoded text are removed.
            strings[i] = stripNulls(s);
        }

        return strings;
    }

    private ResStringPoolRef[] readStyleRefs(ChunkReader chunkReader, ResStringPoolHeader resStringPoolHeader, long j) throws IOException {
        styleRefs = new ResStringPoolRef[resStringPoolHeader.styleCount];
        int m = ChunkReader.sizeOf(ResStringPoolRef.class);

        for(int i = 0; i < resStringPoolHeader.styleCount; i++) {
            styleRefs[i] = (ResStringPoolRef) chunkReader.readStruct(ResStringPoolRef.class, j);
            j += m;
        }

        return styleRefs;
    }

    private List[] readStyleSpans(ChunkReader chunkReader, ResStringPoolHeader resStringPoolHeader, long j) throws IOException {
        List[] listArr = new List[resStringPoolHeader.styleCount];

        for(int i = 0; i < resStringPoolHeader.styleCount; i++) {
            // Span offsets count from the start of the style data.
            long offset = styleRefs[i].index + j;
            List arrayList = new ArrayList();
            // each span list is terminated by a -1 marker
            int k = 0;
            while(k != -1) {
                arrayList.add((ResStringPoolSpan) chunkReader.readStruct(ResStringPoolSpan.class, offset));
                offset += (long)ChunkReader.sizeOf(ResStringPoolSpan.class);
                k = chunkReader.readInt(offset);
            }

            listArr[i] = arrayList;
        }

        return listArr;
    }

    /**
     * Drops every U+0000 anywhere in the string, not only at the end; for example, "a\0b" becomes
     * "ab".
     */
    public static String stripNulls(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        for (char c : chars) {
            if (c != 0) {
                chars[i] = c;
                i++;
            }
        }
        return new String(chars, 0, i);
    }

    public String[] getStrings() {
        return strings;
    }

    public void read(ChunkReader chunkReader, ResStringPoolHeader resStringPoolHeader, long offset1) throws IOException {
        // The sum is worked out in long so that large counts cannot overflow before they are
        // compared with the chunk size.
        if (resStringPoolHeader.stringCount < 0 || resStringPoolHeader.styleCount < 0
                || ((long) resStringPoolHeader.stringCount + resStringPoolHeader.styleCount)
                        * ChunkReader.sizeOf(ResStringPoolRef.class) > resStringPoolHeader.header.size) {
            throw new IOException("invalid string pool counts");
        }
        long offset2 = offset1 + ChunkReader.sizeOf(ResStringPoolHeader.class);
        refs = resStringPoolHeader.stringCount == 0 ? new ResStringPoolRef[0] : readRefs(chunkReader, resStringPoolHeader, offset2);

        // The style reference table starts right after the string reference table.
        offset2 += (long)(resStringPoolHeader.stringCount * ChunkReader.sizeOf(ResStringPoolRef.class));
        styleRefs = resStringPoolHeader.styleCount == 0 ? new ResStringPoolRef[0] : readStyleRefs(chunkReader, resStringPoolHeader, offset2);

        if (resStringPoolHeader.stringCount != 0) {
            strings = readStrings(chunkReader, resStringPoolHeader, resStringPoolHeader.stringStart + offset1);
        } else {
            strings = new String[0];
        }

        if (resStringPoolHeader.styleCount != 0) {
            styleSpans = readStyleSpans(chunkReader, resStringPoolHeader, offset1 + resStringPoolHeader.styleStart);
        } else {
            styleSpans = new List[0];
        }
    }
}
