package com.valnezo.sdk.visible.config;

/**
 * 推广标签的默认颜色：半透明黑底，白色主文字，浅灰副文字。
 */
public class ThemeDefaults implements ThemeConfig {

    @Override
    public int getBackgroundColor() {
        return 0xcc000000;
    }

    @Override
    public int getPrimaryTextColor() {
        return 0xffffffff;
    }

    @Override
    public int getSecondaryTextColor() {
        return 0xffcccccc;
    }
}
