package com.ucweb.union.base.crypto;

import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.io.Source;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * A Source that passes the bytes of another source through an initialised Cipher (decrypting or
 * encrypting), finishing the cipher at the source's end.
 */
public final class CipherSource implements Source {
    private final BufferedSource source;
    private final Cipher cipher;
    private final byte[] block = new byte[8192];
    /** Output of the cipher not yet handed out. */
    private final Buffer pending = new Buffer();
    private boolean finished;

    public CipherSource(BufferedSource source, Cipher cipher) {
        if (source == null || cipher == null) {
            throw new IllegalArgumentException("source == null || cipher == null");
        }
        this.source = source;
        this.cipher = cipher;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (byteCount == 0) {
            return 0;
        }
        try {
            // A block cipher may hold input back, so read until some output comes.
            while (pending.exhausted() && !finished) {
                // Never reads more input than asked for, and at most 8192 bytes: byteCount 100
                // reads up to 100.
                int count = source.read(block, 0, (int) Math.min(byteCount, block.length));
                byte[] out;
                if (count == -1) {
                    // Set first so doFinal runs once; later reads only drain pending.
                    finished = true;
                    out = cipher.doFinal();
                } else {
                    out = cipher.update(block, 0, count);
                }
                // update gives null or an empty array while the cipher holds back a partial block.
                if (out != null) {
                    pending.write(out);
                }
            }
        } catch (GeneralSecurityException e) {
            // Bad padding or a wrong key surfaces as an IOException with the cause kept.
            throw new IOException(e);
        }
        // Hands out at most byteCount; the rest of the output waits for the next read.
        return pending.read(sink, byteCount);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
