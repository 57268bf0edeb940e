/*
 * Performs low-level GIF reads and writes through a shared byte buffer. Each reader consumes
 * exactly the bytes of its structure in stream order, so callers must invoke it at the matching
 * block position. writeFrame copies an image's compressed data from the input into a new
 * self-contained GIF file without decoding it.
 */
package com.valnezo.sdk.codec.gif;

import com.valnezo.data.StreamUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解析GIF文件头和扩展相关的标签信息
 */
public class GifParser {
    /**
     * Reads one byte into shareBuffer[0] and compares it with the expected character. At end of
     * stream it returns false and leaves the buffer unchanged.
     */
    private static boolean matchChar(InputStream in, byte[] shareBuffer, char expectChar) throws IOException {
        return in.read(shareBuffer, 0, 1) != -1 && shareBuffer[0] == expectChar;
    }

    /**
     * 判断文件头是否是一个有效的GIF文件定义
     *
     * @param in 数据输入流
     * @return true：有效， false，无效
     */
    public static boolean isGifHeader(InputStream in, byte[] shareBuffer) throws IOException {
        // 判断文件头
        boolean result = matchChar(in, shareBuffer, 'G');
        result = result && matchChar(in, shareBuffer, 'I');
        result = result && matchChar(in, shareBuffer, 'F');
        // Short-circuiting stops reading at the first mismatch. If the byte after '8' is not '9',
        // it still sits in shareBuffer[0], so '7' is accepted without another read.
        return result
                && matchChar(in, shareBuffer, '8')
                && (matchChar(in, shareBuffer, '9') || shareBuffer[0] == '7')
                && matchChar(in, shareBuffer, 'a');
    }

    /**
     * 顺序读取流中的数据，组织成一个逻辑屏描述
     *
     * @param in           数据输入流
     * @param shareBuffer  共享的缓冲区
     * @return 如果文件有效的话，这个函数会成功返回
     * 否则，返回null
     */
    public static LogicalScreen readLogicalScreen(InputStream in, byte[] shareBuffer) throws IOException {
        LogicalScreen out = new LogicalScreen();
        out.width = StreamUtil.readShort(in, shareBuffer);
        out.height = StreamUtil.readShort(in, shareBuffer);
        // below fields combine a byte, read each one
        out.packedFields = StreamUtil.readByte(in, shareBuffer);
        // 如果相应的位没有读取到数据，则认为文件格式错误
        if (out.packedFields < 0) {
            return null;
        }
        out.hasGlobalColorTable = (out.packedFields & 0x80) != 0; // 1 bit
        out.colorBits = out.packedFields & 0x07; // 3 bits
        // 背景色具体值需要在读取完全局颜色表后才能得获取
        out.backgroundIndex = StreamUtil.readByte(in, shareBuffer); // Background Color Index, 1 byte
        out.pixelAspectRatio = StreamUtil.readByte(in, shareBuffer); // Pixel Aspect Ratio, 1 byte
        return out.isValid() ? out : null;
    }

    public static ImageDescriptor readImageDescriptor(InputStream in, byte[] shareBuffer) throws IOException {
        ImageDescriptor out = new ImageDescriptor();
        // 图像开始的x坐标，2 bytes
        out.left = StreamUtil.readShort(in, shareBuffer);
        // 图像开始的y坐标，2 bytes
        out.top = StreamUtil.readShort(in, shareBuffer);
        // 此图像的宽度，2 bytes
        out.width = StreamUtil.readShort(in, shareBuffer);
        // 此图像的高度，2 bytes
        out.height = StreamUtil.readShort(in, shareBuffer);
        // For example, packed 0x87 sets the local table flag, clears interlace, and gives 7 size
        // bits, which means 256 local colors.
        int packed = StreamUtil.readByte(in, shareBuffer);
        out.hasLocalColorTable = (packed & 0x80) != 0; // 1 bit
        out.interlaced = (packed & 0x40) != 0; // 1 bit
        out.localColorBits = packed & 0x7; // 3 bits
        return out;
    }

    /**
     * 读取图形控制扩展信息
     *
     * @param in           数据输入流
     * @param shareBuffer  共享的缓冲区
     */
    public static GifFrame readGraphicControl(InputStream in, byte[] shareBuffer) throws IOException {
        GifFrame out = new GifFrame();
        // 读取数据信息块大小
        StreamUtil.readByte(in, shareBuffer);
        // *  bit 0:      Transparency Flag
        // *  bit 1:      User Input Flag
        // *  bit 2-4:    disposal method
        // *  bit 5-7:    reserved
        int packed = StreamUtil.readByte(in, shareBuffer);
        // For example, packed 0x09 gives disposal (0x08 >> 2) = 2, which is
        // RESTORE_TO_BACKGROUND_COLOR, with no user input and the transparency flag set.
        out.disposal = GifFrame.DisposalMethod.fromCode((packed & 0x1c) >> 2);
        out.userInput = (packed & 0x2) != 0;
        out.delay = StreamUtil.readShort(in, shareBuffer);
        int transparentColorIndex = StreamUtil.readByte(in, shareBuffer);
        // The index byte is always read so that the stream stays in position, but it is kept only
        // when bit 0 is set. Otherwise -1 marks that there is no transparency.
        out.transparentIndex = (packed & 0x1) != 0 ? transparentColorIndex : -1;
        StreamUtil.readByte(in, shareBuffer); // block单元尾部
        return out;
    }

    /**
     * 跳过子块扩展数据
     *
     * @param in           数据输入流
     * @param shareBuffer  共享的缓冲区
     */
    public static void skipSubBlocks(InputStream in, byte[] shareBuffer) throws IOException {
        // Skips length-prefixed sub-blocks byte by byte until a zero length. A negative read also
        // ends the loop.
        int size = StreamUtil.readByte(in, shareBuffer);
        while (size > 0) {
            while (size > 0) {
                StreamUtil.readByte(in, shareBuffer);
                --size;
            }
            size = StreamUtil.readByte(in, shareBuffer);
        }
    }

    /**
     * 判断流中的后续数据是否是Netscape2.0扩展标签
     *
     * @param in           数据输入流
     * @param shareBuffer  共享的缓冲区
     * @return true：是Netscape的扩展标签，false：非Netscape的扩展标签
     */
    public static boolean isNetscapeExtension(InputStream in, byte[] shareBuffer) throws IOException {
        final byte blockSize = 0x0B;
        int b = StreamUtil.readByte(in, shareBuffer);
        boolean result = b == blockSize;
        // 标记是否成功
        result = matchChar(in, shareBuffer, 'N') && result;
        result = matchChar(in, shareBuffer, 'E') && result;
        result = matchChar(in, shareBuffer, 'T') && result;
        result = matchChar(in, shareBuffer, 'S') && result;
        result = matchChar(in, shareBuffer, 'C') && result;
        result = matchChar(in, shareBuffer, 'A') && result;
        result = matchChar(in, shareBuffer, 'P') && result;
        result = matchChar(in, shareBuffer, 'E') && result;
        result = matchChar(in, shareBuffer, '2') && result;
        result = matchChar(in, shareBuffer, '.') && result;
        result = matchChar(in, shareBuffer, '0') && result;
        return result;
    }

    /**
     * 把gif每一帧分解出来
     *
     * @param out        输出图像文件
     * @param screen     逻辑屏描述
     * @param colorTable 颜色列表，可以为空，表示不使用
     * @param des        图像描述
     */
    public static void writeFrame(File out, LogicalScreen screen, ColorTable colorTable, ImageDescriptor des, GifFrame ctlExt, InputStream in, byte[] shareBuffer) throws IOException {
        // The output has the frame's own width and height as its screen size, the chosen table as
        // its global table, an optional control block, and the image at offset 0,0. The frame's
        // real offset is kept by the caller in its defines list.
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(out));
        try {

        // GIF87a 文件头
        outputStream.write(new byte[]{0x47, 0x49, 0x46, 0x38, 0x37, 0x61});
        StreamUtil.writeShort(outputStream, (short) des.width); // Logical Screen Width
        StreamUtil.writeShort(outputStream, (short) des.height); // Logical Screen Height
        // Keeps bits 0x78 of the source packed byte, sets 0x80 when a table is written, and puts
        // the table's size bits in the low three bits. For example, a source of 0x70 with size
        // bits 7 gives 0xF7.
        outputStream.write(screen.packedFields & 0x78 | (colorTable != null ? 0x80 : 0) | (colorTable != null ? colorTable.getSize() : 0));
        outputStream.write(screen.backgroundIndex);
        outputStream.write(screen.pixelAspectRatio);

        if (colorTable != null) {
            int[] colors = colorTable.getColors();
            for (int c : colors) {
                outputStream.write(c >> 16);
                outputStream.write(c >> 8);
                outputStream.write(c);
            }
        }

        // graphic control extension,
        if (ctlExt != null) {
            outputStream.write(33);
            outputStream.write(249);
            outputStream.write(0x04); // SIZE
            // Only transparency is carried over: disposal and user input are written as 0, and the
            // delay is also 0. The caller records delay and disposal in its own lists.
            outputStream.write(ctlExt.transparentIndex == -1 ? 0x00 : 0x01);
            StreamUtil.writeShort(outputStream, (short) 0x00);
            outputStream.write(ctlExt.transparentIndex == -1 ? 0x00 : ctlExt.transparentIndex);
            outputStream.write(0x00);
        }

        outputStream.write(44);
        StreamUtil.writeShort(outputStream, (short) 0x00);
        StreamUtil.writeShort(outputStream, (short) 0x00);
        StreamUtil.writeShort(outputStream, (short) des.width);
        StreamUtil.writeShort(outputStream, (short) des.height);
        // Only the interlace flag is copied. The local table flag stays clear because that table
        // was written as the global one.
        outputStream.write(des.interlaced ? 0x40 : 0x00);
        outputStream.write(StreamUtil.readByte(in, shareBuffer)); // lzw min code size

        // 写入数据块
        int length = StreamUtil.readByte(in, shareBuffer);
        // Each sub-block's length byte and data are copied. The loop stops at the zero terminator
        // or a negative read, and a 0 terminator and trailer byte 59 are written in its place.
        while (length > 0) {
            outputStream.write(length);
            for (int i = 0; i < length; i++) {
                outputStream.write(StreamUtil.readByte(in, shareBuffer));
            }
            length = StreamUtil.readByte(in, shareBuffer);
        }
        outputStream.write(0x00); // End of img data
        outputStream.write(59);
        } finally {
            outputStream.close();
        }
    }
}
