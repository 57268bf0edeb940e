package com.telrovex.sdk.api;

import android.graphics.Bitmap;

import com.telrovex.sdk.callback.PrintStatusListener;
import com.telrovex.sdk.callback.ScanListener;
import com.telrovex.sdk.callback.SppListener;
import com.telrovex.sdk.utils.PAlign;

/**
 * 打印机SDK的入口接口，由 PrinterInstance 实现（PrinterInstance.getInstance() 返回）
 */
public interface PrinterPort {

    byte[] getReceivedPacket();

    void clearReceivedPacket();

    byte[] getFrameData();

    void clearFrameData();

    void enableFlow();

    void resetFlow();

    void setScanListener(ScanListener scanListener);

    void setSppListener(SppListener sppListener);

    boolean isConnected();

    void setDensity(int density);

    void disconnect();

    boolean connectDevice(String mac);

    void cutPaper();

    void setPrintParams(int mode, int spaceHeight, int rowHeight);

    void setMode(int param);

    void printBarcode(int type, int x, int y, int width, int height, String text);

    void setPrintOption(int param);

    void printPage();

    void printTextBox(boolean flag, String style, int x, int y, int width, int height, int size, String text);

    void printRect(int x, int y, int width, int height, String style, String color);

    void printLine(int x, int y, int width, int height, int color);

    void printLineAlt(int x, int y, int width, int height, int color);

    void printBitmapAt(int x, int y, Bitmap bitmap);

    void setMargin(int param);

    void printStatus();

    void feedToTearLine();

    void printBitmap(Bitmap bitmap, int alignMode, int multiple);

    void resetPrinter();

    void carriageReturn();

    void printSelfTest();

    void printText(String msg);

    void printTextLine(String msg);

    void printTextRaw(String msg);

    void printTextBold(String msg);

    void setPrintWidth(int width);

    byte[] getDeviceInfo();

    byte[] getStatusInfo();

    byte[] getSensorInfo();

    byte[] getVersionInfo();

    void setPrintStatusListener(PrintStatusListener listener);

    int readLabelHeight();

    byte[] getPageBytes(int mode);

    byte[] getStatusBytes(int mode);

    void printCustom(byte printType, int priority, int xPos, int blockWidth, String text);

    void printBitmapAligned(Bitmap bitmap, PAlign alignment, int widthDiv, boolean flipX);

    void printBitmapDithered(Bitmap bitmap, PAlign alignment, int widthDiv, boolean flipX);

    void setContrast(int level);

    void setSpeed(int level);

    void setTearPosition(int position);

    void setPaperType(int type);

    void setBlackMark();

    void setLeftMargin(int offset);

    void setPrintArea(int leftMargin, int topMargin, int additionalHeight);

    String readDeviceCode();

    byte[] queryDeviceCode();

    void feedPaper();

    void setFeedMode(int type);

    void setCutMode(int type);

    void printBitmapAtY(int y, Bitmap bitmap);

    void printBitmapRegion(Bitmap bitmap, int x, int y, int width, int height, int alignMode);

    void printLabel(Bitmap bitmap, Bitmap wavebmp, int className, int type, int labelconn, String gapstr, int waveStatus, int labelLeft, int currLen, boolean multi, PrintStatusListener printStatusCallback);

    void printLabelSimple(Bitmap bitmap, Bitmap wavebmp, int className, int type, int labelconn, String gapstr, int waveStatus, int labelLeft, int currLen, boolean newEnabled, PrintStatusListener printStatusCallback);

    byte[] getFeedBytes(int distance);

    int queryStatusValue(int status, int mode);

    boolean isPaperOut();

    void printLabelPage(Bitmap bitmap, int className, int type, int interval, int marginLen, int labelconn, PrintStatusListener printStatusCallback);

    void printLabelPageEx(Bitmap bitmap, int className, int type, int interval, int marginLen, int labelconn, int currLen, int orientation, PrintStatusListener printStatusCallback);

    void printLabelCut(Bitmap bitmap, int className, int type, int interval, int marginLen, int labelconn, int currLen, int orientation, PrintStatusListener printStatusCallback);

    void printLabelFeed(Bitmap bitmap, int className, int type, int interval, int marginLen, int labelconn, int currLen, int orientation, PrintStatusListener printStatusCallback);

    void queryPrintStatus(PrintStatusListener printStatusCallback);

    void printLabelSingle(Bitmap bitmap, int type, int labelconn, int labelLeft, int interval, int marginLen, int orientation, PrintStatusListener printStatusCallback);

    void printLabelQuick(Bitmap bitmap, int type, int labelconn, int labelLeft, int marginLen, int orientation, PrintStatusListener statusListener);

    void printLabelBlock(Bitmap bitmap, int type, int labelconn, int labelLeft, int marginLen, int orientation, PrintStatusListener statusListener);

    void printBitmapFlags(Bitmap bitmap, boolean invertColors, boolean useQuality, boolean multiPass, int param4, int param5, int param6);

    void printBitmapFlagsAlt(Bitmap bitmap, boolean invertColors, boolean useQuality, boolean multiPass, int param4, int param5, int param6);

    void printBitmapScaled(Bitmap bitmap, int offsetX, int offsetY, int mode);

    void printBitmapOffset(Bitmap bitmap, int offsetX, int offsetY, int mode);

    int sendBytes(byte[] data);

    int getPrintState();

    boolean isCoverOpen();

    boolean isPaperLow();

    int getCodeLength(String mode);

    int sendBytesData(byte[] data, int delay, int packetSize);
}
