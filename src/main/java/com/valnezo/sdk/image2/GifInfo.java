package com.valnezo.sdk.image2;

import com.valnezo.sdk.codec.gif.GifFrame;

import java.io.File;

/**
 * 拆分后的 GIF：画布尺寸、循环次数，以及每帧的文件、偏移、背景色、延时（毫秒）和处理方式。
 */
public class GifInfo {
    private final int width;
    private final int height;
    private final int loopCount;
    private final File[] frames;
    private final int[][] offsets;
    private final int[] backgroundColors;
    private final int[] delays;
    private final GifFrame.DisposalMethod[] disposals;

    public GifInfo(int width, int height, int loopCount, File[] frames, int[][] offsets,
                   int[] backgroundColors, int[] delays, GifFrame.DisposalMethod[] disposals) {
        this.width = width;
        this.height = height;
        this.loopCount = loopCount;
        this.frames = frames;
        this.offsets = offsets;
        this.backgroundColors = backgroundColors;
        this.delays = delays;
        this.disposals = disposals;
    }

    public boolean isAnimated() {
        return frames.length > 1;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getFrameCount() {
        return frames.length;
    }

    public File getFrame(int index) {
        return frames[index];
    }

    public int getDelay(int index) {
        return delays[index];
    }

    public int getBackgroundColor(int index) {
        return backgroundColors[index];
    }

    public GifFrame.DisposalMethod getDisposal(int index) {
        return disposals[index];
    }

    public int[] getFrameOffset(int index) {
        return offsets[index];
    }
}
