/*
 * Stand-in for the axmlparser library's chunk reader (net.caihaijiang.axmlparser), which no
 * registry here serves: reads the little-endian structs of a binary XML file (the types in
 * net.caihaijiang.axmlparser.type, each built from its bytes) and raw bytes at given offsets.
 */
package chunk;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChunkReader implements Closeable {

    private final RandomAccessFile file;

    public ChunkReader(String path) throws IOException {
        file = new RandomAccessFile(path, "r");
    }

    public boolean isEnd(long offset) throws IOException {
        return offset >= file.length();
    }

    /** The struct of the given type whose bytes start at offset. */
    public <T> T readStruct(Class<T> type, long offset) throws IOException {
        ByteBuffer bytes = ByteBuffer.wrap(readBytes(offset, sizeOf(type))).order(ByteOrder.LITTLE_ENDIAN);
        try {
            return type.getConstructor(ByteBuffer.class).newInstance(bytes);
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot read " + type.getSimpleName(), e);
        }
    }

    /** The byte size of a struct type (its SIZE). */
    public static int sizeOf(Class<?> type) {
        try {
            return type.getField("SIZE").getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getSimpleName() + " is no struct", e);
        }
    }

    public byte[] readBytes(long offset, int count) throws IOException {
        byte[] bytes = new byte[count];
        file.seek(offset);
        file.readFully(bytes);
        return bytes;
    }

    public int readInt(long offset) throws IOException {
        return ByteBuffer.wrap(readBytes(offset, 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
