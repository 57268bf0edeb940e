/*
 * Declares the low-level Bluetooth LE link operations. These cover connecting by address, sending
 * bytes, writing characteristics, MTU requests and queries on connection, scan, write and update
 * state. Events go to the GattCallback given through setCallback.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Set;

public interface BleController {

    /*Read data from moudle*/
    int CMD_READ = 0x64;
    /*Send data to moudle*/
    int CMD_WRITE = 0x65;
    /*Notify moudle read char*/
    int TYPE_NOTIFY = 1;
    /*Indicate moudle read char*/
    int TYPE_INDICATE = 2;

    /**
     * The TYPE_ values form one numbering from 1 to 6, so each characteristic kind is told apart
     * by a distinct small int.
     */
    int TYPE_WRITE = 3;

    int TYPE_READ = 4;

    int TYPE_DFU = 5;

    int TYPE_SETTING = 6;

    void setCallback(GattCallback callback);

    boolean connect(String address);

    boolean isConnected();

    /*Disconnect current connection*/
    void disconnect();

    void close();

    boolean sendData(byte[] data);

    boolean sendDataWithResponse(byte[] data, boolean response);

    boolean isStateSupported(int stateCommand);

    void reset();

    boolean isRunning();

    void setFilterAddresses(Set<String> filterAddresses);

    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, int DATATYPE_XXX);

    boolean isWriting();

    boolean isScanning();

    boolean isDfuMode();

    boolean requestMtu(int newMTU);

    void handleCharacteristic(BluetoothGattCharacteristic characteristic);

    boolean isUpgrading();
}
