package com.valnezo.sdk.visible.config;

/**
 * 推广标签的颜色设置。
 */
public interface ThemeConfig {
    int getBackgroundColor();

    int getPrimaryTextColor();

    int getSecondaryTextColor();
}
