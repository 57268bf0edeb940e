/*
 * Counts the file results of one package download on the main thread and decides how it ends. When
 * every file is done it saves and reports the package; the first failed file reports failure
 * instead.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

/**
 * sticker download handler
 *
 */
class PackageTaskHandler extends Handler {

    final PackageDownloadTask task;

    PackageTaskHandler(PackageDownloadTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // one file of the sticker downloaded successfully
            case 8:
                // Observers hear of every finished file, even when the state check below skips the
                // counting.
                TaskObservable.getInstance().notifyTaskChanged(task);

                // Locks on the task so the state check and its update happen together; results are
                // ignored once the state leaves DOWNLOADING.
                synchronized (task) {
                    if (task.state
                            .equals(DownloadTask.DownloadState.DOWNLOADING)) {
                        task.setProgress(task.getProgress() + 1);
                        // With a total of 7, the seventh success saves the package and its emoji
                        // paths, resets the stored state and sends 10.
                        if (task.getProgress() == task.getTotal()) {
                            PackageDownloadTask.saveEmojiPackage(task.getEmojiPackage(),
                                    MelinkSdkHolder.getInstance().getContext());
                            EmojiPreferences.getInstance().setPackageDownState(task.getEmojiPackage().getGuid(), "nomal");
                            task.state = DownloadTask.DownloadState.DONE;
                            TaskObservable.getInstance().notifyTaskChanged(task);
                            task.sendMessage(task, 10);
                        }
                    }
                }
                break;
            // Sticker download fail.
            case 9:
                synchronized (task) {
                    // Only the first failure acts: it sets FAIL, so later results are ignored and
                    // 14 is sent once.
                    if (task.state.equals(DownloadTask.DownloadState.DOWNLOADING)) {
                        EmojiPreferences.getInstance().setPackageDownState(task.getEmojiPackage().getGuid(), "nomal");
                        task.state = DownloadTask.DownloadState.FAIL;
                        TaskObservable.getInstance().notifyTaskChanged(task);
                        task.sendMessage(task, 14);
                    }
                }
                break;
        }
    }

}
