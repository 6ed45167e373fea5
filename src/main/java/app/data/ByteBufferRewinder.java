/*
 * Glide data rewinder for ByteBuffer. Each rewindAndGet moves the buffer's position back to zero
 * and returns the same buffer, so every reader starts from the first byte. The Factory wraps each
 * buffer passed to build in a new rewinder, and cleanup does nothing.
 */
package app.data;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    /**
     * Only the position changes and the limit is kept. The Buffer cast binds to Buffer.position,
     * so runtimes that lack the ByteBuffer override added in Java 9 can still run it.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
