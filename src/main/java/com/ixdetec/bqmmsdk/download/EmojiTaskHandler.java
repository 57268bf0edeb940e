/*
 * Counts the result messages of one emoji task on the main thread: code 8 is a finished file and 9
 * a failed one, and both advance progress.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**task handler, counts the finished thumbnails and images, reports once all are done.*/
class EmojiTaskHandler extends Handler {

    final EmojiDownloadTask task;

    EmojiTaskHandler(EmojiDownloadTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // one file downloaded
            case 8:
                task.setProgress(task.getProgress() + 1);
                // Done after emojis.size() * 2 messages: with 3 emojis, the sixth message sends 13
                // if any file failed, else 11.
                if (task.getProgress() == task.emojis.size() * 2) {
                    task.sendMessage(task, task.failed ? 13 : 11);
                }
                break;
            // one file failed
            case 9:
                // Set before the count check, so a final message that is a success still reports
                // failure.
                task.failed = true;
                task.setProgress(task.getProgress() + 1);
                if (task.getProgress() == task.emojis.size() * 2) {
                    task.sendMessage(task, 13);
                }
                break;
        }
    }

}
