package com.ucweb.union.base.io;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * An immutable sequence of bytes.
 */
public final class ByteString {
    static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Not copied: callers must not change it. */
    public final byte[] data;

    ByteString(byte[] data) {
        this.data = data;
    }

    /**
     * Decodes standard or URL-safe Base64, padded or not, ignoring white space; null when the
     * text is not Base64.
     */
    public static ByteString decodeBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        // Maps URL-safe '-' and '_' to '+' and '/' so one standard decoder reads both alphabets.
        String text = base64.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        try {
            return new ByteString(Base64.getDecoder().decode(text));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public byte[] toByteArray() {
        // A copy, so the caller may change it.
        return data.clone();
    }

    public int size() {
        return data.length;
    }
}
