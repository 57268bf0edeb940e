package com.telrovex.sdk.utils;

/**
 * 打印机参数
 */
public class PrinterConfig {

    /**
     * 打印宽度（点），由 setPrintWidth 修改
     */
    public static int printWidth = LabelConstants.DEFAULT_WIDTH;

}
