package com.valnezo.store.visible.config;

/**
 * 收藏管理界面的默认配置。
 */
public class DTStoreDefaultCollectionManagerConfigProvider implements DTStoreCollectionManagerConfigProvider {
    @Override
    public int moveToTopButtonTextColor() {
        return 0xFF1AC6DF;
    }

    @Override
    public int deleteButtonTextColor() {
        return 0xFFFF3B30;
    }
}
