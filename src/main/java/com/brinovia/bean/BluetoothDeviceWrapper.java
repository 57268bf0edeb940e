package com.brinovia.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的蓝牙设备：设备本身、名称、地址和信号强度
 */
public class BluetoothDeviceWrapper {

    private final BluetoothDevice device;
    private final String name;
    private final int rssi;

    public BluetoothDeviceWrapper(BluetoothDevice device, String name, int rssi) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }
}
