/*
 * Contract for a printer connection. It covers connecting by address; sending raw bytes, command
 * strings and queries; setting label, speed and heat parameters; drawing text, barcodes, lines,
 * boxes and bitmaps; and reading back status and data blocks. Scan events go to a ScanListener and
 * print events to an SppListener. Status changes go to a PrintStatusListener, which is given
 * through two setters or passed per call to nine bitmap methods.
 */
package com.telrovex.sdk.callback;

import android.graphics.Bitmap;

import com.telrovex.sdk.utils.PAlign;

/**
 * Every method is abstract and none has a default body, so an implementing class supplies each
 * one. That class alone defines the int results of writeBytes, writeRaw, sendQuery and sendCommand
 * and the byte[] layouts returned by the read methods.
 */
public interface PrinterPort {
    /**
     * 连接打印机设备
     * @param macAddress 打印机蓝牙MAC地址
     * @return 是否连接成功
     */
    boolean connectDevice(String macAddress);

    /**
     * 断开与打印机的连接
     */
    void disconnect();

    /**
     * 设置回调接口
     * @param callback 扫描监听器
     */
    void setCallback(ScanListener callback);


    /**
     * 设置打印监听器
     * @param printCallback 打印监听器
     */
    void setPrintParams(SppListener printCallback);

    /**
     * 写入并发送字节数组到打印设备
     *
     * @param buffer    要发送的数据缓冲区
     * @param offset    缓冲区中数据的起始偏移量
     * @param buff_size 要发送的数据大小
     * @return 发送结果
     */
    int writeBytes(final byte[] buffer, final int offset, final int buff_size);

    /**
     * 写入并发送字节数组到打印设备
     *
     * @param buffer 要发送的数据缓冲区
     */
    public int writeRaw(byte[] buffer);

    /**
     * 查询打印机属性
     *
     * @param query    要查询的属性
     * @param argument 查询参数
     * @return 查询结果
     */
    public int sendQuery(int query,int argument);
    /**
     * 发送命令
     *
     * @param command 要发送的命令
     * @return 发送结果
     */
    public int sendCommand(String command);

    /**
     * 设置打印机状态监听器
     * 当打印机状态改变时，会通过该接口回调通知
     *
     * @param statusListener 打印机状态监听器
     */
    void setStatusListener(PrintStatusListener statusListener);

    /**
     * 直接写入命令字符串并发送到打印设备
     *
     * @param command 打印机命令字符串
     */
    void printString(String command);

    /**
     * 设置标签高度
     *
     * @param height 高度
     */
    void setLabelHeight(int height);

    /**
     * 设置标签宽度
     *
     * @param width  宽度
     */
    void setLabelWidth(int width);

    /**
     * 开始打印
     */
    void startPrint();

    /**
     * RFID清除缓存
     *
     */
    void clearRfidCache();

    /**
     * Takes the same listener type as setStatusListener; the interface does not say how the two
     * setters relate.
     */
    public void setPrintStatusListener(PrintStatusListener listener);

    /**
     * The parameter list matches the five-argument PrintCommand constructor. In PrintCommand, for
     * types other than 100 to 102, width outside 2–6, height outside 1–255 and hriPosition outside
     * 0–3 are replaced by 2, 162 and 0.
     */
    void printBarcode(byte type, int width, int height, int hriPosition, String content);

    /**
     * isPortrait and the int orientation are separate parameters and the firmware version arrives
     * as a String; the interface sets no rule for how they combine.
     */
    void configureLabel(boolean isPortrait,String labelType,int orientation,int horizontalOffset,
                        int verticalOffset,int blackMark,int heatLevel,
                        String firmwareVersion);
    int getCacheSize();

    void saveSettings();

    void reboot();

    void resetPrinter();

    boolean isReady();

    void calibrate();

    void feedPaper(int lengthMm);

    void stopFeed();

    int getPrinterState();

    boolean isPaperOut();

    boolean isPrinting();

    void cancelPrint();

    void powerOn();

    void pauseMotor();

    void selectLabel();

    String getModel();

    boolean isCoverOpen();

    byte[] readStatus();

    byte[] readVersion();

    byte[] readInfo();

    byte[] readData();

    byte[] readAddress(int address);

    void setSpeedIndex(int speedIndex);

    void setDensity(int d);

    void setVolume(int level);

    void setOffset(int v);

    byte[] readResponse();

    /**
     * readBlock and readBlockAt have identical signatures, one int in and bytes out, like
     * readAddress.
     */
    byte[] readBlock(int blockAddress);

    byte[] readBlockAt(int blockAddress);

    void setSpeed(int speed);

    void setPosition(int x, int y, int z);

    void setLabelSize(int width, int height, int gap);

    void printText(String text);

    void printLine(String content);

    void drawText(int x, int y, int fontSize, int offset, int direction, String text);

    void drawBarcode(int x, int y, int width, int height, String type, String content);

    void drawBox(int x, int y, int width, int height, int lineThickness);

    void setMargin(int margin);

    void drawLine(int x1, int y1, int x2, int y2, int width);

    /**
     * printBitmapAt and printBitmapAtPosition take the same three values in opposite order: the
     * bitmap comes first here and last in the next method.
     */
    void printBitmapAt(Bitmap bitmap, int x, int y);

    void printBitmapAtPosition(int x, int y, Bitmap bitmap);

    void printBitmapWithMode(int mode, Bitmap bitmap);

    void printBitmapRotated(Bitmap bitmap, int x, int y, int mode);

    void printBitmapShifted(Bitmap bitmap, int dpi, int width, int offset);

    void printBitmapSimple(Bitmap bitmap, int x, int y, int width, int distance, int dpi);

    void printBitmapWithListener(Bitmap bitmap, int dpi, int width, int height, int threshold, int direction, PrintStatusListener listener);

    /**
     * Same parameter types as printBitmapWithListener; only the fifth int is named gap instead of
     * threshold.
     */
    void printBitmapWithListenerB(Bitmap bitmap, int dpi, int width, int height, int gap, int direction, PrintStatusListener listener);

    void printBitmapWithCallbackSpaced(Bitmap bitmap, int dpi, int width, int height, int bandHeight, int threshold, PrintStatusListener callback);

    void printBitmapWithCallback(Bitmap bitmap, int dpi, int width, int height, int threshold, int direction, int gap, PrintStatusListener callback);

    /**
     * Orders the ints as gap, threshold, direction and then adds rotation, where
     * printBitmapWithCallback orders them threshold, direction, gap.
     */
    void printBitmapWithCallbackB(Bitmap bitmap, int dpi, int width, int height, int gap, int threshold, int direction, int rotation, PrintStatusListener callback);

    void printBitmapFull(Bitmap bitmap, int x, int y, int width, int distance, int dpi, int direction, int gap, PrintStatusListener callback);

    /**
     * The signature is identical to printBitmapFull, so callers cannot tell the two apart by their
     * parameters.
     */
    void printBitmapFullSpaced(Bitmap bitmap, int x, int y, int width, int distance, int dpi, int direction, int gap, PrintStatusListener callback);

    /**
     * vOffset is a String, while every other offset in this interface is an int;
     * printCompositeBitmapB shares this exact signature.
     */
    void printCompositeBitmap(Bitmap image1, Bitmap image2, int dpi, int width, int x, String vOffset, int markSize, int rotation, int direction, boolean centerText, PrintStatusListener listener);

    void printCompositeBitmapB(Bitmap image1, Bitmap image2, int dpi, int width, int x, String vOffset, int markSize, int rotation, int direction, boolean centerText, PrintStatusListener listener);

    /**
     * Takes a Bitmap named text, and PAlign also offers NONE; printBitmapAlignedB shares this
     * signature.
     */
    void printBitmapAligned(Bitmap text, PAlign align, int v1, boolean smooth);

    void printBitmapAlignedB(Bitmap text, PAlign align, int v1, boolean smooth);

    void printBitmapOptions(Bitmap bitmap, boolean autoScale, boolean operationType, boolean reverseDirection, int width, int height, int margin);

    void printBitmapOptionsB(Bitmap bitmap, boolean autoScale, boolean operationType, boolean reverseDirection, int width, int height, int margin);

    void setFont(String fontName);

    void setTearOff(int enabled);

    void setHeatLevel(int level);

    void setTimeout(int timeout);

    byte[] readSerial();

    byte[] readRfid();

    void flush();

    void closeSession();

}
