package com.telrovex.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brinovia.bean.BluetoothDeviceWrapper;
import com.brinovia.controler.FscSppApiImp;
import com.brinovia.controler.FscSppCallback;
import com.telrovex.sdk.callback.PrintStatusListener;
import com.telrovex.sdk.api.PrinterPort;
import com.telrovex.sdk.callback.ScanListener;
import com.telrovex.sdk.callback.SppListener;
import com.telrovex.sdk.bean.PrintStatus;
import com.telrovex.sdk.utils.PAlign;
import com.telrovex.sdk.utils.PrintCommand;
import com.telrovex.sdk.utils.PrintImageUtils;
import com.telrovex.sdk.utils.LogUtils;

public class PrinterInstance implements PrinterPort{
    private static final String version = "2026";

    private static PrinterPort printerPort = null;
    private static FscSppApiImp sppApi = null;


    private static volatile byte[] receivedPacket;
    private static volatile byte[] frameData;

    byte[] receiveBuffer = new byte[0];
    boolean pendingBitmap = false;

    @Override
    public byte[] getReceivedPacket() {
        return receivedPacket;
    }

    @Override
    public void clearReceivedPacket() {
        receiveBuffer = new byte[0];
        receivedPacket = new byte[0];
    }

    @Override
    public byte[] getFrameData() {
        return frameData;
    }

    @Override
    public void clearFrameData() {
        receiveBuffer = new byte[0];
        frameData = new byte[0];
    }

    private static String commandPrefix = "";
    private static final String logTag = "print";

    private ScanListener scanListener;
    private SppListener sppListener;
    private PrintStatusListener printStatusListener;

    private String deviceCode;
    private byte[] deviceInfo;
    private String deviceName;
    public int labelHeight;


    public static void init(Context context) {
        if (printerPort == null){
            printerPort = new PrinterInstance(context);
        }
    }

    public static PrinterPort getInstance() {
        return printerPort;
    }

    private PrinterInstance(Context context) {

        // 初始化fscSppApi
        if (sppApi == null) {
            sppApi = FscSppApiImp.getInstance(context);
            sppApi.initialize();
        }
        // fscSppApi事件初始化
        sppApi.setCallback(new SppCallback());

    }

    class SppCallback implements FscSppCallback {

        @Override
        public void onDeviceFound(BluetoothDeviceWrapper wrapper, int rssi) {
            // 设备扫描回调
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.sppDeviceFound(wrapper, rssi);
            }
            if (((PrinterInstance) printerPort).scanListener != null) {
                ((PrinterInstance) printerPort).scanListener.sppDeviceFound(wrapper, rssi);
            }
        }

        @Override
        public void onScanStarted() {
            // 开始扫描回调
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.startScan();
            }
        }

        @Override
        public void onScanStopped() {
            // 停止扫描回调
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.stopScan();
            }
        }

        @Override
        public void onConnected(BluetoothDevice device) {
            // 设备连接回调
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.sppConnected(device);
            }
            if (((PrinterInstance) printerPort).scanListener != null) {
                ((PrinterInstance) printerPort).scanListener.sppConnected(device);
            }
            // 重置设备信息
            deviceCode = "";
            deviceInfo = new byte[0];

            // 重置标签接收纸数据流
            pendingBitmap = false;
            if (device == null || TextUtils.isEmpty(device.getName())) {
                return;
            }

            deviceName = device.getName().toUpperCase();
            if (deviceName.startsWith("") || deviceName.startsWith("") || deviceName.startsWith("") || deviceName.startsWith("") || deviceName.startsWith("") || deviceName.startsWith("") || deviceName.startsWith("")) {
                // 读取设备码和版本信息，失败时重试一次
                deviceCode = readDeviceCode();
                if (TextUtils.isEmpty(deviceCode)) {
                    deviceCode = readDeviceCode();
                }
                deviceInfo = getVersionInfo();
                if (deviceInfo == null || deviceInfo.length < 6) {
                    deviceInfo = getVersionInfo();
                }
                if (deviceName.startsWith("")) {
                    // 读取标签高度
                    readLabelHeight();
                }
            }
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            // 设备断开连接回调
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.sppDisconnected(device);
            }
            // 重置设备信息
            deviceCode = "";
            deviceInfo = new byte[0];

            // 重置标签接收纸数据流
            pendingBitmap = false;
            setLabelHeight(0);
        }

        @Override
        public void onConnectProgress(BluetoothDevice device, int progress) {
            // 设备连接进度回调
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.connectProgressUpdate(device, progress);
            }
        }

        @Override
        public void onSendProgress(BluetoothDevice device, int status, byte[] data) {
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.sendPacketProgress(device, status, data);
            }
        }


        @Override
        public void onDataReceived(byte[] packet, String dataStr, String packetStr) {
            // 接收数据回调
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.packetReceived(packet, dataStr, packetStr);
            }

            receivedPacket = packet;

            LogUtils.debug("", PrintImageUtils.bytesToHex(receivedPacket) + "");

            parseFrame(packet);
            // 按顺序累积收到的命令码
            String currentFlag = PrinterCommands.toCommandFlag(packet);
            switch (currentFlag) {
                case "12":
                    commandPrefix = "12";
                    break;
                case "34":
                    if ("12".equals(commandPrefix)) {
                        commandPrefix = commandPrefix + "34";
                    } else {
                        commandPrefix = currentFlag; // 重置为当前命令码
                    }
                    break;
                case "3456":
                    if ("12".equals(commandPrefix)) {
                        commandPrefix = commandPrefix + "3456";
                    } else {
                        commandPrefix = currentFlag; // 重置为当前命令码
                    }
                    break;
                case "1234":
                    commandPrefix = "1234";
                    break;
                case "56":
                    if ("1234".equals(commandPrefix)) {
                        commandPrefix = commandPrefix + "56";
                    } else {
                        commandPrefix = currentFlag; // 重置为当前命令码
                    }
                    break;
                default:
                    commandPrefix = currentFlag;
                    break;
            }
        }

        @Override
        public void onOtaProgress(int progress, int total) {
            // ota的进度回调
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.otaProgressUpdate(progress, total);
            }
        }

        @Override
        public void onAtCommandReply(String command, String value, String content) {
            if (((PrinterInstance) printerPort).sppListener != null) {
                ((PrinterInstance) printerPort).sppListener.atCommandCallBack(command, value, content);
            }
        }
    }

    void parseFrame(byte[] packet){

        byte[] accumulatedData = PrinterCommands.concat(this.receiveBuffer, packet);
        this.receiveBuffer = accumulatedData;


        if (accumulatedData.length < 5) {
            return;
        }

        // 检查帧头
        if (accumulatedData[0] != 0x1D || accumulatedData[1] != 0x28 || accumulatedData[2] != 0x4C) {
            // 帧头不匹配，在缓冲区中查找帧头
            int header  = -1;
            for (int i = 0; i < this.receiveBuffer.length; i++) {
                if (i + 5 <= this.receiveBuffer.length && this.receiveBuffer[i] == 0x1D && this.receiveBuffer[i + 1] == 0x28 && this.receiveBuffer[i + 2] == 0x4C) {
                    header = i;
                    break;
                }
            }

            if(header == -1){
                return;
            }

            int dropBytes = this.receiveBuffer.length - header;
            this.receiveBuffer = PrinterCommands.subArray(this.receiveBuffer, header, dropBytes);
        }


        // 读取帧头的参数
        int param1 = (this.receiveBuffer[3] & 0xFF) + ((this.receiveBuffer[4] & 0xFF) << 8);
        int expectedFrameLength = 5 + param1; // 计算期望的帧长度

        // 检查是否有足够的数据来构成一个完整的帧
        if (expectedFrameLength <= this.receiveBuffer.length) {
            frameData = PrinterCommands.subArray(this.receiveBuffer, 0, expectedFrameLength);
            // 保留帧之后的数据
            this.receiveBuffer = PrinterCommands.subArray(this.receiveBuffer, expectedFrameLength, this.receiveBuffer.length - expectedFrameLength);
        }

    }


    @Override
    public void enableFlow() {
        PrinterCommands.labelFlowEnabled = true; // 开启基于标签纸数据流的打印
    }
    @Override
    public void resetFlow() {
        PrinterCommands.labelFlowEnabled = false; // 关闭基于标签纸数据流的打印
        PrinterCommands.labelFlowData = ""; // 清空打印流
        pendingBitmap = false; // 重置Bitmap标志
    }


    @Override
    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public void setSppListener(SppListener sppListener) {
        this.sppListener = sppListener;
    }


    // 是否已连接
    @Override
    public boolean isConnected() {
        if (sppApi == null) {
            LogUtils.error("printer", "close failed! fscSppApi is null");
            return false;
        }
        return sppApi.isConnected();
    }

    @Override
    public void setDensity(int density) {
        if (sppApi == null) {
            LogUtils.error("printer", "close failed! fscSppApi is null");
            return;
        }
        sppApi.setDensity(density);
    }

    // 断开设备
    @Override
    public void disconnect() {
        if (sppApi == null) {
            LogUtils.error("printer", "close failed! fscSppApi is null");
            return;
        }
        sppApi.disconnect();
    }

    // 连接设备
    @Override
    public boolean connectDevice(String mac) {
        if (sppApi == null) {
            LogUtils.error("printer", "close failed! fscSppApi is null");
            return false;
        }
        return sppApi.connect(mac);
    }
    // 切纸
    @Override
    public void cutPaper() {
        if (sppApi == null) {
            LogUtils.error("printer", "close failed! fscSppApi is null");
            return;
        }
        sppApi.cutPaper();
    }


    // 设置打印参数
    @Override
    public void setPrintParams(int mode, int spaceHeight, int rowHeight) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.setPrintParams(mode, spaceHeight, rowHeight, printerPort);
    }
    // 设置打印模式
    @Override
    public void setMode(int param) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.setMode(param, printerPort);
    }
    // 打印条形码
    @Override
    public void printBarcode(int type, int x, int y, int width, int height, String text) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBarcode(type, x, y, width, height, text, printerPort);
    }
    // 设置打印参数
    @Override
    public void setPrintOption(int param) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.setPrintOption(param, printerPort);
    }
    // 打印页面
    @Override
    public void printPage() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printPage(printerPort);
    }
    // 打印文本框
    @Override
    public void printTextBox(boolean flag, String style, int x, int y, int width, int height, int size, String text) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printTextBox(flag, style, x, y, width, height, size, text, printerPort);
    }
    // 画矩形
    @Override
    public void printRect(int x, int y, int width, int height, String style, String color) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printRect(x, y, width, height, style, color, printerPort);
    }
    // 画线
    @Override
    public void printLine(int x, int y, int width, int height, int color) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printLine(x, y, width, height, color, printerPort);
    }
    // 画块
    @Override
    public void printLineAlt(int x, int y, int width, int height, int color) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printLineAlt(x, y, width, height, color, printerPort);
    }
    // 画图
    @Override
    public void printBitmapAt(int x, int y, Bitmap bitmap) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmapAt(x, y, bitmap, printerPort);
    }
    // 设置间距
    @Override
    public void setMargin(int param) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.setMargin(param, printerPort);
    }

    // 获取打印机的状态
    @Override
    public void printStatus() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printStatus(printerPort);
    }
    // 给纸到撕纸位置
    @Override
    public void feedToTearLine() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.feedToTearLine(printerPort);
    }

    // 打印图片
    @Override
    public void printBitmap(final Bitmap bitmap, int alignMode, int multiple) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmap(0, 0, alignMode, multiple, bitmap, printerPort);
    }


    // 重置打印机
    @Override
    public void resetPrinter() {
        sendBytes(new byte[]{27, 64}); // ASCII for ESC @ which resets the printer

    }
    // 换行
    @Override
    public void carriageReturn() {
        sendBytes(new byte[]{13}); // ASCII for CR, used for carriage return
    }
    // 打印自检页
    @Override
    public void printSelfTest() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printSelfTest(printerPort);
    }
    // 打印文本
    @Override
    public void printText(final String msg) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printText(msg, printerPort);
    }
    // 打印文本
    @Override
    public void printTextLine(final String msg) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printTextLine(msg, printerPort);
    }
    // 打印文本
    @Override
    public void printTextRaw(final String msg) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printTextRaw(msg, printerPort);
    }
    // 打印文本
    @Override
    public void printTextBold(final String msg) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printTextBold(msg, printerPort);
    }
    // 设置打印宽度
    @Override
    public void setPrintWidth(int width) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.setPrintWidth(width, printerPort);
    }
    @Override
    public byte[] getDeviceInfo() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return new byte[0];
        }
        return PrinterCommands.getDeviceInfo(printerPort);
    }
    @Override
    public byte[] getStatusInfo() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return new byte[0];
        }
        return PrinterCommands.getStatusInfo(printerPort);
    }
    @Override
    public byte[] getSensorInfo() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return new byte[0];
        }
        return PrinterCommands.getSensorInfo(printerPort);
    }
    @Override
    public byte[] getVersionInfo() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return new byte[0];
        }
        return PrinterCommands.getVersionInfo(printerPort);
    }

    // 设置打印状态回调
    @Override
    public void setPrintStatusListener(PrintStatusListener _printStatusListener) {
        printStatusListener = _printStatusListener;
    }

    // 获取标签的实际高度
    @Override
    public int readLabelHeight() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return 0;
        }

        int height = 0;
        for (int i = 0; i < 3; i++) {
            height = PrinterCommands.readLabelHeight(printerPort);
            if (height > 0) {
                break;
            }
        }
        setLabelHeight(height);
        return labelHeight;
    }

    // 获取标签高度
    public int getLabelHeight() {
       return labelHeight;
    }
    // 设置标签高度
    public void setLabelHeight(int height) {
        labelHeight = height;

        // 回调到内容接口
        if (printStatusListener != null) {
            PrintStatus status = new PrintStatus();
            status.labelHeight = height;
            printStatusListener.onPrintPallback(status);
        }
    }

    @Override
    public byte[] getPageBytes(int mode) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return new byte[0];
        }
        return PrinterCommands.getPageBytes(mode, printerPort);
    }
    @Override
    public byte[] getStatusBytes(int mode) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return new byte[0];
        }
        return PrinterCommands.getStatusBytes(mode, printerPort);
    }
    // 打印自定义
    @Override
    public void printCustom(byte printType, int priority, int xPos, int blockWidth, String text) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrintCommand command = new PrintCommand(printType, priority, xPos, blockWidth, text);
        PrinterCommands.printCustom(command, printerPort);
    }
    // 打印自定义
    @Override
    public void printBitmapAligned(Bitmap bitmap, PAlign alignment, int widthDiv, boolean flipX) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmapAligned(bitmap, alignment, widthDiv, flipX, printerPort);
    }
    // 打印自定义
    @Override
    public void printBitmapDithered(Bitmap bitmap, PAlign alignment, int widthDiv, boolean flipX) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmapDithered(bitmap, alignment, widthDiv, flipX, printerPort);
    }
    // 设置打印浓度
    @Override
    public void setContrast(int level) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
        } else if (level < 0 || level > 14) {
        } else {
            PrinterCommands.setContrast(level, printerPort);
        }
    }
    // 设置打印速度
    @Override
    public void setSpeed(int level) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
        } else if (level < 0 || level > 4) {
        } else {
            PrinterCommands.setSpeed(level, printerPort);
        }
    }
    // 撕纸模式
    @Override
    public void setTearPosition(int position) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
        } else if (position > 4 || position < 0) {
        } else {
            PrinterCommands.setTearPosition(position, printerPort);
        }
    }
    // 纸张类型
    @Override
    public void setPaperType(int type) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
        } else if (type > 2 || type < 0) {
        } else {
            PrinterCommands.setPaperType(type, printerPort);
        }
    }
    // 设置单黑线
    @Override
    public void setBlackMark() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
        } else {
            PrinterCommands.setBlackMark(printerPort);
        }
    }
    @Override
    public void setLeftMargin(int offset) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
        } else {
            PrinterCommands.setLeftMargin(printerPort, offset);
        }
    }
    // 设置打印区域
    @Override
    public void setPrintArea(int leftMargin, int topMargin, int additionalHeight) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
        } else if (leftMargin >= 0 && topMargin >= 0 && additionalHeight >= 0) {
            PrinterCommands.setPrintArea(leftMargin, topMargin, additionalHeight, printerPort);
        }
    }


    //获取设备码段
    @Override
    public String readDeviceCode() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return "";
        }
        return PrinterCommands.readDeviceCode(printerPort);
    }

    private String translateCode(String tag) {
        switch (tag) {
            case "A":
            case "B":
            case "C":
            case "D":
            case "E":
            case "F":
            case "G":
            case "H":
            case "I":
            case "J":
                tag = "";
                break;
        }
        return tag;
    }

    // 发送一个0字节并等待最多1秒的应答，返回应答的前两个字节
    @Override
    public byte[] queryDeviceCode() {
        receivedPacket = null;

        printerPort.sendBytes(new byte[]{0});
        long startTime = System.currentTimeMillis();

        while (System.currentTimeMillis() - startTime <= 1000L) {
            byte[] packet = receivedPacket;
            if (packet != null && packet.length > 0) {
                break;
            }
        }

        byte[] packet = receivedPacket;
        if (packet != null && packet.length >= 2) {
            return new byte[]{packet[0], packet[1]};
        }
        return new byte[2];
    }


    @Override
    public void feedPaper() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
        } else {
            PrinterCommands.feedPaper(printerPort);
        }
    }

    @Override
    public void setFeedMode(int type) {
        PrinterCommands.setFeedMode(type, printerPort);
    }

    @Override
    public void setCutMode(int type) {
        PrinterCommands.setCutMode(type, printerPort);
    }

    @Override
    public void printBitmapAtY(int y, Bitmap bitmap) {
        PrinterCommands.printBitmapAtY(y, bitmap, printerPort);
    }

    @Override
    public void printBitmapRegion(Bitmap bitmap, int x, int y, int width, int height, int alignMode) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmapRegion(bitmap, x, y, width, height, alignMode, printerPort);
    }

    @Override
    public void printLabel(Bitmap bitmap,
                           Bitmap wavebmp,
                           int className, int type, int labelconn,
                           String gapstr,
                           int waveStatus, int labelLeft,
                           int currLen, boolean multi,
                           final PrintStatusListener printStatusCallback) {
        if (printerPort == null) {
            PrintStatus result = new PrintStatus();
            result.printType = -1;
            printStatusCallback.onPrintPallback(result);
            return;
        }
        PrinterCommands.printLabel(bitmap, wavebmp, className, type, labelconn, gapstr, waveStatus, labelLeft, multi, currLen, printerPort, printStatusCallback);
    }

    @Override
    public void printLabelSimple(Bitmap bitmap, Bitmap wavebmp, int className, int type, int labelconn, String gapstr, int waveStatus, int labelLeft, int currLen, boolean newEnabled, PrintStatusListener printStatusCallback) {
        if (printerPort == null) {
            PrintStatus result = new PrintStatus();
            result.printType = -1;
            printStatusCallback.onPrintPallback(result);
            return;
        }
        PrinterCommands.printLabelSimple(bitmap, wavebmp, className, type, labelconn, gapstr, waveStatus, labelLeft, currLen, 0, 0, printerPort, printStatusCallback);
    }

    @Override
    public byte[] getFeedBytes(int distance) {
        if (printerPort == null) {
            return new byte[0];
        }
        return PrinterCommands.getFeedBytes(distance, printerPort);
    }

    @Override
    public int queryStatusValue(int status, int mode) {
        if (printerPort == null) {
            return -1;
        }
        return PrinterCommands.queryStatusValue(status, mode, printerPort);
    }

    @Override
    public boolean isPaperOut() {
        if (printerPort == null) {
            return false;
        }
        return PrinterCommands.isPaperOut(printerPort);
    }

    @Override
    public void printLabelPage(Bitmap bitmap, int className, int type, int interval, int marginLen, int labelconn,
                               PrintStatusListener printStatusCallback) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        this.pendingBitmap = false;
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }

        if (interval > 0) {
            PrinterCommands.setInterval(interval, true, printerPort);
        }
        if (marginLen > 0) {
            PrinterCommands.setMarginLength(marginLen, true, printerPort);
        }
        PrinterCommands.printLabelPage(bitmap, className, type, labelconn, printerPort, printStatusCallback);

    }

    @Override
    public void printLabelPageEx(Bitmap bitmap, int className, int type, int interval, int marginLen, int labelconn, int currLen, int orientation, PrintStatusListener printStatusCallback) {

        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }

        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }

        int tearMode = 0;
        if (interval >= 0) {
            PrinterCommands.setInterval(interval, false, printerPort);
        }
        if (marginLen >= 0) {
            PrinterCommands.setMarginLength(marginLen, false, printerPort);
        }

        if (labelconn > 0) {
            switch (labelconn) {
                case 1:
                    tearMode = 2;
                    break;
                case 2:
                    tearMode = 0;
                    break;
                case 3:
                    tearMode = 3;
                    break;
                case 4:
                    tearMode = 1;
                    break;
                default:
                    tearMode = 2;
                    break;
            }
            PrinterCommands.setTearPosition(tearMode, printerPort);
        }

        PrinterCommands.setCurrentLength(currLen, printerPort);

        if (labelconn == 2) {
            PrinterCommands.setOrientation(orientation, printerPort);
        }

        PrinterCommands.printLabelPageEx(bitmap, className, type, labelconn, printerPort, printStatusCallback);

    }

    @Override
    public void printLabelCut(Bitmap bitmap, int className, int type, int interval, int marginLen, int labelconn, int currLen,
                              int orientation,
                              PrintStatusListener printStatusCallback) {

        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        int tearMode = 0;
        if (interval > 0) {
            PrinterCommands.setInterval(interval, false, printerPort);
        }
        if (marginLen > 0) {
            PrinterCommands.setMarginLength(marginLen, false, printerPort);
        }

        if (labelconn > 0) {
            switch (labelconn) {
                case 1:
                    tearMode = 2;
                    break;
                case 2:
                    tearMode = 0;
                    break;
                case 3:
                    tearMode = 3;
                    break;
                case 4:
                    tearMode = 1;
                    break;
                default:
                    tearMode = 2;
                    break;
            }
            PrinterCommands.setTearPosition(tearMode, printerPort);
        }

        PrinterCommands.setCurrentLength(currLen, printerPort);
        PrinterCommands.setOrientation(orientation, printerPort);

        PrinterCommands.printLabelCut(bitmap, className, type, labelconn, printerPort, printStatusCallback);
    }

    @Override
    public void printLabelFeed(Bitmap bitmap, int className, int type, int interval, int marginLen, int labelconn, int currLen,
                               int orientation,
                               PrintStatusListener printStatusCallback) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        int tearMode = 0;
        if (interval > 0) {
            PrinterCommands.setInterval(interval, false, printerPort);
        }
        if (marginLen > 0) {
            PrinterCommands.setMarginLength(marginLen, false, printerPort);
        }

        if (labelconn > 0) {
            switch (labelconn) {
                case 1:
                    tearMode = 2;
                    break;
                case 2:
                    tearMode = 0;
                    break;
                case 3:
                    tearMode = 3;
                    break;
                case 4:
                    tearMode = 1;
                    break;
                default:
                    tearMode = 2;
                    break;
            }
            PrinterCommands.setTearPosition(tearMode, printerPort);
        }
        PrinterCommands.setCurrentLength(currLen, printerPort);
        PrinterCommands.setOrientation(orientation, printerPort);
        PrinterCommands.printLabelFeed(bitmap, className, type, labelconn, printerPort, printStatusCallback);
    }

    @Override
    public void queryPrintStatus(PrintStatusListener printStatusCallback) {

        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.queryPrintStatus(printerPort, printStatusCallback);

    }

    @Override
    public void printLabelSingle(Bitmap bitmap, int type, int labelconn, int labelLeft, int interval, int marginLen, int orientation,
                                 PrintStatusListener printStatusCallback) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        if (type > 1) {
            if (labelconn == 1) {
                // 如果是撕纸打印,要分包
                if (!TextUtils.isEmpty(deviceCode) && deviceCode.length() >= 13) {
                    String[] packets = deviceCode.split("\\.");
                    String deviceName = "";
                    if (packets.length > 0) {
                        deviceName = packets[packets.length - 1];
                    }

                    if (deviceName.compareTo("") >= 0 && deviceInfo != null && deviceInfo.length >= 6 && ((deviceInfo[4] & 0xFF) << 8) + (deviceInfo[5] & 0xFF) > bitmap.getHeight()) {
                        // 如果大于图片高度，分段发送
                        if (labelLeft > 0) {
                            PrinterCommands.setInterval(labelLeft, true, printerPort);
                        }
                        if (interval > 0) {
                            PrinterCommands.setMarginLength(interval, true, printerPort);
                        }
                        PrinterCommands.printLabelSegment(bitmap, type, labelconn, marginLen, orientation, printerPort, printStatusCallback);

                        // 标记已分段发送
                        pendingBitmap = true;
                    } else {
                        printerPort.printLabelQuick(bitmap, type, labelconn, labelLeft, interval, orientation, printStatusCallback);
                    }
                } else {
                    printerPort.printLabelQuick(bitmap, type, labelconn, labelLeft, interval, orientation, printStatusCallback);
                }
            } else { // 如果是非撕纸打印
                // 看是否有前面完整包发过，如果发过的话，就截断发送
                if (pendingBitmap) {
                    PrinterCommands.printLabelSegment(bitmap, type, labelconn, marginLen, orientation, printerPort, printStatusCallback);
                } else {
                    // 没有发送过打印数据包，直接整包打印
                    printerPort.printLabelQuick(bitmap, type, labelconn, labelLeft, interval, orientation,
                            printStatusCallback);
                }
            }
        } else {
            printerPort.printLabelQuick(bitmap, type, labelconn, labelLeft, interval, orientation, printStatusCallback);
        }
    }


    @Override
    public void printLabelQuick(Bitmap bitmap, int type, int labelconn, int labelLeft, int marginLen, int orientation,
                                PrintStatusListener statusListener) {
        this.pendingBitmap = false;
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        if (labelLeft > 0) {
            PrinterCommands.setInterval(labelLeft, true, printerPort);
        }

        if (marginLen > 0) {
            PrinterCommands.setMarginLength(marginLen, true, printerPort);
        }


        PrinterCommands.printLabelQuick(bitmap, type, labelconn, orientation, printerPort, statusListener);

    }

    @Override
    public void printLabelBlock(Bitmap bitmap, int type, int labelconn, int labelLeft, int marginLen, int orientation,
                                PrintStatusListener statusListener) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printLabelBlock(bitmap, type, labelconn, labelLeft, marginLen, orientation, statusListener, printerPort);
    }

    @Override
    public void printBitmapFlags(Bitmap bitmap, boolean invertColors, boolean useQuality, boolean multiPass, int param4, int param5, int param6) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmapFlags(bitmap, invertColors, useQuality, multiPass, param4, param5, param6, printerPort);
    }

    @Override
    public void printBitmapFlagsAlt(Bitmap bitmap, boolean invertColors, boolean useQuality, boolean multiPass, int param4, int param5, int param6) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmapFlagsAlt(bitmap, invertColors, useQuality, multiPass, param4, param5, param6, printerPort);
    }


    @Override
    public void printBitmapScaled(Bitmap bitmap, int offsetX, int offsetY, int mode) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmapScaled(bitmap, offsetX, offsetY, mode, printerPort);
    }

    @Override
    public void printBitmapOffset(Bitmap bitmap, int offsetX, int offsetY, int mode) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return;
        }
        PrinterCommands.printBitmapOffset(bitmap, offsetX, offsetY, mode, printerPort);
    }

    @Override
    public int sendBytes(byte[] data) {
        return sendBytesData(data, 60, 512);
    }

    @Override
    public int getPrintState() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return -1;
        }
        return PrinterCommands.getPrintState(printerPort);
    }

    @Override
    public boolean isCoverOpen() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return false;
        }
        return PrinterCommands.isCoverOpen(printerPort);
    }

    @Override
    public boolean isPaperLow() {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return false;
        }
        return PrinterCommands.isPaperLow(printerPort);
    }

    @Override
    public int getCodeLength(String mode) {
        if (printerPort == null) {
            LogUtils.error("printer", "close failed! myPrinterPort is null");
            return -1;
        }
        return PrinterCommands.getCodeLength(mode, printerPort);
    }

    @Override
    public int sendBytesData(byte[] data, int delay, int packetSize) {
        if (sppApi == null) {
            LogUtils.error("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        }

        if (data == null || data.length == 0) {
            LogUtils.warn("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }

        LogUtils.info(logTag, "data len:" + data.length);
        LogUtils.debug("", "" + PrintImageUtils.bytesToHex(data));


        int packetNum = data.length / packetSize;
        LogUtils.info(logTag, "packetSize:" + packetSize + ":num:" + packetNum);

        byte[] packet = new byte[packetSize];
        byte[] packetEnd = new byte[data.length - packetSize * packetNum];

        // 按packetSize分包发送，剩余部分作为最后一包
        if (packetNum >= 1) {
            for (int i = 0; i <= packetNum - 1; i++) {
                System.arraycopy(data, i * packetSize, packet, 0, packetSize);
                LogUtils.debug(logTag, "packge==>" + i
                        + ":" + PrintImageUtils.bytesToHex(packet));
                boolean sent = sppApi.send(packet);
                if (!sent) {
                    return -3;
                }
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (data.length - packetSize * packetNum > 0) {
                System.arraycopy(data, packetSize * packetNum, packetEnd, 0, data.length - packetSize * packetNum);
                LogUtils.debug(logTag, "packge end==>" + PrintImageUtils.bytesToHex(packetEnd));
                boolean sent = sppApi.send(packetEnd);
                if (!sent) {
                    return -3;
                }
                LogUtils.debug(logTag, "srcData==>" + PrintImageUtils.bytesToHex(data));
            }
        } else {
            // 当data.length小于packetSize时，直接发送整个数据包
            boolean sent = sppApi.send(data);
            if (!sent) {
                return -3;
            }
        }

        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return data.length;
    }



}
