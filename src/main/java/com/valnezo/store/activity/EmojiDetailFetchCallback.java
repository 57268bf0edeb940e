/*
 * Receives a fetched emoticon and converts it into the activity's emoji. If the emoji has a
 * package id, it goes on to load that package; otherwise it reveals the content straight away.
 */
package com.valnezo.store.activity;

import com.valnezo.store.net.ResponseCallback;
import com.valnezo.store.model.Emoticon;
import com.ixdetec.bqmmsdk.image2.EmojiConverter;

class EmojiDetailFetchCallback extends ResponseCallback<Emoticon> {
    final DTStoreEmojiDetailActivity activity;

    EmojiDetailFetchCallback(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(Emoticon data, long total) {
        activity.emoji = EmojiConverter.toEmoji(data);
        if (activity.emoji.getPackageId() != null) {
            activity.loadPackage(activity.emoji.getPackageId());
        } else {
            activity.showContent();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        activity.showContent();
    }
}
