package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valnezo.store.api.EmojiUsageApi;

/**
 * handling the message of download manager
 *
 */
class ManagerHandler extends Handler {

    final DownloadManager2 manager;

    ManagerHandler(DownloadManager2 manager, Looper looper) {
        super(looper);
        this.manager = manager;

    }

    @Override
    public void handleMessage(Message msg) {
        DownloadTask task;
        switch (msg.what) {
            // when the download task of sticker is done, report it, announce the added sticker, and start the next waiting task, if there is one.
            case 10:
                task = (DownloadTask) msg.obj;
                if (!TextUtils.isEmpty(task.getEmojiPackage().getGuid())) {
                    EmojiUsageApi.sendPackageAction(task.getEmojiPackage().getGuid(), "download");
                }
                manager.notifyPackageAdded(task.getEmojiPackage().getGuid(),
                        task.getEmojiPackage());
                manager.onTaskFinished(task);
                break;
            // when the sticker download fails, only start the next waiting task.
            // the sticker isn't added locally, so the add callback isn't fired.
            case 14:
                task = (DownloadTask) msg.obj;
                manager.onTaskFinished(task);
                break;
            // emoji download done
            case 11:
                manager.onEmojiDownloaded((EmojiDownloadTask) msg.obj);
                break;
            // emoji download failed
            case 13:
                EmojiDownloadTask bqTask = (EmojiDownloadTask) msg.obj;
                manager.onEmojiDownloadFailed(bqTask.getGuid2());
                break;
            // web emoji download done
            case 16:
                WebEmojiDownloadTask task3 = (WebEmojiDownloadTask) msg.obj;
                manager.onWebEmojiDownloaded(task3);
                break;
            // web emoji download failed
            case 17:
                WebEmojiDownloadTask task4 = (WebEmojiDownloadTask) msg.obj;
                manager.onWebEmojiDownloadFailed(task4.getGuid3());
                break;

            default:
                break;
        }
    }
}
