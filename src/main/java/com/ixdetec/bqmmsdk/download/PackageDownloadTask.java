/*
 * Downloads one package file by file: start submits the keyboard icon, the thumbnails and the big
 * images as separate FileDownloader jobs whose results go to this task's PackageTaskHandler. When
 * that handler has counted every file, it calls saveEmojiPackage to store the package and its
 * emojis, then reports through the outer handler given to start. The emoji list must be set before
 * start, either by the caller or by PackageDetailCallback.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.worker.FileDownloader;
import com.ixdetec.bqmmsdk.download.worker.GifProcessTask;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * sticker download task
 */
public class PackageDownloadTask extends DownloadTask implements Serializable {

    private Context context;
    /**
     * Outer handler from start; sendMessage uses it, so it stays null until start runs.
     */
    private Handler handler;

    public PackageDownloadTask() {
        super();
        context = MelinkSdkHolder.getInstance().getContext();
        // File results are counted on the main looper.
        taskHandler = new PackageTaskHandler(this, context.getMainLooper());
    }

    private Handler taskHandler;

    /**
     * Saves the package row, then gives each emoji its thumbnail path (kind 1) and big image path
     * (kind 2) under the package guid before saving it.
     */
    static void saveEmojiPackage(EmojiPackage emojiPackage, Context context) {
        CacheDatabase db = CacheDatabase.getInstance();
        db.saveEmojiPackage(emojiPackage);
        for (int j = 0; j < emojiPackage.getEmojis().size(); j++) {
            Emoji emoji = emojiPackage.getEmojis().get(j);
            emoji.setPathofThumb(FileUtils2.buildEmojiCachePath(context,
                    emojiPackage.getGuid(), emoji.getGuid(),
                    1));
            emoji.setPathofImage(FileUtils2.buildEmojiCachePath(context,
                    emojiPackage.getGuid(), emoji.getGuid(), 2));
            db.saveEmoji(emoji);
        }
    }

    /**
     * Sends the task with code 10 for done or 14 for failed to the outer handler, which is
     * ManagerHandler when DownloadManager2 starts the task.
     */
    final void sendMessage(PackageDownloadTask task, int type) {
        Message message = handler.obtainMessage();
        message.what = type;
        message.obj = task;
        handler.sendMessage(message);
    }

    public void start(Handler outerHandler) {
        handler = outerHandler;
        List<Emoji> emojis = emojiPackage.getEmojis();
        setProgress(0);
        // the keyboard icon, then all thumbnails, then all big images
        setTotal(emojis.size() * 2 + 1);
        for (int i = 0; i < emojis.size() * 2 + 1; i++) {
            List<Runnable> postActions = new ArrayList<Runnable>();
            String url;
            String guid;
            FileDownloader downloadTask;
            // Every file of the package goes to the same directory, built from the package guid.
            File imageCacheDir = PathUtils.getDirectory(MelinkSdkHolder
                    .getInstance().getContext(), getCacheDir(emojiPackage.getGuid()));
            // With 3 emojis, i = 0 is the icon, 1 to 3 are the thumbnails of emojis i - 1, and 4
            // to 6 are the big images of emojis i - 4.
            if (i == 0) {
                String title_url = emojiPackage.getChatIcon();

                downloadTask = new FileDownloader(
                        taskHandler, title_url, imageCacheDir,
                        "title_keyboard_icon.png");
            } else if (i > 0 && i <= emojis.size()) {
                String url_press = emojis.get(i - 1).getThumbail();
                guid = emojis.get(i - 1).getGuid();
                String name_press = "THUMB_" + emojis.get(i - 1).getGuid()
                        + ".png";

                downloadTask = new FileDownloader(
                        taskHandler, url_press, imageCacheDir,
                        name_press);
            } else {
                url = emojis.get(i - 1 - emojis.size()).getMainImage();
                guid = emojis.get(i - 1 - emojis.size()).getGuid();
                String name_normal = "IMAGE_"
                        + emojis.get(i - 1 - emojis.size()).getGuid() + ".gif";
                downloadTask = new FileDownloader(
                        taskHandler, url, imageCacheDir,
                        name_normal);
                // Only big images get a GIF step; the icon and the thumbnails have no post action.
                postActions.add(new GifProcessTask(guid, emojiPackage
                        .getGuid()));
            }
            downloadTask.setPostActions(postActions);
            DownloadExecutor.getInstance().submit(downloadTask);
        }
    }

    private String getCacheDir(String packageId) {
        String cacheDir = "mmemoji_cache" + File.separator + packageId;
        return cacheDir;
    }

}
