package cn.obvomex.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算，结果为小写十六进制
 */
public class CodecUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String md5Hex(String data) {
        return md5Hex(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] data) {
        return digestHex("MD5", data);
    }

    public static String sha1Hex(byte[] data) {
        return digestHex("SHA-1", data);
    }

    private static String digestHex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
