/*
 * Receives scan events: a start, each device found with its signal strength, and a stop.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;

public interface BaseCallback {

    void onStart();

    void onDeviceFound(BluetoothDevice device,int rssi);

    void onStop();
}
