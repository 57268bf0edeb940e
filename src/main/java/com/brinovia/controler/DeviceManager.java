/*
 * Declares the application-facing device API. It covers timed scanning, connecting by address, by
 * address and name, or with QuickConnectionParam, sending data, MTU and filter settings, and
 * parsing update data into DfuFileInfo. Events go to the DeviceCallback given through setCallback.
 */
package com.brinovia.controler;

import com.brinovia.bean.DfuFileInfo;
import com.brinovia.bean.QuickConnectionParam;

import java.util.Set;

public interface DeviceManager {

    /*Read data from moudle*/
    int CMD_READ = 0x64;
    /*Send data to moudle*/
    int CMD_WRITE = 0x65;

    int CMD_CONNECT = 0x6E;

    int CMD_DISCONNECT = 0x79;

    int CMD_SCAN = 0x78;

    int CODE_TIMEOUT = 0x2766;

    boolean connectQuick(QuickConnectionParam param);

    void startScan();

    void stopScan();

    void setTimeout(int time);

    void setCallback(DeviceCallback callback);

    boolean connect(String address);

    boolean connectWithName(String address,String name);

    boolean isConnected();

    /*Disconnect current connection*/
    void release();

    boolean sendData(byte[] data);

    boolean sendDataWithResponse(byte[] data, boolean response);


    void setFilterAddresses(Set<String> filterAddresses);

    boolean setMtu(int newMTU);

    boolean isUpgrading();

    DfuFileInfo parseDfuFile(byte[] data);

    boolean isScanning();

    boolean isReady();
}
