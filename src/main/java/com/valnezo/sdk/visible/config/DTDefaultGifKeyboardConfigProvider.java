package com.valnezo.sdk.visible.config;

import android.graphics.Typeface;

/**
 * 默认的图片键盘显示配置：浅灰圆角搜索框，白底灰边热词。
 */
public class DTDefaultGifKeyboardConfigProvider implements DTGifKeyboardConfigProvider {

    @Override
    public float searchTextBorderRadiusDp() {
        return 4;
    }

    @Override
    public float searchTextBorderWidthDp() {
        return 0;
    }

    @Override
    public int searchTextBackgroundColor() {
        return 0xfff2f2f2;
    }

    @Override
    public int searchTextBorderColor() {
        return 0xffdddddd;
    }

    @Override
    public int searchTextColor() {
        return 0xff333333;
    }

    @Override
    public Typeface searchTextTypeface() {
        return Typeface.DEFAULT;
    }

    @Override
    public int hotKeywordBackgroundColor() {
        return 0xffffffff;
    }

    @Override
    public int hotKeywordBorderColor() {
        return 0xffdddddd;
    }

    @Override
    public float hotKeywordBorderWidthDp() {
        return 1;
    }

    @Override
    public float hotKeywordBorderRadiusDp() {
        return 14;
    }

    @Override
    public Typeface hotKeywordTypeface() {
        return Typeface.DEFAULT;
    }

    @Override
    public int hotKeywordColor() {
        return 0xff666666;
    }
}
