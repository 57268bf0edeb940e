package com.obvomex.shelian.camera.app.camera.util;

public class StringUtils {

    /**
     * 忽略大小写比较，两个都为空也算相等
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equalsIgnoreCase(str2);
    }
}
