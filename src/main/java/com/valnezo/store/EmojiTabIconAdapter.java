/*
 * Adapts the store's emoji tab icon provider to DrawableProvider, returning its icon, or null when
 * no provider was given.
 */
package com.valnezo.store;

import android.graphics.drawable.Drawable;

import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiTabIconProvider;
import com.ixdetec.bqmmsdk.emoji.DrawableProvider;

class EmojiTabIconAdapter implements DrawableProvider {

    private DTStoreUnicodeEmojiTabIconProvider provider;

    EmojiTabIconAdapter(DTStoreUnicodeEmojiTabIconProvider valnezoEmojiTabIconProvider) {
        provider = valnezoEmojiTabIconProvider;
    }

    @Override
    public Drawable getDrawable() {
        if (provider != null) {
            return provider.getIcon();
        }
        return null;
    }
}
