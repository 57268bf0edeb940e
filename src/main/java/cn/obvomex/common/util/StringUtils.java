package cn.obvomex.common.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 超过maxLen的部分截掉
     */
    public static String resize(String str, int maxLen) {
        if (str == null || maxLen < 0 || str.length() <= maxLen) {
            return str;
        }
        return str.substring(0, maxLen);
    }
}
