/*
 * Adds connection, received-data, state, progress, version-result, file-info and disconnection
 * events to the scan events, for the listener given to DeviceManager.setCallback.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.BluetoothDeviceWrapper;

public interface DeviceCallback extends BaseCallback {
    void onProgress(int totale,int current);

    void onDeviceConnected(BluetoothDevice device);

    /**
     * This has the same signature as in BaseCallback, so redeclaring it adds no new contract.
     */
    @Override
    void onDeviceFound(BluetoothDevice device, int rssi);

    void onDataReceived(BluetoothDevice device,int dataType, byte[] data);

    void onDeviceStateChanged(BluetoothDeviceWrapper device, int state);

    void onResult(String currentVersion, String latestVersion, String result);

    void onFileInfo(byte[] data, String address, String name);

    void onDeviceDisconnected(BluetoothDevice device);
}
