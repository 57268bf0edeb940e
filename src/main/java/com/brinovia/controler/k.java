package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.BluetoothDeviceWrapper;

/**
 * FscSppApiImp 的事件回调
 */
public interface k {

    /* 扫描到设备 */
    void a(BluetoothDeviceWrapper device, int rssi);

    /* 开始扫描 */
    void a();

    /* 停止扫描 */
    void b();

    /* 已连接 */
    void a(BluetoothDevice device);

    /* 已断开 */
    void b(BluetoothDevice device);

    /* 连接进度 */
    void a(BluetoothDevice device, int progress);

    /* 发送进度：status 为已发送的字节数 */
    void a(BluetoothDevice device, int status, byte[] data);

    /* 收到数据：原始字节、文本形式、十六进制形式 */
    void a(byte[] packet, String dataStr, String packetStr);

    /* OTA进度 */
    void a(int progress, int total);

    /* AT指令回应 */
    void a(String command, String value, String content);
}
