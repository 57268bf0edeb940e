package com.valnezo.sdk.codec.gif;

/**
 * GIF 图像描述（Image Descriptor）。
 */
public class ImageDescriptor {
    public int left;
    public int top;
    public int width;
    public int height;
    public boolean hasLocalColorTable;
    public boolean interlaced;
    public int localColorBits;
}
