package com.valnezo.store.visible.ui;

import android.graphics.drawable.Drawable;

/**
 * 为 Unicode Emoji 提供图片。
 */
public interface DTStoreUnicodeEmojiDrawableProvider {
    /**
     * @param codePoint emoji 的码点
     * @return 对应的图片，null 表示使用系统字体显示
     */
    Drawable getDrawableFromCodePoint(int codePoint);
}
