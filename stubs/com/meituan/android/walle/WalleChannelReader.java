// Stand-in for Meituan Walle's channel reader (com.meituan.android.walle:library, not served on
// Maven Central): reads the "channel" value that Walle writes into the APK Signing Block
// (id 0x71777777, a JSON object) of the installed APK; null when there is none.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try {
            String apk = context.getApplicationInfo().sourceDir;
            if (apk == null || !new File(apk).isFile()) {
                return null;
            }
            String json = readBlock(new File(apk), CHANNEL_BLOCK_ID);
            if (json == null) {
                return null;
            }
            return new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(File apk, int id) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(apk, "r");
        try {
            long fileSize = raf.length();
            if (fileSize < EOCD_MIN_SIZE) {
                return null;
            }
            // End of Central Directory: search backwards over a possible comment
            long maxBack = Math.min(fileSize - EOCD_MIN_SIZE, 0xffff);
            long eocd = -1;
            for (long back = 0; back <= maxBack; back++) {
                long pos = fileSize - EOCD_MIN_SIZE - back;
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) == EOCD_SIG) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            raf.seek(eocd + 16);
            long cdOffset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI
                    || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            long blockStart = cdOffset - blockSize - 8;
            ByteBuffer pairs = read(raf, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                int valueLen = (int) (len - 4);
                if (pairId == id) {
                    byte[] value = new byte[valueLen];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLen);
            }
            return null;
        } finally {
            raf.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long pos, int len) throws Exception {
        byte[] bytes = new byte[len];
        raf.seek(pos);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
