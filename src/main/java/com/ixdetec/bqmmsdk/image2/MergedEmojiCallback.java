package com.ixdetec.bqmmsdk.image2;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.cache.EmojiListCallback;
import com.ixdetec.bqmmsdk.cache.ErrorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器取回并下载好的表情与本地表情合并，按原来的码序交给调用方
 */
class MergedEmojiCallback implements ErrorCallback {
    final List<Emoji> localEmojis;
    final EmojiListCallback callback;
    final List<String> decodedCodes;

    MergedEmojiCallback(List<Emoji> localEmojis, EmojiListCallback callback, List<String> decodedCodes) {
        this.localEmojis = localEmojis;
        this.callback = callback;
        this.decodedCodes = decodedCodes;
    }

    @Override
    public void onDownloaded(List<Emoji> emojis) {
        List<Emoji> all = new ArrayList<>(localEmojis);
        if (emojis != null) {
            all.addAll(emojis);
        }
        callback.onSuccess(EmojiLoader.buildEmojiList(decodedCodes, all));
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
