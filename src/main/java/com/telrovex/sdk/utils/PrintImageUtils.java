/*
 * Turns Android bitmaps into 1-bit-per-pixel byte streams for a printer, and offers text measuring
 * and wrapping helpers in which characters above 0x100 take two columns. Each bitmap method first
 * turns a PAlign value and PrinterConfig.printWidth into a left offset rounded down to a whole
 * byte, packs each pixel row into bytes with the leftmost pixel in the high bit, and frames each
 * row with a leading command byte, a length byte and the trailer 0x15 0x01. Rows use 0x16 for raw
 * data, or 0x18 when runLengthEncode has turned the data into (count, value) pairs.
 * bitmapToDitheredBytes also applies an 8x8 ordered-dither threshold, so it accepts colour input
 * instead of only exact white.
 */
package com.telrovex.sdk.utils;

import android.graphics.Bitmap;

public class PrintImageUtils {

    /**
     * <p>Run Length Encode</p>
     *
     * @param input    source binary data.
     * @return encoded data.
     */
    public static byte[] runLengthEncode(byte[] input) {
        // Scratch buffer of 768 bytes; the result is copied out at the end, trimmed to the bytes
        // actually written.
        int len = 8 * 96;
        byte[] code = new byte[len];
        if (input == null || input.length == 0)
            return null;
        int i, j;
        int j0 = 0;
        int b0 = -1;
        int count = 0;
        // Emits (count, value) pairs: {0,0,0,5} has a run of three zeros closed at i=3, giving
        // 3,0, and the last byte flushes 1,5, so the result is {3,0,1,5}.
        for (i = 0; i < input.length; i++) {
            // Seeding b0 from the first byte makes i=0 fall into the else branch, which starts the
            // first run at a count of 1.
            if (i == 0)
                b0 = input[0];
            if (b0 != input[i]) {
                code[j0++] = (byte) count;
                code[j0++] = input[i - 1];
                b0 = input[i];
                count = 1;
            } else {
                count++;
            }
            // The last run is never closed by a change of value, so it is flushed here, after the
            // comparison for the final byte.
            if (i == input.length - 1) {
                code[j0++] = (byte) count;
                code[j0++] = input[input.length - 1];
            }
        }

        byte[] endbyte = new byte[j0];
        for (j = 0; j < endbyte.length; j++) {
            endbyte[j] = code[j];
        }
        return endbyte;
    }


    /**
     * <p>bytesToHex</p>
     *
     * @param bytes source binary data
     * @return hex string
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits plus a space, so {10, -1} gives "0a ff " with
        // a trailing space; null or empty input returns null instead of an empty string.
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255 before formatting, so -1 prints
            // as ff and not as a sign-extended int.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * <p>获取字符串显示长度（中文视为两个字符）</p>
     *
     * @param text  字符串
     * @return 长度值
     */
    public static int getDisplayLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // The test is strictly greater, so 0x100 itself counts as one column; "a中" measures 1
            // + 2 = 3, and an empty string measures 0.
            if (text.charAt(i) > 0x100) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * Find line break position according to width.
     * @param text text context
     * @param lineWidth line width
     * @return break position
     */
    public static int findLineBreak(String text, int lineWidth) {
        // Uses the same column widths as getDisplayLength and stops at the first character that
        // pushes the running width past lineWidth.
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0x100) {
                length += 2;
            } else {
                length += 1;
            }

            if (length > lineWidth) {
                int i_ = i;
                // 检查是否存在空格，若存在则从空格处换行,否则严格按照宽度换行。
                String substring = text.substring(0, i_);
                // Prefers breaking at the last space before the overflowing character: "ab cd"
                // with width 4 overflows at i=4, and the space at index 2 is returned.
                int idx = substring.lastIndexOf(" ");
                if (idx != -1) {
                    // The returned index is the space itself, so the caller's line is text[0, idx)
                    // and the space starts the remainder.
                    return idx;
                } else {
                    // When even the first character is wider than lineWidth (a two-column
                    // character with width 1, for example), 1 is returned so the caller still
                    // moves forward by one character.
                    if (i_ != 0) {
                        return i_;
                    } else {
                        return 1;
                    }
                }
            }
        }
        // Text that fits entirely returns its full length, meaning no break is needed.
        return text.length();
    }

    // CJK标点符号的 Unicode 范围
    // 0x3000–0x303F: CJK Symbols and Punctuation
    // 0xFF00–0xFFEF: Halfwidth and Fullwidth Forms
    private static boolean isCjkChar(char c) {
        // True for characters in the ideograph blocks, in GENERAL_PUNCTUATION, and in the two
        // ranges listed above.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }


    /**
     * <p>Bitmap转换为点阵数据流</p>
     *
     * @param bitmap bitmap图
     * @return 图像字节数据流
     */
    public static byte[] bitmapToSprtBytes(Bitmap bitmap, PAlign pAlign, int alignX) {
        int offset = alignX;
        // ordinal()+1 picks the mode: the first PAlign constant gives offset 0, the second centres
        // the image, the third aligns it right, and any other keeps alignX.
        switch (pAlign.ordinal() + 1) {
            case 1:
                offset = 0;
                break;
            case 2:
                offset = (PrinterConfig.printWidth - bitmap.getWidth()) / 2;
                // Offsets are rounded down to a multiple of 8 so the padding is a whole number of
                // zero bytes; with a print width of 384 and a 300-pixel bitmap, (384-300)/2 = 42
                // becomes 40, or 5 bytes.
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
            case 3:
                offset = PrinterConfig.printWidth - bitmap.getWidth();
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
            default:
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
        }

        int byteWidth = bitmap.getWidth(), byteHeight = bitmap.getHeight();
        byte[] startbyte = new byte[10 * 1024 * 1024];
        // Integer division drops any last columns when the width is not a multiple of 8.
        int linetotal = byteWidth / 8;//每一行的字节数
        byte[] grayByte = new byte[linetotal];
        int[] oneByte = new int[8];
        System.out.println("+++++++++++++++ Total Bytes: " + ((linetotal + 4) * byteHeight));

        int tbyte = 0;
        int total = 0;
        for (int j = 0; j < byteHeight; j++) {
            for (int i = 0; i < linetotal; i++) { // One Line
                for (int k = 0; k < 8; k++) {
                    // Only fully opaque pure white becomes 0; every other pixel, even near-white
                    // or transparent, is printed as a dot.
                    if (bitmap.getPixel((i * 8 + k), j) == 0xFFFFFFFF) {
                        oneByte[k] = 0;
                    } else {
                        oneByte[k] = 1;
                    }
                }
                // Packs eight pixels with the leftmost as the most significant bit, so pixels
                // 1,0,0,0,0,0,0,1 give 0x81.
                grayByte[i] = (byte) (oneByte[0] * 128 + oneByte[1] * 64
                        + oneByte[2] * 32 + oneByte[3] * 16
                        + oneByte[4] * 8 + oneByte[5] * 4
                        + oneByte[6] * 2 + oneByte[7]);
            }
            //左右空格
            byte[] byte2 = new byte[1024];
            // Builds the row as offset/8 zero bytes followed by the pixel bytes, and only that
            // data is run-length encoded.
            for (int i2 = 0; i2 < offset / 8; i2++) {
                byte2[i2] = (byte) 0x00;
            }
            System.arraycopy(grayByte, 0, byte2, offset / 8, grayByte.length);
            int s = offset / 8 + grayByte.length;
            byte[] RR = new byte[s];
            System.arraycopy(byte2, 0, RR, 0, s);

            byte[] code = runLengthEncode(RR);
            // tbyte always points at the last byte written, so the first row writes at index 0 and
            // every later write pre-increments.
            if (j != 0) {
                tbyte++;
                startbyte[tbyte] = (byte) 0x18;
            } else {
                startbyte[tbyte] = (byte) 0x18;
            }
            tbyte++;
            // Row frame: 0x18, the encoded length, the (count, value) pairs, then 0x15 0x01, which
            // is four bytes more than the encoded data.
            startbyte[tbyte] = (byte) code.length; //长度
            for (int k = 0; k < code.length; k++) {
                tbyte++;
                startbyte[tbyte] = code[k];
            }
            LogUtils.info("sprt", "\u957f\u5ea6:" + code.length);

            tbyte++;
            startbyte[tbyte] = (byte) 0x15;
            tbyte++;
            startbyte[tbyte] = (byte) 0x01;
            // 每行：命令、长度、数据、两个结束字节
            total += code.length + 4;
        }

        // total counts exactly the framed bytes of all rows, so this copy trims the fixed 10 MB
        // work buffer to the real output.
        byte[] endbyte = new byte[total];
        for (int k = 0; k < endbyte.length; k++) {
            endbyte[k] = startbyte[k];
        }
        return endbyte;
    }


    public static byte[] bitmapToRasterBytes(Bitmap pic, PAlign pAlign, int alignX) {
        int offset = alignX;
        // Same alignment and byte rounding as in bitmapToSprtBytes.
        switch (pAlign.ordinal() + 1) {
            case 1:
                offset = 0;
                break;
            case 2:
                offset = (PrinterConfig.printWidth - pic.getWidth()) / 2;
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
            case 3:
                offset = PrinterConfig.printWidth - pic.getWidth();
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
            default:
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
        }

        int byteWidth = pic.getWidth(), byteHeight = pic.getHeight();//宽度是8的整数倍

        int linetotal = byteWidth / 8;//每一行的字节数
        // ll is the data length of each row including padding, and each row takes ll+4 bytes, so
        // len sizes the buffer exactly for all rows.
        int ll = linetotal + offset / 8;
        int len = ll * byteHeight + byteHeight * 4;
        byte[] startbyte = new byte[len];
        byte[] grayByte = new byte[linetotal];
        int[] oneByte = new int[8];
        System.out.println("+++++++++++++++ Total Bytes: " + ((linetotal + 4) * byteHeight));
        int tbyte = 0;
        for (int j = 0; j < byteHeight; j++) {
            for (int i = 0; i < linetotal; i++) { // One Line
                for (int k = 0; k < 8; k++) {
                    // -1 is 0xFFFFFFFF, so as above only opaque white stays blank.
                    if (pic.getPixel(i * 8 + k, j) == -1) {
                        oneByte[k] = 0;
                    } else {
                        oneByte[k] = 1;
                    }
                }
                int c = oneByte[0] * 128 + oneByte[1] * 64 + oneByte[2] * 32 + oneByte[3] * 16 + oneByte[4] * 8 + oneByte[5] * 4 + oneByte[6] * 2 + oneByte[7];
                grayByte[i] = (byte) c;
            }
            // Row frame: 0x16, length ll, offset/8 zero bytes, the raw pixel bytes, then 0x15
            // 0x01, with no compression.
            if (j != 0) {
                tbyte++;
                startbyte[tbyte] = (byte) 0x16;
            } else {
                startbyte[tbyte] = (byte) 0x16;
            }
            tbyte++;
            startbyte[tbyte] = (byte) ll;//长度
            for (int i2 = 0; i2 < offset / 8; i2++) {
                ++tbyte;
                startbyte[tbyte] = (byte) 0x00;
            }
            for (int k = 0; k < grayByte.length; k++) {
                tbyte++;
                startbyte[tbyte] = grayByte[k];
            }

            tbyte++;
            startbyte[tbyte] = (byte) 0x15;
            tbyte++;
            startbyte[tbyte] = (byte) 0x01;

        }
        return startbyte;
    }


    public static byte[] bitmapToDitheredBytes(Bitmap bitmap, PAlign pAlign, int alignX, boolean isCompress) {
        int offset = alignX;
        switch (pAlign.ordinal() + 1) {
            case 1:
                offset = 0;
                break;
            case 2:
                offset = (PrinterConfig.printWidth - bitmap.getWidth()) / 2;
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
            case 3:
                offset = PrinterConfig.printWidth - bitmap.getWidth();
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
            default:
                if (offset % 8 != 0) {
                    offset = (offset / 8) * 8;
                }
                break;
        }

        LogUtils.info("fdh", "wid:" + bitmap.getWidth() + "---hei:" + bitmap.getHeight());

        LogUtils.info("fdh", "left:" + offset);

        int byteWidth = bitmap.getWidth(), byteHeight = bitmap.getHeight();

        // 8x8 ordered-dither threshold matrix holding each value 0..63 once; it is indexed by y%8
        // and x%8 so neighbouring pixels get spread-out thresholds.
        byte[][] originMatrix = {{0, 32, 8, 40, 2, 34, 10, 42},
                {48, 16, 56, 24, 50, 18, 58, 26},
                {12, 44, 4, 36, 14, 46, 6, 38},
                {60, 28, 52, 20, 62, 30, 54, 22},
                {3, 35, 11, 43, 1, 33, 9, 41},
                {51, 19, 59, 27, 49, 17, 57, 25},
                {15, 47, 7, 39, 13, 45, 5, 37},
                {63, 31, 55, 23, 61, 29, 53, 21}};

        // Rounds up here, unlike the other two converters, so a partial last byte keeps the
        // rightmost pixels, with its unused low bits left at 0.
        int linetotal = (byteWidth + 7) / 8;//每一行的字节数

        // Get pixels of the image
        int[] pixels = new int[byteWidth * byteHeight];
        // Reads all pixels row by row in one call; pixel (x, y) is at x + y*width.
        bitmap.getPixels(pixels, 0, byteWidth, 0, 0, byteWidth, byteHeight);

        byte[][] grayByte = new byte[byteHeight][linetotal];
        for (int y = 0; y < byteHeight; y++)
            for (int x = 0; x < linetotal; x++)
                grayByte[y][x] = 0;
        int grayColor, threshold;
        for (int y = 0; y < byteHeight; y++) {
            for (int x = 0; x < byteWidth; x++) {
                int oneByte = pixels[(x + y * byteWidth)];
                int red = (0x00ff0000 & oneByte) >> 16; //取高两位
                int green = (0x0000ff00 & oneByte) >> 8; //取中两位
                int blue = 0x000000ff & oneByte; //取低两位
                // Weighted luminance of 0.3 red, 0.59 green and 0.11 blue gives 0..255; alpha is
                // ignored.
                grayColor = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                threshold = originMatrix[y % 8][x % 8];
                // Shifting by 2 scales gray to 0..63 to match the matrix: gray 100 becomes 25 and
                // prints a dot where the threshold is above 25, so darker pixels light more cells
                // of each 8x8 tile.
                if (grayColor >> 2 < threshold) {
                    // Sets the bit for column x, most significant bit first; x=10 sets 0x20 in
                    // byte 1.
                    grayByte[y][x / 8] |= 0x01 << 7 - x % 8;
                    pixels[x + byteWidth * y] = grayColor;
                }
            }
        }

        int startLineLen = 4;
        // Uncompressed row size: 0x16 and length, padding and pixel bytes, 0x15 and 0x01.
        int uncompressLineLen = startLineLen + linetotal + offset / 8;
        int totalLen = uncompressLineLen;
        if (isCompress) {
            // Doubling reserves room for compressed rows, since run-length encoding can produce
            // two bytes per input byte when no values repeat.
            totalLen = 2 * totalLen;
        }

        byte[] startLine = new byte[]{0x18, 0};
        byte[] endLine = new byte[]{0x15, 0x01};

        byte[] startbyte = new byte[byteHeight * totalLen];

        int tbyte = 0;
        for (int m = 0; m < grayByte.length; m++) {
            // Each row is first built uncompressed in this 1024-byte scratch line, then either
            // copied as it is or compressed.
            byte[] newLine = new byte[1024];
            newLine[0] = 0x16;
            newLine[1] = (byte) (linetotal + offset / 8);
            int offsetIndex = 2;
            for (int j = 0; j < offset / 8; j++) {
                newLine[offsetIndex] = (byte) 0x00;
                offsetIndex++;
            }
            for (int n = 0; n < linetotal; n++) {
                newLine[offsetIndex] = grayByte[m][n];
                offsetIndex++;
            }
            newLine[offsetIndex] = (byte) 0x15;
            offsetIndex++;
            newLine[offsetIndex] = (byte) 0x01;
            offsetIndex++;

            if (isCompress) {
                // offsetIndex - 4 equals the padding plus pixel bytes, and starting at index 2
                // skips the 0x16 header, so only row data is encoded.
                byte[] lineTemp = new byte[offsetIndex - startLineLen];
                System.arraycopy(newLine, 2, lineTemp, 0, lineTemp.length);
                byte[] compressLine = runLengthEncode(lineTemp);
                // Compressed rows use the 0x18 command with the encoded length, and tbyte tracks
                // where the next variable-length row starts.
                startLine[1] = (byte) (compressLine.length);
                System.arraycopy(startLine, 0, startbyte, tbyte, 2);
                tbyte += 2;
                System.arraycopy(compressLine, 0, startbyte, tbyte, compressLine.length);
                tbyte += compressLine.length;
                System.arraycopy(endLine, 0, startbyte, tbyte, 2);
                tbyte += 2;
            }
            // 不压缩处理方式
            else {
                // Uncompressed rows all have the same size, so row m goes at m*totalLen and the
                // buffer is filled exactly.
                System.arraycopy(newLine, 0, startbyte, m * totalLen, totalLen);
            }
        }

        if (isCompress) {
            // o is the uncompressed size, used to log how much smaller the encoded stream is; the
            // returned array is trimmed to the bytes written.
            int o = uncompressLineLen * byteHeight;
            LogUtils.info("fdh", "\u538b\u7f29\u524d\u5927\u5c0f\uff1a" + o);
            byte[] endbyte = new byte[tbyte];
            for (int k = 0; k < endbyte.length; k++) {
                endbyte[k] = startbyte[k];
            }

            int dis = o - endbyte.length;
            LogUtils.info("fdh", "\u538b\u7f29\u540e\u5927\u5c0f\uff1a" + endbyte.length + "------\u76f8\u5dee\uff1a" + dis + "\u538b\u7f29\u7387\uff1a" + (dis * 100 / o) + "%");

            return endbyte;
        } else {
            int o = totalLen * byteHeight;
            LogUtils.info("fdh", "\u539f\u59cb\u5927\u5c0f:" + o);
            return startbyte;
        }
    }
}
