package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdetec.bqmmsdk.image2.EmojiPreferences;

import java.io.File;

/**
 * handler of the zip sticker download.
 *
 */
class ZipTaskHandler extends Handler {

    final ZipDownloadTask task;

    ZipTaskHandler(ZipDownloadTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // a step finished; once all are done, save the sticker and report it
            case 8:
                if (task.state.equals(DownloadTask.DownloadState.DOWNLOADING)) {
                    task.setProgress(task.getProgress() + 1);
                    if (task.getProgress() == task.getTotal()) {
                        ZipDownloadTask.persistPackage(task.getEmojiPackage());
                        EmojiPreferences.getInstance().setPackageDownState(task.getEmojiPackage().getGuid(), "nomal");
                        task.state = DownloadTask.DownloadState.DONE;
                        task.sendMessage(task, 10);
                    }
                }
                break;
            // the download or a step failed: delete the given file and download again, give up after three retries
            case 9:
            case 15:
                File packageCache = (File) msg.obj;
                task.retryDownload(packageCache);
                break;
        }
    }
}
