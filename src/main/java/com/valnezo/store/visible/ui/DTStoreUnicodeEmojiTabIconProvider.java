package com.valnezo.store.visible.ui;

import android.graphics.drawable.Drawable;

/**
 * 为键盘上 Unicode Emoji 的标签提供图标。
 */
public interface DTStoreUnicodeEmojiTabIconProvider {
    Drawable getIcon();
}
