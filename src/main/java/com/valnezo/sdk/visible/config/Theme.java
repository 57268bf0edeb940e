package com.valnezo.sdk.visible.config;

/**
 * 标题栏显示设置。
 */
public interface Theme {
    int getBackgroundColor();

    int getTextColor();

    /**
     * 标题栏高度（dp）。
     */
    int getIconSize();

    /**
     * 标题文字大小（sp）。
     */
    int getPadding();
}
