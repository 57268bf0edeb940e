/*
 * Counts the result messages of one web emoji task on the main thread; 8 is a finished file and 9
 * a failed one.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * web emoji downloader handler
 *
 */
class WebEmojiTaskHandler extends Handler {

    final WebEmojiDownloadTask task;

    WebEmojiTaskHandler(WebEmojiDownloadTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // one file downloaded
            case 8:
                task.setProgress(task.getProgress() + 1);
                // One message per emoji: with 4 emojis, the fourth message sends 17 if any file
                // failed, else 16.
                if (task.getProgress() == task.emojis.size()) {
                    task.sendMessage(task, task.failed ? 17 : 16);
                }
                break;
            // one file failed
            case 9:
                // Marked before the check, so a later success still ends in failure.
                task.failed = true;
                task.setProgress(task.getProgress() + 1);
                if (task.getProgress() == task.emojis.size()) {
                    task.sendMessage(task, 17);
                }
                break;
        }
    }

}
