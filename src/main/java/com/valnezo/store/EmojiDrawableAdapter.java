/*
 * Adapts the store's unicode emoji drawable provider to IndexedDrawableProvider, looking drawables
 * up by code point and returning null when no provider was given.
 */
package com.valnezo.store;

import android.graphics.drawable.Drawable;

import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiDrawableProvider;
import com.ixdetec.bqmmsdk.emoji.IndexedDrawableProvider;

class EmojiDrawableAdapter implements IndexedDrawableProvider {

    private DTStoreUnicodeEmojiDrawableProvider provider;

    EmojiDrawableAdapter(DTStoreUnicodeEmojiDrawableProvider valnezoEmojiDrawableProvider) {
        provider = valnezoEmojiDrawableProvider;
    }

    @Override
    public Drawable getDrawable(int codePoint) {
        if (provider != null) {
            return provider.getDrawableFromCodePoint(codePoint);
        }
        return null;
    }
}
