package com.ucweb.union.base.io;

import java.io.IOException;

/**
 * A Sink that collects writes in its buffer and hands them on to the sink it wraps in blocks, on
 * flush() and on close().
 */
public final class BufferedSink implements Sink {
    /**
     * Writes reach the wrapped sink only once at least this many bytes are buffered.
     */
    private static final int BLOCK = 8192;

    private final Buffer buffer = new Buffer();
    private final Sink sink;
    private boolean closed;

    public BufferedSink(Sink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("sink == null");
        }
        this.sink = sink;
    }

    /** The bytes written and not yet handed on. */
    public Buffer buffer() {
        return buffer;
    }

    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        checkOpen();
        buffer.write(source, offset, byteCount);
        return emit();
    }

    public BufferedSink write(byte[] source) throws IOException {
        return write(source, 0, source.length);
    }

    public BufferedSink writeUtf8(String text) throws IOException {
        return write(text.getBytes(ByteString.UTF_8));
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        checkOpen();
        buffer.write(source, byteCount);
        emit();
    }

    private BufferedSink emit() throws IOException {
        // Hands on the whole buffer, not one block, once the threshold is reached.
        if (buffer.size() >= BLOCK) {
            sink.write(buffer, buffer.size());
        }
        return this;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
    }

    @Override
    public void flush() throws IOException {
        checkOpen();
        if (buffer.size() > 0) {
            sink.write(buffer, buffer.size());
        }
        // The wrapped sink is flushed even when nothing was buffered.
        sink.flush();
    }

    /** Hands on what is left, then closes the wrapped sink, even when that fails. */
    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Marked closed first, so a second close() returns at once even if this one throws.
        closed = true;
        IOException failure = null;
        try {
            if (buffer.size() > 0) {
                sink.write(buffer, buffer.size());
            }
        } catch (IOException e) {
            failure = e;
        }
        try {
            sink.close();
        } catch (IOException e) {
            // The first failure wins; a later failure from close() is dropped.
            if (failure == null) {
                failure = e;
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
