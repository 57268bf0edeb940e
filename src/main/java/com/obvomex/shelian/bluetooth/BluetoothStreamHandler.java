package com.obvomex.shelian.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinovia.bean.BluetoothDeviceWrapper;
import com.brinovia.controler.FscSppApiImp;
import com.telrovex.sdk.PrinterInstance;
import com.telrovex.sdk.callback.SppListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

/**
 * 蓝牙扫描的两个事件通道：扫描列表（每发现一台设备发送完整列表）和扫描事件（开始、停止、连接、断开）。
 * 监听扫描事件即开始扫描；蓝牙未打开时先请求打开（requestCode 99），打开后由 MainActivity 开始扫描。
 */
public class BluetoothStreamHandler {

    public static final String LIST_CHANNEL = "bluetooth_scan_list";
    public static final String EVENT_CHANNEL = "bluetooth_scan_event";
    public static final int REQUEST_ENABLE_BT = 99;

    private static BluetoothStreamHandler instance;

    // 蓝牙SPP接口（扫描、连接）
    public FscSppApiImp ble;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private EventChannel.EventSink listSink;
    private EventChannel.EventSink eventSink;

    // 扫描回调：设备列表和扫描事件发给Flutter
    public SppListener scanCallback = new SppListener() {
        @Override
        public void sppDeviceFound(BluetoothDeviceWrapper device, int rssi) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", device.getName() == null ? "" : device.getName());
            item.put("address", device.getAddress());
            item.put("rssi", rssi);
            synchronized (devices) {
                devices.put(device.getAddress(), item);
            }
            sendList();
        }

        @Override
        public void startScan() {
            synchronized (devices) {
                devices.clear();
            }
            sendList();
            sendEvent("start_scan", null);
        }

        @Override
        public void stopScan() {
            sendEvent("stop_scan", null);
        }

        @Override
        public void sppConnected(BluetoothDevice device) {
            sendEvent("connected", device.getAddress());
        }

        @Override
        public void sppDisconnected(BluetoothDevice device) {
            sendEvent("disconnected", device.getAddress());
        }

        @Override
        public void connectProgressUpdate(BluetoothDevice device, int progress) {
        }

        @Override
        public void sendPacketProgress(BluetoothDevice device, int status, byte[] data) {
        }

        @Override
        public void packetReceived(byte[] packet, String dataStr, String packetStr) {
        }

        @Override
        public void otaProgressUpdate(int progress, int total) {
        }

        @Override
        public void atCommandCallBack(String command, String value, String content) {
        }
    };

    public static synchronized BluetoothStreamHandler getInstance() {
        if (instance == null) {
            instance = new BluetoothStreamHandler();
        }
        return instance;
    }

    private void attach(Activity activity) {
        PrinterInstance.init(activity.getApplicationContext());
        ble = FscSppApiImp.getInstance(activity.getApplicationContext());
        PrinterInstance.getInstance().setSppListener(scanCallback);
    }

    // 扫描列表通道
    public void registerBluetoothList(Activity activity, BinaryMessenger messenger) {
        attach(activity);
        new EventChannel(messenger, LIST_CHANNEL).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                listSink = events;
                sendList();
            }

            @Override
            public void onCancel(Object arguments) {
                listSink = null;
            }
        });
    }

    // 扫描事件通道：监听即开始扫描，取消即停止
    public void registerBluetoothEvent(final Activity activity, BinaryMessenger messenger) {
        attach(activity);
        new EventChannel(messenger, EVENT_CHANNEL).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    events.error("UNAVAILABLE", "Bluetooth is not supported", null);
                } else if (!adapter.isEnabled()) {
                    // 请求打开蓝牙，结果在 MainActivity.onActivityResult
                    activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                } else {
                    ble.startScan();
                }
            }

            @Override
            public void onCancel(Object arguments) {
                ble.stopScan();
                eventSink = null;
            }
        });
    }

    private void sendList() {
        final List<Map<String, Object>> list;
        synchronized (devices) {
            list = new ArrayList<>(devices.values());
        }
        final EventChannel.EventSink sink = listSink;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sink != null) {
                    sink.success(list);
                }
            }
        });
    }

    private void sendEvent(String event, String address) {
        final Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        if (address != null) {
            map.put("address", address);
        }
        final EventChannel.EventSink sink = eventSink;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sink != null) {
                    sink.success(map);
                }
            }
        });
    }
}
