package com.valnezo.digest.json;

import java.io.InputStream;

/**
 * 从流中读出对象。
 *
 * @param <T> 对象类型
 */
public interface StreamReader<T> {
    /**
     * @param inputStream 数据流
     * @param length      数据长度
     * @return 读出的对象，失败时为null
     */
    T read(InputStream inputStream, long length);
}
