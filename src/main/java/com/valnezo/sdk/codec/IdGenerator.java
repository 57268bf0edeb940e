/*
 * Builds a time-based ID: "t" plus the current milliseconds when temporary, otherwise the
 * milliseconds followed by uid.
 */
package com.valnezo.sdk.codec;

public class IdGenerator {
    public static String generateId(boolean isTemporary, String uid) {
        if (isTemporary) {
            return "t" + System.currentTimeMillis();
        }
        return System.currentTimeMillis() + uid;
    }
}
