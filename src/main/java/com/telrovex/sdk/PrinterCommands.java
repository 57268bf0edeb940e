package com.telrovex.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.telrovex.sdk.api.PrinterPort;
import com.telrovex.sdk.bean.PrintStatus;
import com.telrovex.sdk.callback.PrintStatusListener;
import com.telrovex.sdk.utils.LabelConstants;
import com.telrovex.sdk.utils.PAlign;
import com.telrovex.sdk.utils.PrintCommand;
import com.telrovex.sdk.utils.PrintImageUtils;
import com.telrovex.sdk.utils.PrinterConfig;

import java.nio.charset.Charset;

/**
 * 打印指令
 *
 * 小票部分用 ESC/POS 指令；图片按行发送：原始行 16 len data 15 01，压缩行 18 len (count,byte)* 15 01。
 * 设置、查询和标签用 SDK 帧 GS ( L pL pH fn data（1D 28 4C，pL pH 为 fn+data 的长度，小端），
 * 打印机对查询和标签结束以同样格式的帧回应（fn 相同，标签结束回应状态帧 0x31）：
 * 0x30 设备信息，0x31 状态（flags, 电量%, 缓存），0x32 传感器，0x33 版本（第5、6字节为单段最大高度，大端），
 * 0x34 设备码，0x35 标签高度（小端），
 * 0x40 浓度，0x41 速度，0x42 撕纸位置，0x43 纸张类型，0x44 黑标，0x45 走纸模式，0x46 切纸模式，
 * 0x47 间隔，0x48 边距长度，0x49 当前长度，0x4A 方向，0x4B 走纸到撕纸位置，
 * 0x50 标签开始（type, labelconn, orientation, className, wL wH hL hH），0x51 标签结束（模式），0x52 分段，
 * 0x60 矩形，0x61 线，0x62 块。
 * 状态字节 flags：bit0 缺纸，bit1 上盖打开，bit2 过热，bit3 切刀故障，bit4 卡纸，bit5 打印中，bit6 充电，bit7 低电量。
 */
public class PrinterCommands {

    private static final Charset GBK = Charset.forName("GBK");

    /* 查询等待应答的时间 */
    private static final long QUERY_TIMEOUT = 1000L;
    /* 标签打印等待完成状态的时间 */
    private static final long LABEL_TIMEOUT = 3000L;

    /* 标签结束模式 */
    private static final int END_PAGE = 0;
    private static final int END_CUT = 1;
    private static final int END_FEED = 2;
    private static final int END_TEAR = 3;
    private static final int END_CONTINUE = 4;

    /* 分段发送时每段的行数 */
    private static final int SEGMENT_ROWS = 64;

    // 基于标签纸数据流的打印：开启后标签数据同时记在 labelFlowData（十六进制）
    public static boolean labelFlowEnabled = false;
    public static String labelFlowData = "";

    // ---------------- 工具 ----------------

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static byte[] subArray(byte[] src, int start, int len) {
        byte[] result = new byte[len];
        System.arraycopy(src, start, result, 0, len);
        return result;
    }

    // 收到数据的命令码：SDK帧取 fn，其他取前两个字节（十六进制）
    public static String toCommandFlag(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return "";
        }
        if (packet.length > 5 && packet[0] == 0x1D && packet[1] == 0x28 && packet[2] == 0x4C) {
            return String.format("%02X", packet[5] & 0xFF);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(2, packet.length); i++) {
            sb.append(String.format("%02X", packet[i] & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] frame(int fn, byte... data) {
        int len = data.length + 1;
        byte[] result = new byte[5 + len];
        result[0] = 0x1D;
        result[1] = 0x28;
        result[2] = 0x4C;
        result[3] = (byte) (len & 0xFF);
        result[4] = (byte) ((len >> 8) & 0xFF);
        result[5] = (byte) fn;
        System.arraycopy(data, 0, result, 6, data.length);
        return result;
    }

    private static byte lo(int v) {
        return (byte) (v & 0xFF);
    }

    private static byte hi(int v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static int send(PrinterPort port, byte[] data) {
        return port.sendBytes(data);
    }

    // 发送查询帧，等待同 fn 的应答帧，返回 fn 之后的数据；超时返回空数组
    private static byte[] query(PrinterPort port, int fn, long timeout) {
        port.clearFrameData();
        if (send(port, frame(fn)) <= 0) {
            return new byte[0];
        }
        return waitFrame(port, fn, timeout);
    }

    private static byte[] waitFrame(PrinterPort port, int fn, long timeout) {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start <= timeout) {
            byte[] f = port.getFrameData();
            if (f != null && f.length >= 6 && (f[5] & 0xFF) == fn) {
                return subArray(f, 6, f.length - 6);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        return new byte[0];
    }

    // 状态帧数据转 PrintStatus；没有数据时为超时
    private static PrintStatus parseStatus(byte[] data) {
        PrintStatus status = new PrintStatus();
        if (data.length < 2) {
            status.isTimeout = true;
            return status;
        }
        int flags = data[0] & 0xFF;
        status.isPaper = (flags & 0x01) == 0;
        status.isUpperCoverOpen = (flags & 0x02) != 0;
        status.isPrintHeadType = (flags & 0x02) != 0;
        status.isPrintHeadOverheating = (flags & 0x04) != 0;
        status.isCutterError = (flags & 0x08) != 0;
        status.isStallError = (flags & 0x10) != 0;
        status.isMovementType = (flags & 0x20) != 0;
        status.isChargeType = (flags & 0x40) != 0;
        status.isLowBattery = (flags & 0x80) != 0;
        status.electricQuantity = (data[1] & 0xFF) / 100.0;
        if (data.length > 2) {
            status.cacheSize = data[2] & 0xFF;
        }
        status.isBluetoothConnectivityType = true;
        return status;
    }

    private static Bitmap scale(Bitmap bitmap, int width) {
        if (width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    private static PAlign toAlign(int alignMode) {
        switch (alignMode) {
            case LabelConstants.START_ALIGN:
                return PAlign.START;
            case LabelConstants.CENTER_ALIGN:
                return PAlign.CENTER;
            case LabelConstants.END_ALIGN:
                return PAlign.END;
            default:
                return PAlign.NONE;
        }
    }

    // ESC W 设置页模式打印区域
    private static byte[] area(int x, int y, int width, int height) {
        return bytes(0x1B, 0x57, lo(x), hi(x), lo(y), hi(y), lo(width), hi(width), lo(height), hi(height));
    }

    // ---------------- 文本 ----------------

    public static void printText(String msg, PrinterPort port) {
        send(port, msg.getBytes(GBK));
    }

    // 按打印宽度（12点一个半角字符）折行，每行以 LF 结束
    public static void printTextLine(String msg, PrinterPort port) {
        int columns = PrinterConfig.printWidth / 12;
        byte[] data = new byte[0];
        for (String paragraph : msg.split("\n", -1)) {
            String rest = paragraph;
            do {
                int end = PrintImageUtils.findLineBreak(rest, columns);
                data = concat(data, rest.substring(0, end).getBytes(GBK));
                data = concat(data, new byte[]{0x0A});
                rest = rest.substring(end);
                if (rest.startsWith(" ")) {
                    rest = rest.substring(1);
                }
            } while (rest.length() > 0);
        }
        send(port, data);
    }

    // 原样发送：每个字符一个字节
    public static void printTextRaw(String msg, PrinterPort port) {
        send(port, msg.getBytes(Charset.forName("ISO-8859-1")));
    }

    // ESC E 1 加粗，LF，ESC E 0
    public static void printTextBold(String msg, PrinterPort port) {
        byte[] data = concat(new byte[]{0x1B, 0x45, 0x01}, msg.getBytes(GBK));
        send(port, concat(data, new byte[]{0x0A, 0x1B, 0x45, 0x00}));
    }

    // 页模式文本框：区域、对齐（style: left/center/right）、字号 1-8、加粗
    public static void printTextBox(boolean flag, String style, int x, int y, int width, int height, int size, String text, PrinterPort port) {
        int align = "center".equals(style) ? 1 : "right".equals(style) ? 2 : 0;
        int s = Math.max(1, Math.min(8, size)) - 1;
        byte[] data = concat(area(x, y, width, height), bytes(0x1B, 0x61, align, 0x1D, 0x21, (s << 4) | s));
        if (flag) {
            data = concat(data, new byte[]{0x1B, 0x45, 0x01});
        }
        data = concat(data, text.getBytes(GBK));
        if (flag) {
            data = concat(data, new byte[]{0x1B, 0x45, 0x00});
        }
        send(port, data);
    }

    // ---------------- 模式和参数 ----------------

    // ESC ! 打印模式，ESC SP 字符间距，ESC 3 行高
    public static void setPrintParams(int mode, int spaceHeight, int rowHeight, PrinterPort port) {
        send(port, bytes(0x1B, 0x21, mode, 0x1B, 0x20, spaceHeight, 0x1B, 0x33, rowHeight));
    }

    // 1: ESC L 页模式，其他: ESC S 标准模式
    public static void setMode(int param, PrinterPort port) {
        send(port, param == 1 ? bytes(0x1B, 0x4C) : bytes(0x1B, 0x53));
    }

    // GS ! 字符大小
    public static void setPrintOption(int param, PrinterPort port) {
        send(port, bytes(0x1D, 0x21, param));
    }

    // ESC 3 行间距
    public static void setMargin(int param, PrinterPort port) {
        send(port, bytes(0x1B, 0x33, param));
    }

    // GS L 左边距
    public static void setLeftMargin(PrinterPort port, int offset) {
        send(port, bytes(0x1D, 0x4C, lo(offset), hi(offset)));
    }

    // ESC W 打印区域：从左、上边距开始，宽到打印宽度，高为 additionalHeight
    public static void setPrintArea(int leftMargin, int topMargin, int additionalHeight, PrinterPort port) {
        send(port, area(leftMargin, topMargin, PrinterConfig.printWidth - leftMargin, additionalHeight));
    }

    // GS W 打印宽度
    public static void setPrintWidth(int width, PrinterPort port) {
        PrinterConfig.printWidth = width;
        send(port, bytes(0x1D, 0x57, lo(width), hi(width)));
    }

    public static void setContrast(int level, PrinterPort port) {
        send(port, frame(0x40, (byte) level));
    }

    public static void setSpeed(int level, PrinterPort port) {
        send(port, frame(0x41, (byte) level));
    }

    public static void setTearPosition(int position, PrinterPort port) {
        send(port, frame(0x42, (byte) position));
    }

    public static void setPaperType(int type, PrinterPort port) {
        send(port, frame(0x43, (byte) type));
    }

    public static void setBlackMark(PrinterPort port) {
        send(port, frame(0x44));
    }

    public static void setFeedMode(int type, PrinterPort port) {
        send(port, frame(0x45, (byte) type));
    }

    public static void setCutMode(int type, PrinterPort port) {
        send(port, frame(0x46, (byte) type));
    }

    // 标签间隔，save 为 true 时保存到打印机
    public static void setInterval(int interval, boolean save, PrinterPort port) {
        send(port, frame(0x47, lo(interval), hi(interval), (byte) (save ? 1 : 0)));
    }

    public static void setMarginLength(int length, boolean save, PrinterPort port) {
        send(port, frame(0x48, lo(length), hi(length), (byte) (save ? 1 : 0)));
    }

    public static void setCurrentLength(int length, PrinterPort port) {
        send(port, frame(0x49, lo(length), hi(length)));
    }

    public static void setOrientation(int orientation, PrinterPort port) {
        send(port, frame(0x4A, (byte) orientation));
    }

    // ---------------- 走纸和页 ----------------

    // GS FF 走纸到下一张标签的打印起点
    public static void feedPaper(PrinterPort port) {
        send(port, bytes(0x1D, 0x0C));
    }

    public static void feedToTearLine(PrinterPort port) {
        send(port, frame(0x4B));
    }

    // ESC J n 走纸 n 点（只返回指令）
    public static byte[] getFeedBytes(int distance, PrinterPort port) {
        return bytes(0x1B, 0x4A, Math.max(0, Math.min(255, distance)));
    }

    // 页指令：0 打印页（FF），1 进入页模式（ESC L），其他回到标准模式（ESC S）
    public static byte[] getPageBytes(int mode, PrinterPort port) {
        if (mode == 0) {
            return bytes(0x0C);
        }
        return mode == 1 ? bytes(0x1B, 0x4C) : bytes(0x1B, 0x53);
    }

    // DLE EOT n 实时状态查询指令
    public static byte[] getStatusBytes(int mode, PrinterPort port) {
        return bytes(0x10, 0x04, mode);
    }

    // FF 打印页模式的内容
    public static void printPage(PrinterPort port) {
        send(port, bytes(0x0C));
    }

    // GS ( A 02 00 00 02 打印自检页
    public static void printSelfTest(PrinterPort port) {
        send(port, bytes(0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02));
    }

    // ---------------- 条码 ----------------

    // 页模式位置 ESC $ x、GS $ y，然后 GS k 条码（HRI在下方）
    public static void printBarcode(int type, int x, int y, int width, int height, String text, PrinterPort port) {
        byte[] code = new PrintCommand((byte) type, width, height, 2, text).encode();
        if (code == null) {
            return;
        }
        send(port, concat(bytes(0x1B, 0x24, lo(x), hi(x), 0x1D, 0x24, lo(y), hi(y)), code));
    }

    public static void printCustom(PrintCommand command, PrinterPort port) {
        byte[] code = command.encode();
        if (code != null) {
            send(port, code);
        }
    }

    // ---------------- 图形 ----------------

    // style: solid/dashed，color: black/white
    public static void printRect(int x, int y, int width, int height, String style, String color, PrinterPort port) {
        send(port, frame(0x60, lo(x), hi(x), lo(y), hi(y), lo(width), hi(width), lo(height), hi(height),
                (byte) ("dashed".equals(style) ? 1 : 0), (byte) ("white".equals(color) ? 1 : 0)));
    }

    public static void printLine(int x, int y, int width, int height, int color, PrinterPort port) {
        send(port, frame(0x61, lo(x), hi(x), lo(y), hi(y), lo(width), hi(width), lo(height), hi(height), (byte) color));
    }

    public static void printLineAlt(int x, int y, int width, int height, int color, PrinterPort port) {
        send(port, frame(0x62, lo(x), hi(x), lo(y), hi(y), lo(width), hi(width), lo(height), hi(height), (byte) color));
    }

    // ---------------- 图片 ----------------

    // 图片行数据；y>0 时先走纸 y 点，multiple>1 时放大
    public static void printBitmap(int x, int y, int alignMode, int multiple, Bitmap bitmap, PrinterPort port) {
        Bitmap b = multiple > 1 ? scale(bitmap, bitmap.getWidth() * multiple) : bitmap;
        byte[] data = PrintImageUtils.bitmapToRasterBytes(b, toAlign(alignMode), x);
        if (y > 0) {
            data = concat(getFeedBytes(y, port), data);
        }
        send(port, data);
    }

    // compress: 压缩行
    public static void printBitmapAligned(Bitmap bitmap, PAlign alignment, int alignX, boolean compress, PrinterPort port) {
        send(port, compress ? PrintImageUtils.bitmapToSprtBytes(bitmap, alignment, alignX)
                : PrintImageUtils.bitmapToRasterBytes(bitmap, alignment, alignX));
    }

    // 抖动处理的图片
    public static void printBitmapDithered(Bitmap bitmap, PAlign alignment, int alignX, boolean compress, PrinterPort port) {
        send(port, PrintImageUtils.bitmapToDitheredBytes(bitmap, alignment, alignX, compress));
    }

    // 页模式：在 (x, y) 处打印图片
    public static void printBitmapAt(int x, int y, Bitmap bitmap, PrinterPort port) {
        byte[] data = area(x, y, bitmap.getWidth(), bitmap.getHeight());
        send(port, concat(data, PrintImageUtils.bitmapToRasterBytes(bitmap, PAlign.START, 0)));
    }

    public static void printBitmapAtY(int y, Bitmap bitmap, PrinterPort port) {
        printBitmapAt(0, y, bitmap, port);
    }

    // 打印图片的一部分
    public static void printBitmapRegion(Bitmap bitmap, int x, int y, int width, int height, int alignMode, PrinterPort port) {
        printBitmap(0, 0, alignMode, 1, Bitmap.createBitmap(bitmap, x, y, width, height), port);
    }

    // 缩放到打印宽度（减去 offsetX）后在 (offsetX, offsetY) 打印；mode 1 为抖动
    public static void printBitmapScaled(Bitmap bitmap, int offsetX, int offsetY, int mode, PrinterPort port) {
        printBitmapOffset(scale(bitmap, PrinterConfig.printWidth - offsetX), offsetX, offsetY, mode, port);
    }

    public static void printBitmapOffset(Bitmap bitmap, int offsetX, int offsetY, int mode, PrinterPort port) {
        byte[] rows = mode == 1 ? PrintImageUtils.bitmapToDitheredBytes(bitmap, PAlign.NONE, offsetX, false)
                : PrintImageUtils.bitmapToRasterBytes(bitmap, PAlign.NONE, offsetX);
        send(port, offsetY > 0 ? concat(getFeedBytes(offsetY, port), rows) : rows);
    }

    // invertColors 反色，useQuality 抖动，multiPass 压缩；align 对齐、alignX 偏移、feed 打印后走纸点数
    public static void printBitmapFlags(Bitmap bitmap, boolean invertColors, boolean useQuality, boolean multiPass, int align, int alignX, int feed, PrinterPort port) {
        Bitmap b = invertColors ? invert(bitmap) : bitmap;
        byte[] rows;
        if (useQuality) {
            rows = PrintImageUtils.bitmapToDitheredBytes(b, toAlign(align), alignX, multiPass);
        } else if (multiPass) {
            rows = PrintImageUtils.bitmapToSprtBytes(b, toAlign(align), alignX);
        } else {
            rows = PrintImageUtils.bitmapToRasterBytes(b, toAlign(align), alignX);
        }
        send(port, feed > 0 ? concat(rows, getFeedBytes(feed, port)) : rows);
    }

    // 同 printBitmapFlags，图片旋转180度（出纸方向相反）
    public static void printBitmapFlagsAlt(Bitmap bitmap, boolean invertColors, boolean useQuality, boolean multiPass, int align, int alignX, int feed, PrinterPort port) {
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        printBitmapFlags(rotated, invertColors, useQuality, multiPass, align, alignX, feed, port);
    }

    private static Bitmap invert(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0xFF000000) | (~pixels[i] & 0x00FFFFFF);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    // ---------------- 标签 ----------------

    private static byte[] labelStart(Bitmap bitmap, int className, int type, int labelconn, int orientation) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return frame(0x50, (byte) type, (byte) labelconn, (byte) orientation, (byte) className, lo(w), hi(w), lo(h), hi(h));
    }

    // 发送一张标签并等待打印机回应的状态，结果回调给 listener
    private static void sendLabel(byte[] data, int type, PrinterPort port, PrintStatusListener listener) {
        if (labelFlowEnabled) {
            labelFlowData = labelFlowData + PrintImageUtils.bytesToHex(data);
        }
        port.clearFrameData();
        PrintStatus status;
        if (send(port, data) <= 0) {
            status = new PrintStatus();
            status.printType = -1;
        } else {
            status = parseStatus(waitFrame(port, 0x31, LABEL_TIMEOUT));
            status.printType = type;
        }
        if (listener != null) {
            listener.onPrintPallback(status);
        }
    }

    private static void printLabelJob(Bitmap bitmap, int className, int type, int labelconn, int orientation, int endMode,
                                      boolean compress, PrinterPort port, PrintStatusListener listener) {
        byte[] rows = compress ? PrintImageUtils.bitmapToDitheredBytes(bitmap, PAlign.START, 0, true)
                : PrintImageUtils.bitmapToRasterBytes(bitmap, PAlign.START, 0);
        byte[] data = concat(labelStart(bitmap, className, type, labelconn, orientation), rows);
        sendLabel(concat(data, frame(0x51, (byte) endMode)), type, port, listener);
    }

    // 标签；gapstr 为间隔（点），labelLeft 左边距，waveStatus 为 1 时在标签后打印 wavebmp，multi 连续打印不走纸
    public static void printLabel(Bitmap bitmap, Bitmap wavebmp, int className, int type, int labelconn, String gapstr,
                                  int waveStatus, int labelLeft, boolean multi, int currLen, PrinterPort port,
                                  PrintStatusListener listener) {
        byte[] data = labelPrefix(gapstr, labelLeft, currLen);
        data = concat(data, labelStart(bitmap, className, type, labelconn, 0));
        data = concat(data, PrintImageUtils.bitmapToRasterBytes(bitmap, PAlign.START, 0));
        if (waveStatus == 1 && wavebmp != null) {
            data = concat(data, PrintImageUtils.bitmapToRasterBytes(wavebmp, PAlign.START, 0));
        }
        sendLabel(concat(data, frame(0x51, (byte) (multi ? END_CONTINUE : END_PAGE))), type, port, listener);
    }

    // 同 printLabel（不连续），图片从 (offsetX, offsetY) 开始
    public static void printLabelSimple(Bitmap bitmap, Bitmap wavebmp, int className, int type, int labelconn, String gapstr,
                                        int waveStatus, int labelLeft, int currLen, int offsetX, int offsetY,
                                        PrinterPort port, PrintStatusListener listener) {
        byte[] data = labelPrefix(gapstr, labelLeft, currLen);
        data = concat(data, labelStart(bitmap, className, type, labelconn, 0));
        if (offsetY > 0) {
            data = concat(data, getFeedBytes(offsetY, port));
        }
        data = concat(data, PrintImageUtils.bitmapToRasterBytes(bitmap, PAlign.NONE, offsetX));
        if (waveStatus == 1 && wavebmp != null) {
            data = concat(data, PrintImageUtils.bitmapToRasterBytes(wavebmp, PAlign.START, 0));
        }
        sendLabel(concat(data, frame(0x51, (byte) END_PAGE)), type, port, listener);
    }

    private static byte[] labelPrefix(String gapstr, int labelLeft, int currLen) {
        byte[] data = new byte[0];
        if (gapstr != null && gapstr.trim().matches("\\d+")) {
            int gap = Integer.parseInt(gapstr.trim());
            data = concat(data, frame(0x47, lo(gap), hi(gap), (byte) 0));
        }
        if (labelLeft > 0) {
            data = concat(data, bytes(0x1D, 0x4C, lo(labelLeft), hi(labelLeft)));
        }
        if (currLen > 0) {
            data = concat(data, frame(0x49, lo(currLen), hi(currLen)));
        }
        return data;
    }

    public static void printLabelPage(Bitmap bitmap, int className, int type, int labelconn, PrinterPort port, PrintStatusListener listener) {
        printLabelJob(bitmap, className, type, labelconn, 0, END_PAGE, false, port, listener);
    }

    public static void printLabelPageEx(Bitmap bitmap, int className, int type, int labelconn, PrinterPort port, PrintStatusListener listener) {
        printLabelJob(bitmap, className, type, labelconn, 0, END_PAGE, true, port, listener);
    }

    public static void printLabelCut(Bitmap bitmap, int className, int type, int labelconn, PrinterPort port, PrintStatusListener listener) {
        printLabelJob(bitmap, className, type, labelconn, 0, END_CUT, false, port, listener);
    }

    public static void printLabelFeed(Bitmap bitmap, int className, int type, int labelconn, PrinterPort port, PrintStatusListener listener) {
        printLabelJob(bitmap, className, type, labelconn, 0, END_FEED, false, port, listener);
    }

    // 撕纸（labelconn 1）打印后停在撕纸位置，其他走到下一张
    public static void printLabelQuick(Bitmap bitmap, int type, int labelconn, int orientation, PrinterPort port, PrintStatusListener listener) {
        printLabelJob(bitmap, 0, type, labelconn, orientation, labelconn == 1 ? END_TEAR : END_PAGE, false, port, listener);
    }

    // 压缩行整块发送
    public static void printLabelBlock(Bitmap bitmap, int type, int labelconn, int labelLeft, int marginLen, int orientation,
                                       PrintStatusListener listener, PrinterPort port) {
        if (labelLeft > 0) {
            setInterval(labelLeft, true, port);
        }
        if (marginLen > 0) {
            setMarginLength(marginLen, true, port);
        }
        printLabelJob(bitmap, 0, type, labelconn, orientation, labelconn == 1 ? END_TEAR : END_PAGE, true, port, listener);
    }

    // 分段发送：每 SEGMENT_ROWS 行一个分段帧（序号）加行数据
    public static void printLabelSegment(Bitmap bitmap, int type, int labelconn, int marginLen, int orientation,
                                         PrinterPort port, PrintStatusListener listener) {
        byte[] data = labelStart(bitmap, 0, type, labelconn, orientation);
        int index = 0;
        for (int top = 0; top < bitmap.getHeight(); top += SEGMENT_ROWS) {
            int rows = Math.min(SEGMENT_ROWS, bitmap.getHeight() - top);
            Bitmap part = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), rows);
            data = concat(data, frame(0x52, (byte) index++));
            data = concat(data, PrintImageUtils.bitmapToRasterBytes(part, PAlign.START, 0));
        }
        if (marginLen > 0) {
            data = concat(data, getFeedBytes(marginLen, port));
        }
        sendLabel(concat(data, frame(0x51, (byte) (labelconn == 1 ? END_TEAR : END_PAGE))), type, port, listener);
    }

    // ---------------- 查询 ----------------

    // 只发送状态查询，应答进入 frameData
    public static void printStatus(PrinterPort port) {
        port.clearFrameData();
        send(port, frame(0x31));
    }

    public static void queryPrintStatus(PrinterPort port, PrintStatusListener listener) {
        PrintStatus status = parseStatus(query(port, 0x31, QUERY_TIMEOUT));
        status.printType = 0;
        if (listener != null) {
            listener.onPrintPallback(status);
        }
    }

    public static byte[] getDeviceInfo(PrinterPort port) {
        return query(port, 0x30, QUERY_TIMEOUT);
    }

    public static byte[] getStatusInfo(PrinterPort port) {
        return query(port, 0x31, QUERY_TIMEOUT);
    }

    public static byte[] getSensorInfo(PrinterPort port) {
        return query(port, 0x32, QUERY_TIMEOUT);
    }

    public static byte[] getVersionInfo(PrinterPort port) {
        return query(port, 0x33, QUERY_TIMEOUT);
    }

    public static String readDeviceCode(PrinterPort port) {
        return new String(query(port, 0x34, QUERY_TIMEOUT), Charset.forName("US-ASCII"));
    }

    public static int readLabelHeight(PrinterPort port) {
        byte[] data = query(port, 0x35, QUERY_TIMEOUT);
        if (data.length < 2) {
            return 0;
        }
        return (data[0] & 0xFF) + ((data[1] & 0xFF) << 8);
    }

    // DLE EOT mode 实时状态，返回应答字节中 status 的位；无应答返回 -1
    public static int queryStatusValue(int status, int mode, PrinterPort port) {
        port.clearReceivedPacket();
        if (send(port, getStatusBytes(mode, port)) <= 0) {
            return -1;
        }
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start <= QUERY_TIMEOUT) {
            byte[] packet = port.getReceivedPacket();
            if (packet != null && packet.length == 1) {
                return packet[0] & status & 0xFF;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        return -1;
    }

    // DLE EOT 4 第5、6位：纸尽
    public static boolean isPaperOut(PrinterPort port) {
        return queryStatusValue(0x60, 4, port) > 0;
    }

    // DLE EOT 4 第2、3位：纸将尽
    public static boolean isPaperLow(PrinterPort port) {
        return queryStatusValue(0x0C, 4, port) > 0;
    }

    // DLE EOT 2 第2位：上盖打开
    public static boolean isCoverOpen(PrinterPort port) {
        return queryStatusValue(0x04, 2, port) > 0;
    }

    // DLE EOT 2：-1 无应答，0 就绪，1 上盖打开，2 缺纸停止，3 错误
    public static int getPrintState(PrinterPort port) {
        int value = queryStatusValue(0x64, 2, port);
        if (value < 0) {
            return -1;
        }
        if ((value & 0x04) != 0) {
            return 1;
        }
        if ((value & 0x20) != 0) {
            return 2;
        }
        return (value & 0x40) != 0 ? 3 : 0;
    }

    // 文本按打印机编码（GBK）的字节长度
    public static int getCodeLength(String mode, PrinterPort port) {
        return mode == null ? 0 : mode.getBytes(GBK).length;
    }
}
