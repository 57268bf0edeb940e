/*
 * Shared default width plus three alignment codes, 0, 1 and 2.
 */
package com.telrovex.sdk.utils;

public class LabelConstants {

    /**
     * Not final, so an assignment here changes the value for every later reader.
     */
    public static int DEFAULT_WIDTH = 576;

    /**
     * 左起对齐
     */
    public static final int START_ALIGN = 0;

    /**
     * 中间对齐
     */
    public static final int CENTER_ALIGN = 1;

    /**
     * 末尾对齐
     */
    public static final int END_ALIGN = 2;

}
