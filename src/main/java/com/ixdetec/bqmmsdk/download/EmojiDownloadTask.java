/*
 * Downloads every file of a list of emojis, outside the package limit. Each file goes to the
 * shared executor as its own FileDownloader, and the result messages go to this task's
 * EmojiTaskHandler. Once every file has reported, that handler sends one done or failed message
 * through the outer handler given to start. DownloadManager2 then finds the caller's callback by
 * this task's guid.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.download.worker.EmojiPathUpdater;
import com.ixdetec.bqmmsdk.download.worker.FileDownloader;
import com.ixdetec.bqmmsdk.download.worker.GifProcessTask;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the thumbnails and the big images of a list of emojis.
 *
 */
public class EmojiDownloadTask {
    private Context context;
    /**
     * Outer handler set by start; sendMessage needs it, so start must run first.
     */
    private Handler handler;

    private String guid;
    private float progress;
    /** 有文件下载失败 */
    boolean failed;
    /**
     * Its size, doubled, is the number of results EmojiTaskHandler waits for.
     */
    List<Emoji> emojis;

    public EmojiDownloadTask() {
        context = MelinkSdkHolder.getInstance().getContext();
        // The handler runs on the main looper, so the counting of results happens on the main
        // thread.
        internalHandler = new EmojiTaskHandler(this, context.getMainLooper());
    }

    private Handler internalHandler;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public List<Emoji> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis = emojis;
    }

    public String getGuid2() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Posts the task itself as the payload with the given code, 11 for done or 13 for failed from
     * EmojiTaskHandler.
     */
    final void sendMessage(EmojiDownloadTask task, int type) {
        Message message = handler.obtainMessage();
        message.what = type;
        message.obj = task;
        handler.sendMessage(message);
    }

    public void start(Handler outerHandler) {
        handler = outerHandler;
        List<Emoji> emojis = getEmojis();
        // Reset before any file is submitted, since each finished file adds one.
        setProgress(0);
        // first all thumbnails, then all big images
        for (int i = 0; i < emojis.size() * 2; i++) {
            List<Runnable> postActions = new ArrayList<Runnable>();
            FileDownloader downloadTask;
            // With 3 emojis, i runs from 0 to 5: 0 to 2 fetch the thumbnails of emojis 0 to 2, and
            // 3 to 5 fetch the big images of emojis i - 3.
            if (i < emojis.size()) {
                String filename = "THUMB_" + emojis.get(i).getGuid() + ".png";
                String url = emojis.get(i).getThumbail();
                String packageId = emojis.get(i).getPackageId();
                File cacheDir = PathUtils.getDirectory(MelinkSdkHolder
                        .getInstance().getContext(), getCacheDir(packageId));
                downloadTask = new FileDownloader(internalHandler,
                        url, cacheDir, filename);
                Emoji image = emojis.get(i);
                // Kind 1 goes with the thumbnail file here and kind 2 with the big image below, so
                // the path update matches the file just fetched.
                postActions.add(new EmojiPathUpdater(context, image,
                        1));
            } else {
                String guid = emojis.get(i - emojis.size()).getGuid();
                String filename = "IMAGE_" + guid + ".gif";
                String url = emojis.get(i - emojis.size()).getMainImage();
                String packageId = emojis.get(i - emojis.size()).getPackageId();
                File cacheDir = PathUtils.getDirectory(MelinkSdkHolder
                        .getInstance().getContext(), getCacheDir(packageId));
                downloadTask = new FileDownloader(internalHandler,
                        url, cacheDir, filename);
                // A big image gets a GIF processing step as well as the path update.
                postActions.add(new GifProcessTask(guid, packageId));
                Emoji image = emojis.get(i - emojis.size());
                postActions
                        .add(new EmojiPathUpdater(context, image, 2));
            }
            downloadTask.setPostActions(postActions);
            DownloadExecutor.getInstance().submit(downloadTask);
        }
    }

    private String getCacheDir(String packageId) {
        // Relative path under the directory PathUtils resolves, mmemoji_cache plus the package id;
        // every file of one package shares it.
        String cacheDir = "mmemoji_cache" + File.separator + packageId;
        return cacheDir;
    }

}
