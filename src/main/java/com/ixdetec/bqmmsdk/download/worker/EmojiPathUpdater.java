package com.ixdetec.bqmmsdk.download.worker;

import android.content.Context;

import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;

/**
 * 文件下载后记下表情的本地路径（1 缩略图，2 大图）并存库
 */
public class EmojiPathUpdater implements Runnable {

    private final Context context;
    private final Emoji emoji;
    private final int type;

    public EmojiPathUpdater(Context context, Emoji emoji, int type) {
        this.context = context;
        this.emoji = emoji;
        this.type = type;
    }

    @Override
    public void run() {
        String path = FileUtils2.buildEmojiCachePath(context, emoji.getPackageId(), emoji.getGuid(), type);
        synchronized (emoji) {
            if (type == 1) {
                emoji.setPathofThumb(path);
            } else {
                emoji.setPathofImage(path);
            }
            CacheDatabase.getInstance().saveEmoji(emoji);
        }
    }
}
