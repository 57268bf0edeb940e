/*
 * Holds the name strings for three two-dimensional code types as constants; the class itself has
 * no behavior.
 */
package com.telrovex.sdk.utils;

public class BarcodeTypeNames {

    /**
     * QR_CODE二维码名称
     */
    public static final String QR_CODE_NAME = "QRcode";

    /**
     * PDF417二维码名称
     */
    public static final String PDF417_NAME = "PDF417";

    /**
     * DATA_MATRIX二维码名称
     */
    public static final String DATA_MATRIX_NAME = "DataMatrix";


}
