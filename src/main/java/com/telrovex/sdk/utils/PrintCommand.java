/*
 * Builds the byte sequence for printing one barcode. The fields hold the code type, width, height,
 * text position, content and charset, and encode() picks a layout from the type. Type 72, type 73
 * and any unlisted type go through encodeWithPrefix, which writes eleven size bytes, the type byte
 * (plus a length byte for 72 and 73) and the charset-encoded content. Type 73 first rewrites its
 * content into code-set switch markers and packed digit pairs. Types 100 to 102 go through
 * encodeWithHeader instead. The setters only change fields, so one instance can be encoded again
 * after changes.
 */
package com.telrovex.sdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * 条形码打印方法
 */
public class PrintCommand {

    private static final String BARCODE_TAG = "Barcode";
    private byte type;
    private int width;
    private int height;
    private int hriPosition;
    private String content;
    /**
     * Read by both encoders. An empty string selects the platform default charset, and a name the
     * runtime does not support makes encode return null.
     */
    private String charset = "gbk";

    /**
     * @param type 条码类型
     */
    public PrintCommand(byte type) {
        // Leaves width, height and hriPosition at 0 and content null. encodeWithPrefix then writes
        // width 2, height 162 and position 0, and encode throws NullPointerException unless
        // content is set first.
        this.type = type;
    }

    public  PrintCommand(byte type, int width, int height, int hriPosition) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.hriPosition = hriPosition;
    }

    public  PrintCommand(byte type, int width, int height, int hriPosition, String content) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.hriPosition = hriPosition;
        this.content = content;
    }

    /**
     * 设置打印大小
     * @param width
     *      一维码宽度，范围2~6，范围外默认为2
     *
     * @param height
     *      一维码高度，范围1~255，范围外默认为162
     *
     * @param hriPosition
     *      HRI字符位置，范围0~3，范围外默认为0
     *      HRI即"Human Readable Interpretation"（人类可读解释），
     *      指的是在条码下方或上方打印的可读文本。
     */
    public void setSize(byte width, byte height, byte hriPosition) {
        // The bytes widen to int with their sign, so a height of (byte)200 is stored as -56 and
        // later written as the fallback 162. The range checks run only in encodeWithPrefix.
        this.width = width;
        this.height = height;
        this.hriPosition = hriPosition;
    }

    /**
     * @param content 条码内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param content 条形码内容
     * @param charset 字符集
     */
    public void setContentWithCharset(String content, String charset) {
        // Passing null as charset makes the later getBytes call throw NullPointerException,
        // because null is not equal to the empty string.
        this.content = content;
        this.charset = charset;
    }

    public byte[] encode() {
        // Every branch assigns result, so null comes back only when an encoder fails on the
        // charset.
        byte[] result = null;
        switch (type) {
            case 72:
                // The length byte counts the characters of content, not its encoded bytes, and
                // keeps only the low 8 bits, so 300 characters give 44.
                result = encodeWithPrefix(this.content, this.type, (byte)this.content.length());
                break;
            case 73:
                int sourceLen = this.content.length();
                int destPos = 0;
                // Fixed scratch buffer; a rewritten content longer than 1024 bytes throws
                // ArrayIndexOutOfBoundsException.
                byte[] dest = new byte[1024];
                char[] chars = this.content.toCharArray();
                // Running output length. It starts at the character count, gains 2 for each
                // two-byte set switch and loses 1 for each digit pair packed into one byte, so it
                // equals destPos when the loop ends.
                int totalLen = sourceLen;
                // While set C stays active this keeps its last lookahead result, so the lookahead
                // runs only on the first digit of a run.
                boolean needSwitch = false;
                // isControl, isText and isNum mark the active code set; each switch sets all three
                // together, so at most one is true.
                boolean isControl = false;
                boolean isText = false;
                boolean isNum = false;

                for (int i = 0; i < sourceLen; i++) {
                    // The cast keeps only the low 8 bits: characters above 255 alias to other byte
                    // values, and values 128–255 turn negative, which skips both the control and
                    // the digit tests.
                    byte b = (byte)chars[i];

                    // 控制字符处理(编码A)
                    if (b >= 0 && b <= 31) {
                        // Emits the set A marker ({ then A) only when entering from another set or
                        // at the start; consecutive control bytes share one switch.
                        if (i == 0 || !isControl) {
                            dest[destPos++] = 123;
                            dest[destPos++] = 65;
                            totalLen += 2;
                            isNum = false;
                            isControl = true;
                            isText = false;
                        }
                        dest[destPos++] = b;
                        continue;
                    }

                    if (b >= 48 && b <= 57) {
                        // 数字连续检测(当前数字后连续8位数字时使用编码C)
                        if (!isNum) {
                            // Checks the next eight characters. needSwitch is true only if all
                            // eight exist and are digits, so set C needs a run of at least nine
                            // digits: "123456789" qualifies, but "12345678" does not.
                            for (int j = 1; j < 9; j++) {
                                if (i + j == sourceLen || !isDigitByte((byte)chars[i + j])) {
                                    needSwitch = false;
                                    break;
                                }
                                if (j == 8) {
                                    needSwitch = true;
                                }
                            }
                        }

                        // 数字编码处理(编码C)
                        if (needSwitch) {
                            if (!isNum) {
                                dest[destPos++] = 123;
                                dest[destPos++] = 67;
                                totalLen += 2;
                                isNum = true;
                                isControl = false;
                                isText = false;
                            }

                            // Packs two digits into one byte from 0 to 99, so '4','7' gives 47. A
                            // digit with no digit after it, such as the ninth one in "123456789",
                            // falls through and is written after a switch to set B. That content
                            // becomes {C 12 34 56 78 {B 9, nine bytes, with totalLen 9+2-4+2 = 9.
                            if (i != sourceLen - 1) {
                                byte next = (byte)chars[i + 1];
                                if (isDigitByte(next)) {
                                    dest[destPos++] = (byte)((b - 48) * 10 + (next - 48));
                                    totalLen--;
                                    i++; // 跳过下一个字符
                                    continue;
                                }
                            }
                        }
                    }

                    // 文本编码处理(编码B)
                    if (!isText) {
                        // A set B switch is written whenever the previous byte was in another set
                        // or this is the first character, and that includes a lone digit leaving
                        // set C.
                        dest[destPos++] = 123;
                        dest[destPos++] = 66;
                        totalLen += 2;
                        isNum = false;
                        isControl = false;
                        isText = true;
                    }

                    dest[destPos++] = b;
                }

                // For type 73 the prefix is the type followed by the rewritten length;
                // encodeWithPrefix places both ahead of the data.
                byte[] prefix = new byte[] { this.type, (byte)totalLen };
                // Rebuilds a String from the scratch bytes with the platform default charset, and
                // encodeWithPrefix then encodes it again with charset. Bytes 0–127 (the markers,
                // ASCII text and digit pairs 0–99) come back unchanged when both charsets are
                // ASCII-compatible.
                result = encodeWithPrefix(new String(dest, 0, totalLen), prefix);
                break;

            case 100:
            case 101:
            case 102:
                // Width, height and hriPosition go in unchecked here, unlike the range-checked
                // values in encodeWithPrefix.
                result = encodeWithHeader(this.content, this.type, width, height, hriPosition);
                break;
            default:
                // The prefix is only the type byte, so the last of the dataLen + 13 bytes is left
                // 0.
                result = encodeWithPrefix(this.content, this.type);
                break;
        }

        return result;
    }

    private byte[] encodeWithPrefix(String content, byte ... prefixBytes) {
        byte[] data = null;
        try {
            // An empty charset uses the platform default; any other name is looked up by the
            // runtime.
            if (!"".equals(charset)) {
                data = content.getBytes(this.charset);
            } else {
                data = content.getBytes();
            }
        } catch (UnsupportedEncodingException e1) {
            // An unknown charset name is only printed; the null return passes out of encode to the
            // caller.
            e1.printStackTrace();
            return  null;
        }

        int dataLen = data.length;
        // Sized for 11 fixed bytes, at most two prefix bytes and the encoded data.
        byte[] sttData = new byte[dataLen + 13];
        int insIdx = 0;

        // 宽度设置处理
        sttData[insIdx++] = 29;
        sttData[insIdx++] = 119;
        // Width outside 2–6 is written as 2; for example, 8 becomes 2.
        sttData[insIdx++] = (this.width >= 2 && this.width <= 6) ? (byte)this.width : (byte)2;

        // 高度设置处理
        sttData[insIdx++] = 29;
        sttData[insIdx++] = 104;
        // Height outside 1–255 is written as 162, so both 0 and negative values fall back to it.
        sttData[insIdx++] = (this.height >= 1 && this.height <= 255) ? (byte)this.height : (byte)162;

        // HRI位置处理
        sttData[insIdx++] = 29;
        sttData[insIdx++] = 72;
        // A position outside 0–3 is written as 0.
        sttData[insIdx++] = (this.hriPosition >= 0 && this.hriPosition <= 3) ? (byte)this.hriPosition : (byte)0;

        // 打印参数标识
        sttData[insIdx++] = 29;
        sttData[insIdx++] = 107;

        // The prefix bytes follow the fixed bytes directly, and the content follows them; no
        // length is added here beyond what the prefix carries.
        for (int i = 0; i < prefixBytes.length; i++) {
            sttData[insIdx++] = prefixBytes[i];
        }

        for (int i = 0; i < dataLen; i++) {
            sttData[insIdx++] = data[i];
        }

        return sttData;
    }

    private byte[] encodeWithHeader(String content, byte prefixByte, int p1, int p2, int p3) {
        byte[] data = null;
        try {
            if (!"".equals(charset)) {
                data = content.getBytes(this.charset);
            } else {
                data = content.getBytes();
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return  null;
        }

        // Ten header bytes followed by the data, so 300 data bytes give a 310-byte array.
        byte[] prefixBytes = new byte[10 +data.length ];
        prefixBytes[0] = 29;
        prefixBytes[1] = 90;
        // Maps type 100, 101 or 102 to 0, 1 or 2.
        prefixBytes[2] = (byte)(prefixByte - 100);
        prefixBytes[3] = 27;
        prefixBytes[4] = 90;
        prefixBytes[5] = (byte)p1;
        prefixBytes[6] = (byte)p2;
        prefixBytes[7] = (byte)p3;
        // Data length as two bytes, low byte first: 300 gives 44 then 1. Lengths of 65536 or more
        // lose their upper bits.
        prefixBytes[8] = (byte)(data.length % 256);
        prefixBytes[9] = (byte)(data.length / 256);
        System.arraycopy(data, 0, prefixBytes, 10, data.length);
        return  prefixBytes;
    }

    /**
     * @param x Byte variable
     * @return Return true if x is between '0'~'9'
     */
    public static boolean isDigitByte(byte x) {
        // Negative bytes, which come from chars 128–255 after the cast in encode, always return
        // false.
        return (x >= 48 && x <= 57);
    }

}
