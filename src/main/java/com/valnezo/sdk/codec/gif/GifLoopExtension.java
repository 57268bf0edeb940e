/*
 * Reads the loop count from a NETSCAPE2.0 application extension and leaves the stream after the
 * extension's block terminator.
 */
package com.valnezo.sdk.codec.gif;

import com.valnezo.data.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

public class GifLoopExtension {
    private int loopCount;

    /**
     * 在调用这个构建函数时，输入流的指针需要位于NETSCAPE2.0标识之后。
     *
     * @param in           数据输入流
     * @param shareBuffer  共享的缓冲区
     */
    public GifLoopExtension(InputStream in, byte[] shareBuffer) throws IOException {
        // 跳过两个字节的头部信息
        StreamUtil.readByte(in, shareBuffer);
        // The first read above is the sub-block size and this read is the sub-block ID. The 2-byte
        // loop count follows, where 0 conventionally means loop forever.
        StreamUtil.readByte(in, shareBuffer);
        // 循环次数，2 bytes
        this.loopCount = StreamUtil.readShort(in, shareBuffer);
        // 跳过剩余的子块
        GifParser.skipSubBlocks(in, shareBuffer);
    }

    public int getLoopCount() {
        return loopCount;
    }
}
