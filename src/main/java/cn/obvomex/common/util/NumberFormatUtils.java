/*
 * Turns an amount counted in hundredths into a decimal string: the value is divided by 100,
 * formatted with a dot separator, and trailing zeros of the decimals are dropped. The rounding and
 * one-decimal variants both start from that result.
 */
package cn.obvomex.common.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/***
 * 工具类，格式化数字
 *
 */
public class NumberFormatUtils {
    private static final String TAG = "NumberFormatUtils";

    public static final String PATTERN_0_00 = "0.00";
    public static final String PATTERN_0_0 = "0.0";


    public static String formatNumber(double number, String... pattern) {
        // The input is taken as hundredths, so 12345 becomes 123.45.
        number = number / 100;
        if (pattern == null || pattern.length == 0)
            pattern = new String[]{PATTERN_0_00};
        DecimalFormat df = new DecimalFormat(pattern[0], DecimalFormatSymbols.getInstance(Locale.US));
        String orgStr = df.format(number);
        int pos = orgStr.indexOf(".");
        if (pos != -1) {
            String dec = orgStr.substring(pos + 1);
            String head = orgStr.substring(0, pos);
            char[] dec_carr = dec.toCharArray();
            char[] rst_char = new char[dec_carr.length];
            // Only the first two decimals are kept, minus trailing zeros: "123.40" keeps "4",
            // "123.05" keeps "05", and "123.00" keeps nothing, so the point is dropped too.
            if (dec_carr.length > 1 && dec_carr[1] != '0') {
                rst_char[1] = dec_carr[1];
                rst_char[0] = dec_carr[0];
            } else if (dec_carr[0] != '0') {
                rst_char[0] = dec_carr[0];
            }
            // Unset slots of rst_char hold the zero char, which trim removes.
            if (StringUtils.isEmpty(new String(rst_char).trim())) {
                orgStr = head;
            } else {
                orgStr = head + "." + new String(rst_char).trim();
            }
        }
        return orgStr;
    }


    public static String formatNumberRound(double number) {
        String orgStr = formatNumber(number);
        int pos = orgStr.indexOf(".");
        if (pos != -1) {
            // Keeps only the digits before the point, so 12399 gives "123" rather than rounding
            // up.
            String dec = orgStr.substring(0, pos);
            orgStr = dec;
        }
        return orgStr;
    }


    public static String formatNumber0(double number) {
        String orgStr = formatNumber(number);
        if (!TextUtils.isEmpty(orgStr)) {
            // Puts back exactly one decimal, so 12300 gives "123.0" and 12340 gives "123.4".
            DecimalFormat df = new DecimalFormat(PATTERN_0_0);
            orgStr = df.format(Double.parseDouble(orgStr));

        }
        return orgStr;
    }
}
