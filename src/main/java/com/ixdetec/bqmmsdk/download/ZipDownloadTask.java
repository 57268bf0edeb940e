/*
 * Downloads a whole package as one zip into its cache directory and unpacks it with a
 * DecompressTask attached to the download. Both steps report to this task's ZipTaskHandler, which
 * counts finished steps against the total and retries failures through retryDownload. The outer
 * handler given to start receives the final done or failed message.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.worker.DecompressTask;
import com.ixdetec.bqmmsdk.download.worker.FileDownloader;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * sticker download, the whole package is downloaded as one zip file and
 * decompressed into the package cache.
 *
 */
public class ZipDownloadTask extends DownloadTask {

    private Context context;
    private Handler handler;
    /**
     * Retries made so far; nothing here resets it, so it counts across every retry of this task.
     */
    private int retryCount = 0;

    public ZipDownloadTask() {
        super();
        context = MelinkSdkHolder.getInstance().getContext();
        taskHandler = new ZipTaskHandler(this, context.getMainLooper());
    }

    private Handler taskHandler;

    /**
     * Stores only the package row; no emoji paths are written here.
     */
    static void persistPackage(EmojiPackage emojiPackage) {
        CacheDatabase db = CacheDatabase.getInstance();
        db.saveEmojiPackage(emojiPackage);
    }

    final void sendMessage(ZipDownloadTask task, int type) {
        Message message = handler.obtainMessage();
        message.what = type;
        message.obj = task;
        handler.sendMessage(message);
    }

    public void start(Handler outerHanlder) {
        handler = outerHanlder;
        File cacheDir = PathUtils.getDirectory(MelinkSdkHolder
                .getInstance().getContext(), getCacheDir(emojiPackage.getGuid()));
        // The current time is appended, so each attempt, retries included, requests a distinct
        // URL.
        String url = "http://sdk.static.example/" + getEmojiPackage().getGuid() + ".zip?timestamp=" + System.currentTimeMillis();

        long cacheSize = PathUtils.getSize(cacheDir);
        // clear the package cache once it grows over 20 MB
        if (cacheSize > 20 * 1024 * 1024) {
            Logger.log(cacheDir + " size has exceed limit." + cacheSize);
            PathUtils.delete(cacheDir, false);
        }
        String filename = getEmojiPackage().getGuid() + ".zip";
        FileDownloader downloadTask = new FileDownloader(
                taskHandler, url, cacheDir, filename);

        // Decompression is attached as the download's post action and reports to the same handler.
        DecompressTask decompressTask = new DecompressTask(
                taskHandler, cacheDir, getEmojiPackage().getGuid());
        List<Runnable> postActions = new ArrayList<Runnable>();
        postActions.add(decompressTask);
        downloadTask.setPostActions(postActions);
        DownloadExecutor.getInstance().submit(downloadTask);
    }

    void retryDownload(File packageCache) {
        // Retries while the count is 0, 1 or 2, so the fourth failure gives up: it deletes the
        // file and sends 14 to the outer handler.
        if (retryCount <= 2) {
            retryCount++;
            // The file from the failed attempt is removed before start runs again with the same
            // outer handler.
            packageCache.delete();
            start(handler);
        } else {
            packageCache.delete();
            sendMessage(this, 14);
        }
    }

    private String getCacheDir(String packageId) {
        String cacheDir = "mmemoji_cache" + File.separator + packageId;
        return cacheDir;
    }

}
