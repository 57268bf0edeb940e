/*
 * Reads a GIF color table of RGB triples from a stream into opaque ARGB ints and serves lookups by
 * index.
 */
package com.valnezo.sdk.codec.gif;

import com.valnezo.data.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

public class ColorTable {
    private final int colorBits;
    private final int[] colors;
    private int lastIndex = -1;

    ColorTable(int sizeBits, InputStream in, byte[] shareBuffer) throws IOException {
        this.colorBits = sizeBits;
        // sizeBits is the 3-bit size field, giving 2^(bits+1) entries. For example, 0 gives 2
        // entries, and 7 gives 256 entries read from 768 bytes.
        int size = (int) Math.pow(2, sizeBits + 1);
        colors = new int[size];
        // 每个颜色依次读取 R、G、B，组合为不透明的 ARGB 值
        for (int i = 0; i < size; i++) {
            colors[i] = 0xFF << 24 |
                    StreamUtil.readByte(in, shareBuffer) << 16 |
                    StreamUtil.readByte(in, shareBuffer) << 8 |
                    StreamUtil.readByte(in, shareBuffer);
        }
    }

    public int getColor(int index) {
        if (index != lastIndex && index >= 0 && index < colors.length) {
            return colors[index];
        }
        return 0;
    }

    /**
     * Returns the 3-bit size field rather than the entry count, which is the value writeFrame puts
     * in the low bits of its packed byte.
     */
    public int getSize() {
        return colorBits;
    }

    public int[] getColors() {
        return colors;
    }
}
