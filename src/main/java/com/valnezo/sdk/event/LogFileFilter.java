package com.valnezo.sdk.event;

import java.io.File;
import java.io.FileFilter;

/**
 * 只接受事件日志文件（*.dtlog）。
 */
class LogFileFilter implements FileFilter {
    final EventLogStore store;

    LogFileFilter(EventLogStore store) {
        this.store = store;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".dtlog");
    }
}
