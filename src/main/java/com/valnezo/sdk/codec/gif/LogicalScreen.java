package com.valnezo.sdk.codec.gif;

/**
 * GIF 逻辑屏描述（Logical Screen Descriptor）。
 */
public class LogicalScreen {
    public int width;
    public int height;
    public int packedFields;
    public boolean hasGlobalColorTable;
    public int colorBits;
    public int backgroundIndex;
    public int pixelAspectRatio;

    public boolean isValid() {
        return width > 0 && height > 0 && backgroundIndex >= 0 && pixelAspectRatio >= 0;
    }
}
