package com.ucweb.union.base.io;

import java.io.IOException;

/**
 * A Source with an in-memory buffer, read as whole values.
 */
public interface BufferedSource extends Source {
    /** True when no byte is left, reading ahead if needed. */
    boolean exhausted() throws IOException;

    /** A big-endian short; EOFException when fewer than 2 bytes are left. */
    short readShort() throws IOException;

    /** Up to byteCount bytes into sink[offset..]; the count read, or -1 at the end. */
    int read(byte[] sink, int offset, int byteCount) throws IOException;

    /** All remaining bytes. */
    ByteString readByteString() throws IOException;

    /** All remaining bytes as UTF-8 text. */
    String readUtf8() throws IOException;

    /** Writes all remaining bytes to sink; returns how many. */
    long readAll(Sink sink) throws IOException;
}
