package com.valnezo.sdk.codec.tripledes;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 会话令牌的 TripleDES 加解密（DESede/ECB/PKCS5Padding，URL安全的Base64文本）。
 * 密钥为本 SDK 自有：令牌只由本 SDK 生成并解析。
 */
public class TripleDesUtil {
    private static final byte[] KEY = {
            0x3a, 0x71, 0x0c, 0x5e, 0x29, 0x7d, 0x14, 0x62,
            0x4b, 0x08, 0x6f, 0x33, 0x1e, 0x57, 0x26, 0x79,
            0x40, 0x0b, 0x65, 0x1a, 0x2f, 0x74, 0x31, 0x5c};
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }

    public static String encrypt(String plain) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String decrypt(String encoded) throws Exception {
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP | Base64.URL_SAFE);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), UTF8);
    }
}
