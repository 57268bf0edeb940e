/*
 * Receives GATT-level events from the BleController it is registered with. These cover connection,
 * service discovery, each service characteristic, characteristic reads, data received and sent,
 * progress, version results and disconnection, plus the inherited scan events.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.brinovia.bean.BluetoothDeviceWrapper;

import java.util.ArrayList;

public interface GattCallback extends BaseCallback {

    void onConnected(BluetoothGatt gatt, BluetoothDevice device);
    void onProgress(int totale,int current);
    void onCharacteristicRead(BluetoothGatt gatt,BluetoothDevice device,BluetoothGattCharacteristic characteristic,int status,byte[] data);
    void onServiceCharacteristic(BluetoothGatt gatt,BluetoothDevice device,BluetoothGattService service,BluetoothGattCharacteristic characteristic);
    /**
     * Each delivery carries the source service and characteristic, the raw bytes and three String
     * fields, and onDataSent uses the same shape for outgoing writes.
     */
    void onDataReceived(BluetoothGatt gatt,BluetoothDevice device,BluetoothGattService service,BluetoothGattCharacteristic characteristic,String dataType,String feasyString,byte[] data,String hexString);
    void onServicesDiscovered(BluetoothGatt gatt,BluetoothDevice device,ArrayList<BluetoothGattService> gattServiceList);
    void onDeviceData(BluetoothDeviceWrapper device, int type, byte[] data);
    /**
     * The third String is named isDisconnected here but result in both adapters, and only its
     * position binds implementers.
     */
    void onResult(String currentVersion,String latestVersion,String isDisconnected);
    void onDisconnected(BluetoothGatt gatt,BluetoothDevice device);
    void onDataSent(BluetoothGatt gatt,BluetoothDevice device,BluetoothGattService service,BluetoothGattCharacteristic characteristic, String dataType, String feasyString, byte[] data, String hexString);

}
