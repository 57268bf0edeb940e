package com.ixdetec.bqmmsdk.download.worker;

import android.content.Context;

import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.bean.WebEmoji;

/**
 * 文件下载后记下网络表情的本地路径（1 静图，2 动图）
 */
public class WebEmojiPathUpdater implements Runnable {

    private final Context context;
    private final WebEmoji emoji;
    private final int type;

    public WebEmojiPathUpdater(Context context, WebEmoji emoji, int type) {
        this.context = context;
        this.emoji = emoji;
        this.type = type;
    }

    @Override
    public void run() {
        String path = FileUtils2.buildEmojiCachePath(context, emoji.getPackageId(), emoji.getGuid(), type);
        if (type == 1) {
            emoji.setPathofThumb(path);
        } else {
            emoji.setPathofImage(path);
        }
    }
}
