package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.BluetoothDeviceWrapper;

/**
 * FscSppApiImp 的事件回调
 */
public interface FscSppCallback {

    /* 扫描到设备 */
    void onDeviceFound(BluetoothDeviceWrapper device, int rssi);

    /* 开始扫描 */
    void onScanStarted();

    /* 停止扫描 */
    void onScanStopped();

    /* 已连接 */
    void onConnected(BluetoothDevice device);

    /* 已断开 */
    void onDisconnected(BluetoothDevice device);

    /* 连接进度 */
    void onConnectProgress(BluetoothDevice device, int progress);

    /* 发送进度：status 为已发送的字节数 */
    void onSendProgress(BluetoothDevice device, int status, byte[] data);

    /* 收到数据：原始字节、文本形式、十六进制形式 */
    void onDataReceived(byte[] packet, String dataStr, String packetStr);

    /* OTA进度 */
    void onOtaProgress(int progress, int total);

    /* AT指令回应 */
    void onAtCommandReply(String command, String value, String content);
}
