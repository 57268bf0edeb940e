/*
 * Stand-in for Baidu mobile statistics' internal string helper `bn` (百度统计; the SDK ships from
 * Baidu, not from a registry, and com.baidu.util calls it by this obfuscated name): bytes to text.
 */
package com.baidu.mobstat;

import java.io.UnsupportedEncodingException;

public class bn {

    /** bytes decoded with charsetName; an unknown charset gives "" (or throws when isException). */
    public static String a(byte[] bytes, String charsetName, boolean isException) {
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            if (isException) {
                throw new IllegalArgumentException(e);
            }
            return "";
        }
    }

    /** bytes decoded as UTF-8. */
    public static String a(byte[] bytes, boolean isException) {
        return a(bytes, "utf-8", isException);
    }
}
