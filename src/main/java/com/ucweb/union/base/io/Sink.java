package com.ucweb.union.base.io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * A receiver of bytes that are taken from a Buffer.
 */
public interface Sink extends Closeable, Flushable {
    /**
     * Moves byteCount bytes from the head of source into this sink.
     */
    void write(Buffer source, long byteCount) throws IOException;
}
