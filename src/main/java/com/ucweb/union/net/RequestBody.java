package com.ucweb.union.net;

import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferedSink;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The body of a request: its media type, its length and its bytes.
 */
public abstract class RequestBody {
    public abstract MediaType contentType();

    /** The number of bytes writeTo writes, or -1 when unknown. */
    public long contentLength() throws IOException {
        // The bodies made by create override this with their exact byte count.
        return -1;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /** The text in the media type's charset, UTF-8 when it names none. */
    public static RequestBody create(MediaType contentType, String content) {
        // A null media type is also sent as UTF-8.
        Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
        return create(contentType, content.getBytes(charset));
    }

    /** The bytes the buffer holds now; the buffer is left as it is. */
    public static RequestBody create(MediaType contentType, Buffer content) {
        return create(contentType, content.snapshot().toByteArray());
    }

    /**
     * The body keeps the array it is given, so contentLength and writeTo always agree, and writeTo
     * can be called more than once.
     */
    private static RequestBody create(final MediaType contentType, final byte[] content) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    /**
     * ResponseBody.string uses this as its default charset too.
     */
    static final Charset UTF_8 = Charset.forName("UTF-8");
}
