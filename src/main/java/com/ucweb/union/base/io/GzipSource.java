package com.ucweb.union.base.io;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * A Source that decompresses the gzip stream read from another Source.
 */
public final class GzipSource implements Source {
    private final Source source;
    /**
     * Null until the first read; after that, the decompressing stream over source.
     */
    private Source inflated;

    public GzipSource(Source source) {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        this.source = source;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (inflated == null) {
            // The gzip header is read on the first read, not in the constructor.
            inflated = IoUtils.source(new GZIPInputStream(IoUtils.inputStream(source)));
        }
        return inflated.read(sink, byteCount);
    }

    @Override
    public void close() throws IOException {
        // Closes the Source given to the constructor.
        source.close();
    }
}
