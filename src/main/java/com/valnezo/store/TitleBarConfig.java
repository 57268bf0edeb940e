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
    public int getTitleBarColor() {
        return ResourceValues.getColor("bqmm_titlebar_bg", 0xFF2E2E2E);
    }

    @Override
    public int getTitleTextColor() {
        return ResourceValues.getColor("bqmm_titletext_tc", 0xFFFFFFFF);
    }

    @Override
    public int getTitleBarHeight() {
        return (int) DisplayUtils2.dpToPx(c, ResourceValues.getDimen("bqmm_titlebar_height", DensityUtils.dp2px(55.0F)));
    }

    @Override
    public int getTitleTextSize() {
        return (int) DisplayUtils2.dpToPx(c, ResourceValues.getDimen("bqmm_title_text_size", 19));
    }
}
