package com.ixdetec.bqmmsdk.download.worker;

import android.os.Handler;

import com.ixdetec.baseframe.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载一个文件到目录，成功后依次执行后续动作，然后给 handler 发 8（成功）或 9（下载失败），obj 为目标文件。
 * 后续动作抛出异常时视为它已自行报告失败，不再发送消息。
 */
public class FileDownloader implements Runnable {

    private final Handler handler;
    private final String url;
    private final File dir;
    private final String name;
    private List<Runnable> postActions = new ArrayList<Runnable>();

    public FileDownloader(Handler handler, String url, File dir, String name) {
        this.handler = handler;
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    public void setPostActions(List<Runnable> postActions) {
        this.postActions = postActions;
    }

    @Override
    public void run() {
        File dst = new File(dir, name);
        boolean ok = url != null && url.length() > 0
                && com.ixdetec.bqmmsdk.image.FileDownloader.downloadFile(url, dir, name);
        if (ok && postActions != null) {
            for (Runnable action : postActions) {
                try {
                    action.run();
                } catch (RuntimeException e) {
                    Logger.log("post action failed for " + dst + ": " + e.getMessage());
                    return;
                }
            }
        }
        handler.obtainMessage(ok ? 8 : 9, dst).sendToTarget();
    }
}
