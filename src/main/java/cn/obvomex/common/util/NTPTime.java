package cn.obvomex.common.util;

import cn.obvomex.common.executor.ExecutorFactory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 经NTP校准的当前时间。init()在后台向NTP服务器(SNTP)取一次时间偏差，
 * 未校准或校准失败时返回系统时间。服务器可用系统属性 ntp.host / ntp.port 指定。
 */
public class NTPTime {
    private static final String TAG = "NTPTime";

    private static final String DEFAULT_HOST = "pool.ntp.org";
    private static final int DEFAULT_PORT = 123;
    private static final int TIMEOUT_MS = 5000;

    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /** 1900-01-01到1970-01-01的秒数 */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /** NTP时间 - 系统时间 */
    private static volatile long sOffset = 0;
    private static final AtomicBoolean sSyncing = new AtomicBoolean(false);

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + sOffset;
    }

    /**
     * 开始后台校准，正在校准时忽略
     */
    public static void init() {
        if (!sSyncing.compareAndSet(false, true)) {
            return;
        }
        ExecutorFactory.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = System.getProperty("ntp.host", DEFAULT_HOST);
                    int port = Integer.getInteger("ntp.port", DEFAULT_PORT);
                    sOffset = requestOffset(host, port);
                    Dog.d(TAG, "ntp offset: " + sOffset);
                } catch (Exception e) {
                    Dog.e(TAG, "ntp sync failed: " + e);
                } finally {
                    sSyncing.set(false);
                }
            }
        });
    }

    private static long requestOffset(String host, int port) throws Exception {
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();

            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            if (transmitTime == 0) {
                throw new IllegalStateException("zero transmit time");
            }
            return ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
        } finally {
            socket.close();
        }
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (fraction);
    }
}
