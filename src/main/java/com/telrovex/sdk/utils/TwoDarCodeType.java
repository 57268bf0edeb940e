package com.telrovex.sdk.utils;

/**
 * 二维码  QRCode Data Matrix PDF417
 */
public enum  TwoDarCodeType {
    /**
     * Constant names differ from the display strings in BarcodeTypeNames, for example DMATRIX
     * versus "DataMatrix".
     */
    QR,PDF417,DMATRIX
}
