package com.ixdetec.bqmmsdk.resources;

import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.cache.EmojiJsonUtils;
import com.ixdetec.bqmmsdk.cache.EmojiListCallback;

import java.util.List;

/**
 * 表情取回后把文字与表情交给 EmojiTextView（消息 112，失败时 obj 为 null）
 */
class EmojiLoadCallback implements EmojiListCallback {
    final EmojiTextView view;
    final String content;

    EmojiLoadCallback(EmojiTextView view, String content) {
        this.view = view;
        this.content = content;
    }

    @Override
    public void onSuccess(List<Emoji> emojis) {
        Message msg = view.obtainMessage(112);
        msg.obj = EmojiJsonUtils.splitEmojiText(content, emojis);
        view.getMessageHandler().sendMessage(msg);
    }

    @Override
    public void onError(Exception e) {
        Message msg = view.obtainMessage(112);
        msg.obj = null;
        view.getMessageHandler().sendMessage(msg);
    }
}
