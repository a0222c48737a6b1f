/*
 * Adapters between java.io and the Source/Sink types. source(InputStream) reads through its own
 * 8192-byte array into the target Buffer. sink(OutputStream) moves the requested bytes into a
 * fresh Buffer and writes them as one array. inputStream(Source) goes the other way for callers
 * that need an InputStream, keeping a Buffer of read-ahead bytes. The buffer() overloads wrap a
 * Source or Sink in its block-buffered form.
 */
package com.ucweb.union.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factories: Sources and Sinks over java.io streams and files, and their buffered forms.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static BufferedSource buffer(Source source) {
        return new RealBufferedSource(source);
    }

    public static BufferedSink buffer(Sink sink) {
        return new BufferedSink(sink);
    }

    public static Source source(final InputStream in) {
        if (in == null) {
            throw new IllegalArgumentException("in == null");
        }
        return new Source() {
            private final byte[] block = new byte[8192];

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                if (byteCount < 0) {
                    throw new IllegalArgumentException("byteCount < 0: " + byteCount);
                }
                // A zero-byte request returns 0 without touching the stream, so -1 still means
                // only the end of the stream.
                if (byteCount == 0) {
                    return 0;
                }
                // Reads at most one block, whatever is asked: a request for 20000 bytes reads up
                // to 8192, and the caller loops for more.
                int count = in.read(block, 0, (int) Math.min(byteCount, block.length));
                if (count == -1) {
                    return -1;
                }
                sink.write(block, 0, count);
                return count;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }

    public static Source source(File file) throws FileNotFoundException {
        if (file == null) {
            throw new IllegalArgumentException("file == null");
        }
        return source(new FileInputStream(file));
    }

    public static Sink sink(final OutputStream out) {
        if (out == null) {
            throw new IllegalArgumentException("out == null");
        }
        return new Sink() {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Moves exactly byteCount bytes off the head of source into a new buffer, then
                // writes them as one array, so source loses only what was written.
                Buffer part = new Buffer();
                part.write(source, byteCount);
                out.write(part.readByteArray());
            }

            @Override
            public void flush() throws IOException {
                out.flush();
            }

            @Override
            public void close() throws IOException {
                out.close();
            }
        };
    }

    /** An InputStream that reads from source. */
    static InputStream inputStream(final Source source) {
        return new InputStream() {
            private final Buffer buffer = new Buffer();

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // The & 0xff maps the byte to 0..255, so a 0xFF byte reads as 255 and is not
                // mistaken for -1, the end of the stream.
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // A zero-length read returns 0 at once, as InputStream requires, instead of
                // reading from the source.
                if (len == 0) {
                    return 0;
                }
                // The source is read only when the held bytes are used up, and then for at least
                // 8192 bytes, so one-byte reads do not each reach the source. The read that
                // follows returns at most len bytes and leaves the rest for later calls.
                if (buffer.exhausted() && source.read(buffer, Math.max(len, 8192)) == -1) {
                    return -1;
                }
                return buffer.read(b, off, len);
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        };
    }
}
