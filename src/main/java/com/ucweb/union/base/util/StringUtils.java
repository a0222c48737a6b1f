/*
 * Null-tolerant string checks: null counts as empty and turns into "".
 */
package com.ucweb.union.base.util;

/**
 * String helpers that accept null.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; null and a non-null string are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
