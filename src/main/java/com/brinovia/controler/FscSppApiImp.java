package com.brinovia.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brinovia.bean.BluetoothDeviceWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

/**
 * 经典蓝牙SPP（RFCOMM串口）的收发：扫描、连接、断开、写数据，收到的数据和状态通过 FscSppCallback 回调
 */
public class FscSppApiImp {

    private static final String TAG = "FscSppApi";
    /* SPP串口服务的UUID */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /* 一次扫描的时长 */
    private static final long SCAN_PERIOD = 10000L;

    private static FscSppApiImp instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private volatile FscSppCallback callback;

    private BluetoothSocket socket;
    private OutputStream outputStream;
    private volatile BluetoothDevice device;
    private volatile boolean connected = false;
    private boolean scanning = false;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice found = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (found == null) {
                    return;
                }
                int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                if (name == null) {
                    name = found.getName();
                }
                FscSppCallback cb = callback;
                if (cb != null) {
                    cb.onDeviceFound(new BluetoothDeviceWrapper(found, name, rssi), rssi);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                stopScan();
            }
        }
    };

    private FscSppApiImp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FscSppApiImp getInstance(Context context) {
        if (instance == null) {
            instance = new FscSppApiImp(context);
        }
        return instance;
    }

    // 初始化：取得蓝牙适配器
    public boolean initialize() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    // 设置事件回调
    public void setCallback(FscSppCallback callback) {
        this.callback = callback;
    }

    // 是否已连接
    public boolean isConnected() {
        return connected;
    }

    // 开始扫描（经典蓝牙发现），SCAN_PERIOD 后自动停止
    public boolean startScan() {
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        if (scanning) {
            return true;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(scanReceiver, filter);
        scanning = true;
        FscSppCallback cb = callback;
        if (cb != null) {
            cb.onScanStarted();
        }
        try {
            adapter.startDiscovery();
        } catch (SecurityException e) {
            Log.e(TAG, "startDiscovery: " + e.getMessage());
            stopScan();
            return false;
        }
        mainHandler.postDelayed(scanTimeout, SCAN_PERIOD);
        return true;
    }

    // 停止扫描
    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        mainHandler.removeCallbacks(scanTimeout);
        try {
            adapter.cancelDiscovery();
        } catch (SecurityException e) {
            Log.e(TAG, "cancelDiscovery: " + e.getMessage());
        }
        context.unregisterReceiver(scanReceiver);
        FscSppCallback cb = callback;
        if (cb != null) {
            cb.onScanStopped();
        }
    }

    // 连接设备（阻塞到连接完成，然后回调已连接）
    public boolean connect(String mac) {
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        if (connected) {
            disconnect();
        }
        stopScan();
        BluetoothDevice target = adapter.getRemoteDevice(mac);
        FscSppCallback cb = callback;
        try {
            if (cb != null) {
                cb.onConnectProgress(target, 0);
            }
            BluetoothSocket s = target.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            socket = s;
            outputStream = s.getOutputStream();
            device = target;
            connected = true;
            startReader(s.getInputStream(), target);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "connect " + mac + " failed: " + e.getMessage());
            return false;
        }
        if (cb != null) {
            cb.onConnectProgress(target, 100);
            cb.onConnected(target);
        }
        return true;
    }

    // 断开连接
    public void disconnect() {
        linkLost(device);
    }

    // 写数据
    public boolean send(byte[] data) {
        OutputStream out = outputStream;
        if (!connected || out == null || data == null) {
            return false;
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "write failed: " + e.getMessage());
            linkLost(device);
            return false;
        }
        FscSppCallback cb = callback;
        if (cb != null) {
            cb.onSendProgress(device, data.length, data);
        }
        return true;
    }

    // 设置打印浓度 GS ( K 02 00 31 n
    public boolean setDensity(int density) {
        return send(new byte[]{0x1D, 0x28, 0x4B, 0x02, 0x00, 0x31, (byte) density});
    }

    // 切纸 GS V 0
    public boolean cutPaper() {
        return send(new byte[]{0x1D, 0x56, 0x00});
    }

    private void startReader(final InputStream in, final BluetoothDevice from) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        byte[] packet = Arrays.copyOf(buf, n);
                        FscSppCallback cb = callback;
                        if (cb != null) {
                            cb.onDataReceived(packet, new String(packet, Charset.forName("GBK")), toHex(packet));
                        }
                    }
                } catch (IOException e) {
                    Log.w(TAG, "read ended: " + e.getMessage());
                }
                linkLost(from);
            }
        }, "spp-reader");
        reader.setDaemon(true);
        reader.start();
    }

    // 连接断开：关闭socket，回调一次已断开
    private void linkLost(BluetoothDevice from) {
        BluetoothSocket s;
        synchronized (this) {
            if (!connected || from == null || from != device) {
                return;
            }
            connected = false;
            s = socket;
            socket = null;
            outputStream = null;
        }
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "close: " + e.getMessage());
        }
        FscSppCallback cb = callback;
        if (cb != null) {
            cb.onDisconnected(from);
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
