/*
 * Reads the wrapped Source into buffer in 8192-byte requests and serves every read from that
 * buffer. request(n) is the only place that reads from the source and the only place that checks
 * closed, so any read after close() throws IllegalStateException. Each method first asks request
 * for the bytes it needs, then takes them from buffer. close() closes the source once; later calls
 * do nothing.
 */
package com.ucweb.union.base.io;

import java.io.EOFException;
import java.io.IOException;

/**
 * The BufferedSource over a Source that IoUtils.buffer(Source) gives: it reads ahead in blocks.
 */
final class RealBufferedSource implements BufferedSource {
    private static final long BLOCK = 8192;

    private final Buffer buffer = new Buffer();
    private final Source source;
    private boolean closed;

    RealBufferedSource(Source source) {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        this.source = source;
    }

    /** Reads until at least byteCount bytes are buffered; false if the source ends first. */
    private boolean request(long byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        // Loops because one source read may bring fewer than BLOCK bytes, or fewer than byteCount.
        while (buffer.size() < byteCount) {
            if (source.read(buffer, BLOCK) == -1) {
                return false;
            }
        }
        return true;
    }

    private void readToEnd() throws IOException {
        // Asks for one byte more than is held each time, so it stops only at the source's end:
        // with 100 bytes held it requests 101.
        while (request(buffer.size() + 1)) {
            // keep reading
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (!request(1)) {
            return -1;
        }
        // Returns at most what is already buffered, up to byteCount, without reading more from the
        // source.
        return buffer.read(sink, byteCount);
    }

    @Override
    public boolean exhausted() throws IOException {
        return !request(1);
    }

    @Override
    public short readShort() throws IOException {
        if (!request(2)) {
            throw new EOFException();
        }
        return buffer.readShort();
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) throws IOException {
        if (!request(1)) {
            return -1;
        }
        return buffer.read(sink, offset, byteCount);
    }

    @Override
    public ByteString readByteString() throws IOException {
        readToEnd();
        return buffer.readByteString();
    }

    @Override
    public String readUtf8() throws IOException {
        readToEnd();
        return buffer.readUtf8();
    }

    @Override
    public long readAll(Sink sink) throws IOException {
        long total = 0;
        // Alternates filling and draining: each round buffers at least one byte, hands everything
        // held to sink and adds that count, and it ends when the source ends.
        while (request(1)) {
            total += buffer.readAll(sink);
        }
        return total;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            source.close();
        }
    }
}
