/*
 * Starts emoji downloads. Each public method builds a task object, seeds it and hands it to the
 * shared DownloadManager2 singleton. Package and zip downloads then announce the new task through
 * the TaskObservable singleton, so observers added with addDownloadObserver see it in the
 * DOWNLOADING state at progress 0. Emoji and web-emoji downloads send no such notice and report
 * only through the callback they are given. The manager keeps no state besides its lazily created
 * instance.
 */
package com.ixdetec.bqmmsdk.image;

import com.valnezo.store.data.emoji.EmojiPackageInfo;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmsdk.cache.ErrorCallback;
import com.ixdetec.bqmmsdk.cache.WebEmojiCallback;
import com.ixdetec.bqmmsdk.download.DownloadManager2;
import com.ixdetec.bqmmsdk.download.DownloadTask;
import com.ixdetec.bqmmsdk.download.EmojiDownloadTask;
import com.ixdetec.bqmmsdk.download.PackageDownloadTask;
import com.ixdetec.bqmmsdk.download.TaskObservable;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.ixdetec.bqmmsdk.download.WebEmojiDownloadTask;
import com.ixdetec.bqmmsdk.download.ZipDownloadTask;

import java.util.List;

public class BqmmEventManager  {
    private static BqmmEventManager instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized BqmmEventManager getInstance()
    {
        if (instance == null) {
            instance = new BqmmEventManager();
        }
        return instance;
    }

    public void addDownloadObserver(TaskObserver observer) {
        TaskObservable.getInstance().addObserver(observer);
    }

    public void removeDownloadObserver(TaskObserver observer) {
        TaskObservable.getInstance().deleteObserver(observer);
    }

    public void startDownload(EmojiPackage emojiPackage) {
        PackageDownloadTask mTask = new PackageDownloadTask();
        mTask.setEmojiPackage(emojiPackage);
        mTask.setProgress(0.0F);
        mTask.state = DownloadTask.DownloadState.DOWNLOADING;
        // The total is set only when the package lists emojis; for example, 10 emojis give 10 * 2
        // + 1 = 21. With a null or empty list, the total keeps whatever value the task starts
        // with.
        if (emojiPackage.getEmojis() != null && emojiPackage.getEmojis().size() != 0) {
            mTask.setTotal(emojiPackage.getEmojis().size() * 2 + 1);
        }
        DownloadManager2.getInstance().download(mTask);
        // Observers are notified after the task is queued, and the first state they see is
        // DOWNLOADING at progress 0.
        TaskObservable.getInstance().notifyTaskChanged(mTask);
    }
    
    /**
     * Unlike the EmojiPackage overload, this one converts the info object and never sets a total,
     * whatever the emoji count.
     */
    public void startDownload(EmojiPackageInfo package1) {
        PackageDownloadTask mTask = new PackageDownloadTask();
        mTask.setEmojiPackage(package1.toEmojiPackage());
        mTask.setProgress(0.0F);
        mTask.state = DownloadTask.DownloadState.DOWNLOADING;
        DownloadManager2.getInstance().download(mTask);
        TaskObservable.getInstance().notifyTaskChanged(mTask);
    }

    public void startUpdate(EmojiPackage emojiPackage){
        ZipDownloadTask downloadTask = new ZipDownloadTask();
        downloadTask.setEmojiPackage(emojiPackage);
        downloadTask.setProgress(0.0F);
        downloadTask.state = DownloadTask.DownloadState.DOWNLOADING;
        // A zip update counts as a single unit of work, so its total is fixed at 1.
        downloadTask.setTotal(1.0F);
        DownloadManager2.getInstance().downloadZip(downloadTask);
        TaskObservable.getInstance().notifyTaskChanged(downloadTask);
    }

    public void downloadEmojis(List<Emoji> emojis, ErrorCallback callback) {
        EmojiDownloadTask downloadTask = new EmojiDownloadTask();
        downloadTask.setEmojis(emojis);
        // The guid comes from the task's own hash code, so it is never empty; this kind of
        // download sends no observer notification.
        downloadTask.setGuid(String.valueOf(downloadTask.hashCode()));
        DownloadManager2.getInstance().downloadEmoji(downloadTask, callback);
    }
    
    /**
     * 下载WebEmoji
     * @param emojis
     * @param callback
     */
    public void downloadWebEmojis(List<WebEmoji> emojis, WebEmojiCallback callback) {
    	// Follows the same steps as downloadEmojis, but the task and the callback are the
    	// web-emoji types.
    	WebEmojiDownloadTask downloadTask = new WebEmojiDownloadTask();
        downloadTask.setEmojis(emojis);
        downloadTask.setGuid(String.valueOf(downloadTask.hashCode()));
        DownloadManager2.getInstance().downloadWebEmoji(downloadTask, callback);
    }
    
}
