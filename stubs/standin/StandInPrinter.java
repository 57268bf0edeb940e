/*
 * Stand-in for the Bluetooth (SPP) label/receipt printer, a device that can't be had here. It plays
 * the printer over Robolectric's Bluetooth shadows: it names a remote device, takes the RFCOMM socket
 * that the shadow hands to whoever connects to it, keeps every byte written to that socket, and
 * answers on its own thread through the socket's input: DLE EOT n with one status byte, the SDK's
 * query frames (GS ( L pL pH fn) with a frame of the same fn, a finished label (frame 0x51) with a
 * status frame 0x31, a lone NUL with two code bytes. While the adapter is discovering it announces
 * itself once (ACTION_FOUND). The shadow classes are test-scoped, so they are reached by reflection;
 * outside Robolectric powerOn fails.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StandInPrinter {

    public static final String MAC = "66:55:44:33:22:11";
    public static final String NAME = "TP-100";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // The printer's state, set by whoever plays the user (tests, the start command).
    public volatile boolean paperOut = false;
    public volatile boolean paperLow = false;
    public volatile boolean coverOpen = false;
    public volatile int battery = 80;
    public volatile int labelHeight = 240;
    public volatile String model = "TP-100 label printer";
    public volatile String deviceCode = "1.0.3.2026.TP100";
    /** Bytes 4-5: the tallest image (in dots) the printer buffers in one piece, big-endian. */
    public volatile byte[] version = {1, 0, 3, 0, 0x01, 0x00};
    public volatile byte[] sensors = {0x40, 0x10};
    /** Answers nothing. */
    public volatile boolean silent = false;
    /** Answers with the last byte of each reply missing. */
    public volatile boolean truncated = false;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final PipedOutputStream feeder;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final Thread worker;
    private volatile boolean on = true;
    private int lastPacketLength;

    public static StandInPrinter powerOn(Context context) {
        return powerOn(context, MAC, NAME);
    }

    public static StandInPrinter powerOn(Context context, String mac, String name) {
        try {
            return new StandInPrinter(context.getApplicationContext(), mac, name);
        } catch (Exception e) {
            throw new IllegalStateException("the printer stand-in needs Robolectric's Bluetooth shadows", e);
        }
    }

    private StandInPrinter(Context context, String mac, String name) throws Exception {
        this.context = context;
        shadow(context, "grantPermissions", new Class<?>[]{String[].class},
                (Object) new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                        "android.permission.ACCESS_FINE_LOCATION"});
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadow(adapter, "setEnabled", new Class<?>[]{boolean.class}, true);
        device = adapter.getRemoteDevice(mac);
        shadow(device, "setName", new Class<?>[]{String.class}, name);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        feeder = (PipedOutputStream) shadow(socket, "getInputStreamFeeder", new Class<?>[0]);
        shadow(socket, "setOutputStream", new Class<?>[]{PipedOutputStream.class}, new Capture());
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, "stand-in-printer");
        worker.setDaemon(true);
        worker.start();
    }

    private static Object shadow(Object real, String method, Class<?>[] types, Object... args) throws Exception {
        Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
        return shadow.getClass().getMethod(method, types).invoke(shadow, args);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Every byte the printer has received so far. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    public synchronized void clearReceived() {
        received.reset();
    }

    /** Switching off drops the link: the host reads the end of its input stream. */
    public void powerOff() {
        on = false;
        worker.interrupt();
        try {
            worker.join(1000);
            feeder.close();
        } catch (InterruptedException | IOException e) {
            // already gone
        }
    }

    private void work() {
        boolean wasDiscovering = false;
        while (on) {
            try {
                byte[] reply = replies.poll(20, TimeUnit.MILLISECONDS);
                if (reply != null && !silent) {
                    feeder.write(truncated ? Arrays.copyOf(reply, reply.length - 1) : reply);
                    feeder.flush();
                }
            } catch (InterruptedException e) {
                break;
            } catch (IOException e) {
                // the host closed its end; keep running until switched off
            }
            boolean discovering = adapter.isDiscovering();
            if (discovering && !wasDiscovering) {
                announce();
            }
            wasDiscovering = discovering;
        }
    }

    private void announce() {
        final Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        found.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
        found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -52);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(found);
            }
        });
    }

    // Looks at what has arrived so far and queues the answer to a request at its end.
    private synchronized void onReceived() {
        byte[] all = received.toByteArray();
        int n = all.length;
        if (lastPacketLength == 1 && n > 0 && all[n - 1] == 0) {
            replies.add(new byte[]{0x54, 0x50});
        } else if (n >= 3 && all[n - 3] == 0x10 && all[n - 2] == 0x04) {
            replies.add(new byte[]{(byte) realTimeStatus(all[n - 1])});
        } else if (at(all, n - 6, 0x1D, 0x28, 0x4C, 0x01, 0x00)) {
            replies.add(answer(all[n - 1] & 0xFF));
        } else if (at(all, n - 7, 0x1D, 0x28, 0x4C, 0x02, 0x00, 0x51)) {
            replies.add(frame(0x31, statusBytes()));
        }
    }

    private static boolean at(byte[] all, int start, int... seq) {
        if (start < 0) {
            return false;
        }
        for (int i = 0; i < seq.length; i++) {
            if (all[start + i] != (byte) seq[i]) {
                return false;
            }
        }
        return true;
    }

    // ESC/POS DLE EOT: fixed bits 1 and 4 set
    private int realTimeStatus(int n) {
        int value = 0x12;
        if (n == 2) {
            value |= coverOpen ? 0x04 : 0;
            value |= paperOut ? 0x20 : 0;
        } else if (n == 4) {
            value |= paperLow ? 0x0C : 0;
            value |= paperOut ? 0x60 : 0;
        }
        return value;
    }

    private byte[] statusBytes() {
        int flags = (paperOut ? 0x01 : 0) | (coverOpen ? 0x02 : 0) | (battery < 20 ? 0x80 : 0);
        return new byte[]{(byte) flags, (byte) battery, 0x20};
    }

    private byte[] answer(int fn) {
        switch (fn) {
            case 0x30:
                return frame(fn, model.getBytes(StandardCharsets.US_ASCII));
            case 0x31:
                return frame(fn, statusBytes());
            case 0x32:
                return frame(fn, sensors);
            case 0x33:
                return frame(fn, version);
            case 0x34:
                return frame(fn, deviceCode.getBytes(StandardCharsets.US_ASCII));
            case 0x35:
                return frame(fn, (byte) labelHeight, (byte) (labelHeight >> 8));
            default:
                return frame(fn);
        }
    }

    private static byte[] frame(int fn, byte... data) {
        int len = data.length + 1;
        byte[] out = new byte[5 + len];
        out[0] = 0x1D;
        out[1] = 0x28;
        out[2] = 0x4C;
        out[3] = (byte) len;
        out[4] = (byte) (len >> 8);
        out[5] = (byte) fn;
        System.arraycopy(data, 0, out, 6, data.length);
        return out;
    }

    /** The socket's output as the printer sees it. */
    private class Capture extends PipedOutputStream {
        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            synchronized (StandInPrinter.this) {
                received.write(b, off, len);
                lastPacketLength = len;
                onReceived();
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }
}
