/*
 * Turns the emoticon lookup response into ErrorCallback calls. A received list is converted item
 * by item to Emoji and passed to BqmmEventManager, which downloads the items and reports to the
 * callback. A null list reports an empty result at once, and a failure becomes an exception
 * carrying the code and message.
 */
package com.ixdetec.bqmmsdk.image2;

import com.valnezo.store.net.ErrorAwareCallback;
import com.valnezo.store.model.Emoticon;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.cache.ErrorCallback;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;

import java.util.ArrayList;
import java.util.List;

final class EmojiFetchCallback extends ErrorAwareCallback<List<Emoticon>> {

    final ErrorCallback callback;

    EmojiFetchCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onData(Object data, long requestTime) {
        List<Emoticon> emoticons = (List<Emoticon>) data;
        List<Emoji> result = new ArrayList<>();
        if (emoticons != null) {
            // 先循环转制,,
            for (Emoticon item : emoticons) {
                result.add(EmojiConverter.toEmoji(item));
            }
            // 异步去下载到本地，callback有表情 + 本地资源
            BqmmEventManager.getInstance().downloadEmojis(result, callback);
        } else {
            callback.onDownloaded(result);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // Example: code 404 with message "not found" gives the exception text "404 not found".
        callback.onError(new Exception(code + " " + message));
    }
}
