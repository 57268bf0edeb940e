package com.ixdetec.bqmmsdk.resources;

import android.os.Message;

import com.ixdetec.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmsdk.cache.WebEmojiCallback;

import java.util.List;

/**
 * 网络表情下载后交给 EmojiTextView（消息 114，失败时 obj 为 null）
 */
class WebLoadCallback implements WebEmojiCallback {
    final EmojiTextView view;

    WebLoadCallback(EmojiTextView view) {
        this.view = view;
    }

    @Override
    public void onDownloaded(List<WebEmoji> emojis) {
        Message msg = view.obtainMessage(114);
        msg.obj = emojis != null && emojis.size() > 0 ? emojis.get(0) : null;
        view.getMessageHandler().sendMessage(msg);
    }

    @Override
    public void onError(Exception e) {
        Message msg = view.obtainMessage(114);
        msg.obj = null;
        view.getMessageHandler().sendMessage(msg);
    }
}
