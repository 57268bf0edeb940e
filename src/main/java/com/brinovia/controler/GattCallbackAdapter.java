/*
 * Implements every GattCallback method, including onStart, onDeviceFound and onStop from
 * BaseCallback, with an empty body. A listener given to BleController.setCallback overrides only
 * the events it handles.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.brinovia.bean.BluetoothDeviceWrapper;

import java.util.ArrayList;

public class GattCallbackAdapter implements GattCallback {
    /**
     * Every method returns void, so an event without an override is dropped and leaves nothing for
     * the caller to check.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {

    }

    @Override
    public void onConnected(BluetoothGatt gatt, BluetoothDevice device) {

    }

    @Override
    public void onProgress(int totale,int current) {

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,BluetoothDevice device,BluetoothGattCharacteristic characteristic,int status,byte[] data) {

    }

    @Override
    public void onServiceCharacteristic(BluetoothGatt gatt,BluetoothDevice device,BluetoothGattService service,BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onDataReceived(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String dataType, String feasyString,byte[] data, String hexString) {

    }

    /**
     * An override must declare this parameter as ArrayList, exactly as the interface does, not as
     * List, or it overloads instead of overriding.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt,BluetoothDevice device,ArrayList<BluetoothGattService> gattServiceList) {

    }

    /**
     * Unlike the other data events, onDeviceData takes the wrapper type and an int type instead of
     * GATT objects.
     */
    @Override
    public void onDeviceData(BluetoothDeviceWrapper device, int type,byte[] data) {

    }

    @Override
    public void onResult(String currentVersion, String latestVersion, String result) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDisconnected(BluetoothGatt gatt,BluetoothDevice device) {

    }

    /**
     * The parameter list matches onDataReceived exactly, so a subclass can route both directions
     * to one shared helper.
     */
    @Override
    public void onDataSent(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String dataType, String feasyString, byte[] data, String hexString) {

    }
}
