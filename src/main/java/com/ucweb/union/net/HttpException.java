package com.ucweb.union.net;

import java.io.IOException;

/**
 * A failed exchange, with the code of the step that failed (HttpCall's negative codes).
 */
public class HttpException extends IOException {
    public final int code;

    public HttpException(int code, Throwable cause) {
        // The message carries the code, e.g. code -2 gives "http failure -2".
        super("http failure " + code, cause);
        this.code = code;
    }
}
