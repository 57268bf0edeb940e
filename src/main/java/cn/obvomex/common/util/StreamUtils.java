package cn.obvomex.common.util;

import java.io.Reader;
import java.io.Writer;

/**
 * 流的关闭，忽略null和关闭时的异常
 */
public class StreamUtils {

    public static void closeReader(Reader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Exception e) {
            // ignore
        }
    }

    public static void closeWrite(Writer writer) {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (Exception e) {
            // ignore
        }
    }
}
