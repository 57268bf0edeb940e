/*
 * Splits a GIF into one file per frame inside an output folder using GifDecoder2 and returns the
 * frame details. Any failure is printed and yields null.
 */
package com.valnezo.sdk.codec;

import com.valnezo.sdk.codec.gif.GifDecoder2;
import com.valnezo.sdk.image2.GifInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 分解Gif图片文件，获取相关的信息
 */
public class GifSplitter {
    public static GifInfo split(File gifFile, File out) {
        try {
            try (InputStream is = new BufferedInputStream(new FileInputStream(gifFile))) {
                return split(is, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GifInfo split(InputStream is, File outFolder) {
        try {
            GifDecoder2 decoder2 = new GifDecoder2(is, outFolder);
            // breakFrames runs only after prepare has read the header and created the folder. When
            // prepare returns false, the result is null.
            return decoder2.prepare() ? decoder2.breakFrames() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
