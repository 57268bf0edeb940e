/*
 * Decodes a GIF stream block by block and writes each image as its own one-frame GIF file,
 * collecting per-frame offset, background color, delay and disposal. prepare must run first: it
 * checks the header, reads the logical screen and global table, and creates the folder, setting
 * valid. breakFrames refuses to run unless valid is set. breakFrames then reads blocks until the
 * trailer or end of stream, holding the latest graphic control extension in graphicControl for the
 * next image.
 */
package com.valnezo.sdk.codec.gif;

import com.valnezo.data.FileUtils2;
import com.valnezo.data.StreamUtil;
import com.valnezo.sdk.image2.GifInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GifDecoder2 {
    /**
     * 输入流
     */
    private final InputStream input;
    /**
     * 输出文件夹
     */
    private final File outputDir;
    /**
     * 共享的缓冲区
     */
    private final byte[] headerBuffer = new byte[2];
    /**
     * 用于描述一个gif文件中的屏幕信息
     */
    private LogicalScreen screen;
    /**
     * 全局颜色表
     */
    private ColorTable globalColors;
    /**
     * 拆分出来的gif帧数据
     */
    private final ArrayList<File> frameFiles = new ArrayList<>();
    /**
     * 对应的延时数据
     */
    private final ArrayList<Integer> frameDelays = new ArrayList<>();
    /**
     * 对应的图片处理方式
     */
    private final ArrayList<GifFrame.DisposalMethod> frameDisposals = new ArrayList<>();
    /**
     * 当前gif图像的控制信息
     */
    private GifFrame graphicControl;
    /**
     * 是否是一个有效的gif文件信息
     */
    private boolean valid;

    public GifDecoder2(InputStream input, File outputDir) {
        this.input = input;
        this.outputDir = outputDir;
    }

    public boolean prepare() throws IOException {
        // 读取Gif头数据
        valid = GifParser.isGifHeader(input, headerBuffer);
        if (valid) {
            // 读取Logical Screen数据
            screen = GifParser.readLogicalScreen(input, headerBuffer);
            if (screen != null) {
                // 读取全局颜色列表(如果有的话)
                if (screen.hasGlobalColorTable) {
                    globalColors = new ColorTable(screen.colorBits, input, headerBuffer);
                }
            } else {
                valid = false;
            }
        }
        // 创建输出目录
        if (valid) {
            // An existing directory is reused as it is. A plain file with that name is deleted
            // first so that a directory can be created in its place.
            if (outputDir.exists()) {
                if (!outputDir.isDirectory()) {
                    FileUtils2.deleteRecursively(outputDir);
                    valid = outputDir.mkdirs();
                }
            } else {
                valid = outputDir.mkdirs();
            }
        }
        return valid;
    }

    public GifInfo breakFrames() throws IOException {
        if (!valid)
            throw new IllegalStateException("This is not a gif, I'm not able to break it.");
        int loopCount = 0;
        // defines and backgrounds, like frameFiles, frameDelays and frameDisposals, gain one entry
        // per image, so index i in each list refers to the same frame.
        ArrayList<int[]> defines = new ArrayList<>();
        ArrayList<Integer> backgrounds = new ArrayList<>();
        // 开始解析GIF帧信息
        boolean gifEnd = false;
        int frameIndex = 0;
        while (!gifEnd) {
            int code = StreamUtil.readByte(input, headerBuffer);
            if (code < 0) { // 数据流已结束
                break;
            }
            switch (code) {
                case 33: { // 扩展块引导符
                    // Labels 255 and 249 are above 0x7f, so clearGraphicControl after this switch
                    // keeps the control block. Only a label from 0x00 to 0x7f drops it.
                    int label = StreamUtil.readByte(input, headerBuffer);
                    switch (label) {
                        case 255: { // 应用程序扩展
                            if (GifParser.isNetscapeExtension(input, headerBuffer)) {
                                GifLoopExtension ext = new GifLoopExtension(input, headerBuffer);
                                loopCount = ext.getLoopCount();
                            } else {
                                GifParser.skipSubBlocks(input, headerBuffer);
                            }
                            break;
                        }
                        case 249: { // 图形控制扩展
                            graphicControl = GifParser.readGraphicControl(input, headerBuffer);
                            break;
                        }
                        default:
                            // 跳过不希望解析的数据
                            GifParser.skipSubBlocks(input, headerBuffer);
                            break;
                    }
                    // 标签值在0x00-0x7F之间时，图形控制扩展失效
                    clearGraphicControl(label);
                    break;
                }
                case 44: { // 图像分隔符
                    ImageDescriptor imageDescriptor = GifParser.readImageDescriptor(input, headerBuffer);
                    int background;
                    // The screen's background color is used only when a control block exists
                    // without a transparent index and a global table exists. Otherwise the
                    // background is 0.
                    if (graphicControl != null && graphicControl.transparentIndex < 0 && globalColors != null) {
                        background = globalColors.getColor(screen.backgroundIndex);
                    } else
                        background = 0;
                    ColorTable colorTable;
                    if (imageDescriptor.hasLocalColorTable) {
                        colorTable = new ColorTable(imageDescriptor.localColorBits, input, headerBuffer);
                    } else {
                        // This can be null when the GIF has neither a local nor a global table, in
                        // which case writeFrame writes no table.
                        colorTable = globalColors;
                    }
                    defines.add(new int[]{imageDescriptor.left, imageDescriptor.top});
                    backgrounds.add(background);
                    // Files are named by frame position (0.gif, 1.gif and so on), and an existing
                    // file with the same name is overwritten.
                    File frameFile = new File(outputDir, frameIndex + ".gif");
                    GifParser.writeFrame(frameFile, screen, colorTable, imageDescriptor, graphicControl, input, headerBuffer);
                    frameFiles.add(frameFile);
                    // Without a control block, the frame gets delay 0 and NOT_SPECIFIED disposal.
                    frameDelays.add(graphicControl == null ? 0 : graphicControl.delay);
                    frameDisposals.add(graphicControl == null ? GifFrame.DisposalMethod.NOT_SPECIFIED : graphicControl.disposal);
                    // Code 44 lies within 0x00 to 0x7f, so the clearGraphicControl call below
                    // drops the control block, and each control block applies to one image only.
                    ++frameIndex;
                    // 读取完毕一个图像数据后，需要重新构成图形扩展
                    clearGraphicControl(code);
                    break;
                }
                case 59: // 文件结束符
                    // This ends the loop. A negative read also ends it, so a stream without a
                    // trailer still returns the frames read so far.
                    gifEnd = true;
                    break;
            }
        }
        File[] frames = frameFiles.toArray(new File[frameFiles.size()]);
        int size = frameFiles.size();
        int[][] defineArray = new int[size][];
        int[] backgroundColorArray = new int[size];
        int[] delayArray = new int[size];
        for (int i = 0; i < size; i++) {
            defineArray[i] = defines.get(i);
            backgroundColorArray[i] = backgrounds.get(i);
            // The GIF delay is in hundredths of a second, and multiplying by 10 gives
            // milliseconds; for example, 5 becomes 50.
            delayArray[i] = frameDelays.get(i) * 10;
        }
        GifFrame.DisposalMethod[] disposalMethods = frameDisposals.toArray(new GifFrame.DisposalMethod[frameDisposals.size()]);
        // 返回拆解信息
        return new GifInfo(screen.width, screen.height, loopCount, frames, defineArray, backgroundColorArray, delayArray, disposalMethods);
    }

    /**
     * Drops the pending control block for any code from 0x00 to 0x7f. Extension labels of 0x80 and
     * above leave it in place.
     */
    private void clearGraphicControl(int code) {
        if (code >= 0 && code <= 0x7f) {
            graphicControl = null;
        }
    }
}
