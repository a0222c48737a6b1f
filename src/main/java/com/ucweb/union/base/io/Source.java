package com.ucweb.union.base.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * A stream of bytes that is read into a Buffer.
 */
public interface Source extends Closeable {
    /**
     * Moves at least 1 and at most byteCount bytes into sink; returns how many, or -1 at the end.
     */
    long read(Buffer sink, long byteCount) throws IOException;
}
