/*
 * Supplies tab bar background colors by resource name; the two literals share RGB bcbcbc and
 * differ only in alpha, 0x22 normal against 0x33 selected.
 */
package com.valnezo.store.theme;

import com.valnezo.store.emojipreview.SelectableIconView;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

/**
 * Color scheme of tab bar buttons.
 */
public class TabColors implements SelectableIconView.ColorPalette {
    @Override
    public int getNormalColor() {
        return ResourceValues.getColor2("bqmm_tab_background_color", 0x22bcbcbc);
    }

    @Override
    public int getSelectedColor() {
        return ResourceValues.getColor2("bqmm_tab_selected_color", 0x33bcbcbc);
    }
}
