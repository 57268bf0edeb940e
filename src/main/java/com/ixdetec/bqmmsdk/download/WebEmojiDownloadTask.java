/*
 * Downloads one file per web emoji, outside the package limit of DownloadManager2. start submits
 * each file to the shared executor, and the results go to this task's WebEmojiTaskHandler. That
 * handler counts them and sends a single done or failed message through the outer handler given to
 * start. The message carries the task, and DownloadManager2 finds the caller's callback by its
 * guid.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmsdk.download.worker.FileDownloader;
import com.ixdetec.bqmmsdk.download.worker.GifProcessTask;
import com.ixdetec.bqmmsdk.download.worker.WebEmojiPathUpdater;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handling web expression download task, the file name depends on whether the emoji is animated.
 * there are two cases, thumbnail or the gif.
 *
 */
public class WebEmojiDownloadTask {
    private Context context;
    /**
     * Set by start; sendMessage needs it.
     */
    private Handler handler;

    private String guid;
    private float progress;
    /** 有文件下载失败 */
    boolean failed;
    /**
     * Its size is the number of results WebEmojiTaskHandler waits for.
     */
    List<WebEmoji> emojis;

    public WebEmojiDownloadTask() {
        context = MelinkSdkHolder.getInstance().getContext();
        internalHandler = new WebEmojiTaskHandler(this, context.getMainLooper());
    }

    private Handler internalHandler;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public List<WebEmoji> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<WebEmoji> emojis) {
        this.emojis = emojis;
    }

    public String getGuid3() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Sends code 16 for done or 17 for failed, as chosen by WebEmojiTaskHandler.
     */
    final void sendMessage(WebEmojiDownloadTask task, int type) {
        Message message = handler.obtainMessage();
        message.what = type;
        message.obj = task;
        handler.sendMessage(message);
    }

    public void start(Handler outerHandler) {
        handler = outerHandler;
        List<WebEmoji> emojis = getEmojis();
        // Reset before submitting, since each result adds one.
        setProgress(0);
        for (int i = 0; i < emojis.size(); i++) {
            WebEmoji emoji = emojis.get(i);
            List<Runnable> postActions = new ArrayList<Runnable>();

            String guid = emojis.get(i).getGuid();
            String filename;
            // Animated emojis are saved as IMAGE_ plus guid plus .gif, the rest as THUMB_ plus
            // guid plus .png, and both come from the main image URL.
            if (emoji.getIs_animated()) {
                filename = "IMAGE_" + guid + ".gif";
            } else {
                filename = "THUMB_" + emojis.get(i).getGuid() + ".png";
            }
            String url = emojis.get(i).getMainImage();
            String packageId = emojis.get(i).getPackageId();
            File cacheDir = PathUtils.getDirectory(MelinkSdkHolder
                    .getInstance().getContext(), getCacheDir(packageId));
            FileDownloader downloadTask = new FileDownloader(internalHandler, url,
                    cacheDir, filename);

            // Animated files get the GIF step, with a third argument of true, and path kind 2;
            // still images get only the path update with kind 1.
            if (emoji.getIs_animated()) {
                postActions.add(new GifProcessTask(guid, packageId, true));
                postActions
                        .add(new WebEmojiPathUpdater(context, emoji,
                                2));
            } else {
                postActions.add(new WebEmojiPathUpdater(context, emoji,
                        1));
            }
            downloadTask.setPostActions(postActions);
            DownloadExecutor.getInstance().submit(downloadTask);
        }
    }

    /**
     * Same layout as the other tasks, so a web emoji file lands beside the files of its package
     * id.
     */
    private String getCacheDir(String packageId) {
        String cacheDir = "mmemoji_cache" + File.separator + packageId;
        return cacheDir;
    }

}
