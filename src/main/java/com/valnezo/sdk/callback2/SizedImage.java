package com.valnezo.sdk.callback2;

/**
 * 有尺寸的图片项（列表排版用）。
 */
public interface SizedImage {
    /**
     * 将宽、高写入 dest[0]、dest[1]。
     */
    void readSize(int[] dest);
}
