package com.valnezo.data;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流读写工具。GIF 数据的短整型为小端序。
 */
public class StreamUtil {

    /**
     * 按 UTF-8 读出整个流。
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * 读取一个无符号字节，流结束时返回 -1。
     */
    public static int readByte(InputStream in, byte[] buffer) throws IOException {
        int n = in.read(buffer, 0, 1);
        if (n < 1) {
            return -1;
        }
        return buffer[0] & 0xff;
    }

    /**
     * 读取一个小端序的无符号短整型，流结束时返回 -1。
     */
    public static int readShort(InputStream in, byte[] buffer) throws IOException {
        int low = readByte(in, buffer);
        int high = readByte(in, buffer);
        if (low < 0 || high < 0) {
            return -1;
        }
        return low | (high << 8);
    }

    /**
     * 写入一个小端序的短整型。
     */
    public static void writeShort(OutputStream out, short value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // 关闭失败不影响结果
            }
        }
    }
}
