/*
 * Supplies the title bar theme from named resources, each read with a fallback value passed to
 * ResourceValues.
 */
package com.valnezo.store;

import android.content.Context;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.visible.config.Theme;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

final class TitleBarConfig implements Theme {
    final Context c;

    TitleBarConfig(Context i) {
        c = i;
    }

    @Override
    public int getBackgroundColor() {
        return ResourceValues.getColor2("bqmm_titlebar_bg", 0xFF2E2E2E);
    }

    @Override
    public int getTextColor() {
        return ResourceValues.getColor2("bqmm_titletext_tc", 0xFFFFFFFF);
    }

    @Override
    public int getIconSize() {
        // The height is fetched in pixels, with 55 dp converted to pixels as the fallback, then
        // turned back into dp and truncated. At density 2, the fallback gives 110 px, which
        // converts back to 55.
        return (int) DisplayUtils2.pxToDp(c, ResourceValues.getDimensionPixelSize2("bqmm_titlebar_height", DensityUtils.dp2px(55.0F)));
    }

    @Override
    public int getPadding() {
        // Returns the title text size resource, with 19 as the fallback.
        return ResourceValues.getDimensionPixelSize2("bqmm_title_text_size", 19);
    }
}
