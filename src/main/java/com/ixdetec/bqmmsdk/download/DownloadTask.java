package com.ixdetec.bqmmsdk.download;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

/**
 * download body, there are two kinds, {@linkplain PackageDownloadTask} and
 * {@linkplain ZipDownloadTask}
 *
 */
public class DownloadTask {

    protected EmojiPackage emojiPackage; // Download target
    public DownloadState state; // the download state

    /**
     * the download progress and total task amount, while progress is equal to
     * total, that means the download process is done.
     */
    private float progress;
    private float total;

    public enum DownloadState {
        WAITING, DOWNLOADING, PAUSE, CANCEL, RESUME, FAIL, DONE
    }

    public EmojiPackage getEmojiPackage() {
        return emojiPackage;
    }

    public void setEmojiPackage(EmojiPackage emojiPackage) {
        this.emojiPackage = emojiPackage;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

}
