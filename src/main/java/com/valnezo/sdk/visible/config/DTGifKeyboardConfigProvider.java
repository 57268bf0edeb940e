package com.valnezo.sdk.visible.config;

import android.graphics.Typeface;

/**
 * 图片键盘（搜索框与热词）的显示配置。
 */
public interface DTGifKeyboardConfigProvider {
    float searchTextBorderRadiusDp();

    float searchTextBorderWidthDp();

    int searchTextBackgroundColor();

    int searchTextBorderColor();

    int searchTextColor();

    Typeface searchTextTypeface();

    int hotKeywordBackgroundColor();

    int hotKeywordBorderColor();

    float hotKeywordBorderWidthDp();

    float hotKeywordBorderRadiusDp();

    Typeface hotKeywordTypeface();

    int hotKeywordColor();
}
