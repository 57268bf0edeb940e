/*
 * Keeps one shared manager that starts package, zip, emoji and web emoji downloads and passes
 * their results on to callers and listeners. Package and zip tasks are tracked in a map keyed by
 * package guid. While two are tracked, new ones wait in a FIFO queue, and each finish starts at
 * most one waiting task. Emoji and web emoji tasks skip the limit; their callbacks are parked in
 * maps keyed by task guid until ManagerHandler relays the result message. A package without an
 * emoji list first has its detail fetched, and that fetch already counts against the limit.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valnezo.store.broadcast.LocalBroadcaster;
import com.valnezo.store.api.PackageApi;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.cache.ErrorCallback;
import com.ixdetec.bqmmsdk.cache.WebEmojiCallback;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs the downloads of sticker packages ({@linkplain DownloadTask}), of
 * single emojis and of web emojis.
 *
 * At most two package downloads run at once, the rest wait in a queue.
 *
 */
public class DownloadManager2 {

    /**
     * Created by the first getInstance call; isBusy reads it without creating it.
     */
    private static DownloadManager2 instance;
    /**
     * Application context from the SDK holder, used for the handler's looper and the local
     * broadcaster.
     */
    private static Context context;
    /**
     * Fetched again on every notifyPackageAdded call.
     */
    private LocalBroadcaster packageStore;

    /**
     * Package and zip tasks counted against the limit of two, keyed by package guid; a second task
     * with the same guid replaces the first entry, so the size does not grow.
     */
    private HashMap<String, DownloadTask> runningTasks = new HashMap<String, DownloadTask>();
    /**
     * Tasks submitted while two were tracked; onTaskFinished polls them one at a time, oldest
     * first.
     */
    private LinkedBlockingDeque<DownloadTask> waitingQueue = new LinkedBlockingDeque<DownloadTask>();

    /**
     * Callbacks of pending emoji tasks, keyed by task guid; a later task with the same guid
     * replaces the earlier callback.
     */
    private HashMap<String, ErrorCallback> emojiCallbacks = new HashMap<String, ErrorCallback>();
    private HashMap<String, WebEmojiCallback> gifCallbacks = new HashMap<String, WebEmojiCallback>();

    /**
     * Field initializers run inside the constructor, so getInstance must assign context before
     * calling new, or getMainLooper would be called on null.
     */
    Handler handler = new ManagerHandler(this, context.getMainLooper());

    /**
     * Synchronized so two threads cannot both see null and build two managers.
     */
    public synchronized static DownloadManager2 getInstance() {
        if (instance == null) {
            context = MelinkSdkHolder.getInstance().getContext();
            instance = new DownloadManager2();
        }
        return instance;
    }

    /** 有表情包正在下载 */
    public static synchronized boolean isBusy() {
        // Counts package and zip tasks only, including one still waiting for its detail; emoji
        // downloads are never put in runningTasks.
        return instance != null && instance.runningTasks.size() > 0;
    }

    /**
     * Reached by message after a package or zip ends, and called directly by PackageDetailCallback
     * when a detail fetch fails.
     */
    void onTaskFinished(DownloadTask task) {
        if (runningTasks.size() > 0 && runningTasks.containsKey(task.getEmojiPackage().getGuid())) {
            runningTasks.remove(task.getEmojiPackage().getGuid());
        }
        // Only one waiting task is started per finish, matching the one slot the removal above
        // frees.
        DownloadTask nextTask = waitingQueue.poll();
        if (nextTask != null) {
            if (nextTask instanceof PackageDownloadTask) {
                if (nextTask.getEmojiPackage().getEmojis() == null
                        || nextTask.getEmojiPackage().getEmojis().size() == 0) {
                    this.registerTask((PackageDownloadTask) nextTask);
                } else {
                    runningTasks.put(nextTask.getEmojiPackage().getGuid(), nextTask);
                    ((PackageDownloadTask) nextTask).start(handler);
                }

            } else if (nextTask instanceof ZipDownloadTask) {
                this.downloadZip((ZipDownloadTask) nextTask);
            }
        }
    }

    void onEmojiDownloaded(EmojiDownloadTask task) {
        // The callback is taken out of the map, so it is called once and not kept after the
        // download ends.
        ErrorCallback callback = emojiCallbacks.remove(task.getGuid2());
        callback.onDownloaded(task.getEmojis());
    }

    void onEmojiDownloadFailed(String gif) {
        ErrorCallback callback = emojiCallbacks.remove(gif);
        callback.onError(new Exception("BQMM emoji download failed."));
    }

    void onWebEmojiDownloaded(WebEmojiDownloadTask task) {
        WebEmojiCallback callback = gifCallbacks.remove(task.getGuid3());
        callback.onDownloaded(task.getEmojis());
    }

    void onWebEmojiDownloadFailed(String gif) {
        WebEmojiCallback callback = gifCallbacks.remove(gif);
        callback.onError(new Exception("BQMM gif download failed."));

    }

    public void download(PackageDownloadTask task) {
        // The stored state is set before the task may be queued, so a waiting package already
        // reads as downloading.
        EmojiPreferences.getInstance().setPackageDownState(task.getEmojiPackage().getGuid(), "downloading");
        // With two running, a third package waits here until one of them finishes.
        if (runningTasks.size() >= 2) {
            waitingQueue.offer(task);
        } else {
            // without the emoji list the package detail has to be loaded first
            if (task.getEmojiPackage().getEmojis() == null
                    || task.getEmojiPackage().getEmojis().size() == 0) {
                this.registerTask(task);
            } else {
                runningTasks.put(task.getEmojiPackage().getGuid(), task);
                task.start(handler);
            }
        }
    }

    public void downloadEmoji(EmojiDownloadTask task, ErrorCallback callback) {
        // The callback must be in the map before start, because the result message finds it by
        // this guid.
        emojiCallbacks.put(task.getGuid2(), callback);
        task.start(handler);
    }

    public void downloadWebEmoji(WebEmojiDownloadTask task, WebEmojiCallback callback) {
        gifCallbacks.put(task.getGuid3(), callback);
        task.start(handler);
    }

    public void downloadZip(ZipDownloadTask task) {
        // Same limit of two as package downloads; zip tasks share runningTasks and the waiting
        // queue with them.
        if (runningTasks.size() >= 2) {
            waitingQueue.offer(task);
        } else {
            runningTasks.put(task.getEmojiPackage().getGuid(), task);
            task.start(handler);
        }
    }

    /**
     * Sends a local broadcast telling listeners that the package with this guid was added, with
     * the package itself attached.
     */
    protected void notifyPackageAdded(String guid, EmojiPackage emojiPackage) {
        packageStore = LocalBroadcaster.getInstance(context);
        Intent intent = new Intent("notification_package");
        intent.putExtra("notification_package", "1");
        intent.putExtra("packagechange_action", "packagechange_action_add");
        intent.putExtra("packagechange_content", guid);
        intent.putExtra("packagechange_package", emojiPackage);
        packageStore.sendBroadcast(intent);
    }

    /**
     * The task goes into runningTasks while its detail loads, so the pending fetch holds one of
     * the two slots.
     */
    private void registerTask(PackageDownloadTask task) {
        fetchPackageDetail(task);
        runningTasks.put(task.getEmojiPackage().getGuid(), task);
    }

    /**
     * The answer goes to PackageDetailCallback, which starts the task or passes the failure to
     * onTaskFinished.
     */
    private void fetchPackageDetail(PackageDownloadTask task) {
        new PackageApi().loadPackage(task.getEmojiPackage().getGuid(),
                new PackageDetailCallback(this, task));
    }

}
