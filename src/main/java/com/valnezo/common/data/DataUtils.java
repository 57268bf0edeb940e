package com.valnezo.common.data;

import java.util.List;

/**
 * 列表工具。
 */
public class DataUtils {

    /**
     * 在 index 处插入 item；index 越界时夹到 [0, size]。
     */
    public static <T> void insertAt(int index, List<T> list, T item) {
        if (index < 0) {
            index = 0;
        } else if (index > list.size()) {
            index = list.size();
        }
        list.add(index, item);
    }
}
