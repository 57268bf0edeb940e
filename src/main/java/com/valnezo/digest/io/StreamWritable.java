package com.valnezo.digest.io;

import java.io.OutputStream;

/**
 * 能写到输出流。
 */
public interface StreamWritable {

    /**
     * 将此对象写到输出流。
     */
    void writeTo(OutputStream outputStream);
}
