package app.data;

import app.checks.Checks;

import app.resource.DataResource;

public class ByteArrayResource implements DataResource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        // Rejects null up front so that size and get never fail later.
        this.bytes = Checks.checkNotNull(bytes);
    }

    @Override
    public int size() {
        return bytes.length;
    }

    @Override
    public Class dataClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
