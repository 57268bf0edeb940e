/*
 * Supplies the image view theme from the ColorResources singleton, read on each call.
 * StoreManager.init runs ColorResources.init before it installs this theme.
 */
package com.valnezo.store;

import com.valnezo.sdk.visible.config.ThemeConfig;
import com.valnezo.store.recommend.ColorResources;

final class DefaultStoreStyleConfig implements ThemeConfig {
    @Override
    public int getBackgroundColor() {
        return ColorResources.getInstance().backgroundColor;
    }

    @Override
    public int getPrimaryTextColor() {
        return ColorResources.getInstance().textColor1;
    }

    @Override
    public int getSecondaryTextColor() {
        return ColorResources.getInstance().textColor2;
    }
}
