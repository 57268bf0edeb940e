/*
 * Implements every DeviceCallback method, both its own and those inherited from BaseCallback, with
 * an empty body. A subclass overrides only the events it needs and the rest are ignored.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.BluetoothDeviceWrapper;

public class DeviceCallbackAdapter implements DeviceCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int totale, int current) {

    }


    @Override
    public void onDeviceConnected(BluetoothDevice device) {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {

    }

    @Override
    public void onDataReceived(BluetoothDevice device, int dataType, byte[] data) {

    }

    @Override
    public void onDeviceStateChanged(BluetoothDeviceWrapper device, int state) {

    }

    /**
     * The parameter name differs from the interface, which Java allows, since only parameter types
     * and order must match.
     */
    @Override
    public void onResult(String currentVersin, String latestVersion, String result) {

    }

    @Override
    public void onFileInfo(byte[] data, String address, String name) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {

    }
}
