package com.valnezo.data;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具：md5 给出小写十六进制摘要（签名用，调用方自行转大写）；tomd5/rtmd5 是事件日志行里
 * 一个字段的编码与还原（不含逗号和换行的 Base64）。
 */
public class Md5Util {

    public static String md5(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String tomd5(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String rtmd5(String field) {
        if (field == null || field.isEmpty()) {
            return null;
        }
        return new String(Base64.decode(field, Base64.NO_WRAP | Base64.URL_SAFE), Charset.forName("UTF-8"));
    }
}
