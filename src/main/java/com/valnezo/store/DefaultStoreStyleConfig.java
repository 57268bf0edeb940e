package com.valnezo.store;

import com.valnezo.sdk.visible.config.ThemeConfig;
import com.valnezo.store.recommend.StoreStyle;

final class DefaultStoreStyleConfig implements ThemeConfig {
    @Override
    public int getPrimaryColor() {
        return StoreStyle.getStyle().primaryColor;
    }

    @Override
    public int getSecondaryColor() {
        return StoreStyle.getStyle().secondaryColor;
    }

    @Override
    public int getAccentColor() {
        return StoreStyle.getStyle().accentColor;
    }
}
