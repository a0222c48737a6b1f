package com.ucweb.union.net;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * A Content-Type value such as "application/json; charset=utf-8".
 */
public final class MediaType {
    private final String value;
    private final String charset;

    private MediaType(String value, String charset) {
        this.value = value;
        this.charset = charset;
    }

    /** Null when the text has no type/subtype. */
    public static MediaType parse(String string) {
        if (string == null) {
            return null;
        }
        String[] parts = string.split(";");
        String type = parts[0].trim();
        int slash = type.indexOf('/');
        // A missing type or subtype gives null: "/json" and "text/" both fail.
        if (slash <= 0 || slash == type.length() - 1) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String parameter = parts[i].trim();
            // The name is matched without case; a later charset parameter overrides an earlier
            // one.
            if (parameter.toLowerCase(Locale.US).startsWith("charset=")) {
                // Quotes are dropped: charset="utf-8" gives utf-8.
                charset = parameter.substring("charset=".length()).replace("\"", "").trim();
            }
        }
        // toString() returns the whole trimmed text, parameters included.
        return new MediaType(string.trim(), charset);
    }

    /** The charset named by the value, or defaultValue when it names none or one unknown here. */
    Charset charset(Charset defaultValue) {
        try {
            // Bad and unsupported names both throw IllegalArgumentException subclasses, so both
            // fall back to defaultValue.
            return charset != null ? Charset.forName(charset) : defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
