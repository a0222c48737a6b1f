package com.ucweb.union.net;

import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.io.ByteString;

import java.io.IOException;

/**
 * The body of a response: its media type, its length (-1 when unknown) and a source of its bytes.
 */
public abstract class ResponseBody {
    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    /**
     * Reads the whole body as text in the media type's charset (UTF-8 when it names none), then
     * closes the source.
     */
    public final String string() throws IOException {
        BufferedSource source = source();
        // The finally closes the source whether reading or decoding succeeds or throws.
        try {
            // Reads to the end of the source, so the whole body is held in memory at once.
            byte[] bytes = source.readByteString().toByteArray();
            MediaType type = contentType();
            return new String(bytes, type != null ? type.charset(RequestBody.UTF_8) : RequestBody.UTF_8);
        } finally {
            source.close();
        }
    }

    public static ResponseBody create(MediaType contentType, ByteString content) {
        // A fresh buffer holds a copy of the bytes, and its length is the ByteString's size.
        Buffer buffer = new Buffer().write(content.toByteArray());
        return create(contentType, content.size(), buffer);
    }

    public static ResponseBody create(final MediaType contentType, final long contentLength, final BufferedSource source) {
        // A null source fails here, when the body is made, rather than later when it is read. The
        // content type may be null, and the length is passed on unchecked.
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
