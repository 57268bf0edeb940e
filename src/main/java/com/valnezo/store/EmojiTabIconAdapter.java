package com.valnezo.store;

import android.graphics.drawable.Drawable;

import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiTabIconProvider;
import com.ixdetec.bqmmsdk.emoji.unicode.UnicodeEmojiTabIconSource;

class EmojiTabIconAdapter implements UnicodeEmojiTabIconSource {

    private DTStoreUnicodeEmojiTabIconProvider provider;

    EmojiTabIconAdapter(DTStoreUnicodeEmojiTabIconProvider valnezoEmojiTabIconProvider) {
        provider = valnezoEmojiTabIconProvider;
    }

    @Override
    public Drawable getIcon() {
        if (provider != null) {
            return provider.getIcon();
        }
        return null;
    }
}
