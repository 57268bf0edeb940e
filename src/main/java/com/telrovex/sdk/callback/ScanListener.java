/*
 * Subclasses must implement sppDeviceFound; sppConnected has an empty default body, so overriding
 * it is optional.
 */
package com.telrovex.sdk.callback;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.BluetoothDeviceWrapper;

public abstract  class ScanListener {

    public abstract  void sppDeviceFound(BluetoothDeviceWrapper device, int rssi);
    public void sppConnected(BluetoothDevice btDev){};

}
