package com.valnezo.store.visible.config;

/**
 * 收藏管理界面的配置。
 */
public interface DTStoreCollectionManagerConfigProvider {
    /**
     * "移至前面"按钮的文字颜色
     */
    int moveToTopButtonTextColor();

    /**
     * "删除"按钮的文字颜色
     */
    int deleteButtonTextColor();
}
