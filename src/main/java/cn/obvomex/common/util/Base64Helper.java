/*
 * Static wrappers around android.util.Base64 using the DEFAULT flag. The String overloads convert
 * with getBytes or new String in the platform default charset and then call the byte-array encode
 * or decode.
 */
package cn.obvomex.common.util;

import android.util.Base64;

public final class Base64Helper {

    /**
     * 将byte[]数据编码成Base64字节码
     */
    public static byte[] encodeBase64(byte[] origin) {
        // DEFAULT output is line-wrapped with newline terminators, so encoded strings contain line
        // breaks.
        return Base64.encode(origin, Base64.DEFAULT);
    }

    /**
     * 将String编码成base64字节码
     */
    public static byte[] encodeBase64(String data) {
        return encodeBase64(data.getBytes());
    }

    /**
     * 将byte[]数据编码成Base64字符串
     */
    public static String encodeBase64String(byte[] data) {
        return new String(encodeBase64(data));
    }

    /**
     * 将String编码成Base64字符串
     */
    public static String encodeBase64String(String data) {
        return new String(encodeBase64(data.getBytes()));
    }

    /**
     * 将Base64编码数据解码成原字节码
     */
    public static byte[] decodeBase64(byte[] data) {
        // Decoding with DEFAULT throws IllegalArgumentException on input with bad padding.
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * 将Base64编码数据解码成原字节码
     */
    public static byte[] decodeBase64(String data) {
        return decodeBase64(data.getBytes());
    }

    /**
     * 将Base64编码数据解码成原字符串
     */
    public static String decodeBase64String(byte[] data) {
        return new String(decodeBase64(data));
    }

    /**
     * 将Base64编码数据解码成原字符串
     */
    public static String decodeBase64String(String data) {
        return new String(decodeBase64(data.getBytes()));
    }
}
