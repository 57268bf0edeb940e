package com.telrovex.sdk.callback;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.BluetoothDeviceWrapper;

/**
 * SPP连接的全部事件：扫描、连接、断开、收发数据、OTA和AT指令
 */
public interface SppListener {

    void sppDeviceFound(BluetoothDeviceWrapper device, int rssi);

    void startScan();

    void stopScan();

    void sppConnected(BluetoothDevice device);

    void sppDisconnected(BluetoothDevice device);

    void connectProgressUpdate(BluetoothDevice device, int progress);

    void sendPacketProgress(BluetoothDevice device, int status, byte[] data);

    void packetReceived(byte[] packet, String dataStr, String packetStr);

    void otaProgressUpdate(int progress, int total);

    void atCommandCallBack(String command, String value, String content);
}
