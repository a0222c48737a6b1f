package com.ucweb.union.base.io;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * A Source that decompresses the gzip stream read from another Source.
 */
public final class GzipSource implements Source {
    private final Source source;
    private GZIPInputStream in;
    private final byte[] block = new byte[8192];

    public GzipSource(Source source) {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        this.source = source;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (byteCount == 0) {
            return 0;
        }
        if (in == null) {
            // The gzip header is read on the first read, not in the constructor.
            in = new GZIPInputStream(IoUtils.inputStream(source));
        }
        int count = in.read(block, 0, (int) Math.min(byteCount, block.length));
        if (count == -1) {
            return -1;
        }
        sink.write(block, 0, count);
        return count;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
