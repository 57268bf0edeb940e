/*
 * Looks up, by name in the host app's package, the ids of four store drawables and three tip
 * colors, once per init call. Resources.getIdentifier returns 0 for a name that does not exist, so
 * any field can be 0, and ColorResources then falls back to its defaults. getInstance returns null
 * until init has run, and init must come before ColorResources.init.
 */
package com.valnezo.store.recommend;

import android.content.Context;
import android.content.res.Resources;

public class ResourceIds {
    private static ResourceIds instance;
    public final int backIcon;
    public final int settingIcon;
    public final int emojiFailIcon;
    public final int stickerFailIcon;
    public final int tipBackgroundColor;
    public final int tipTextColor1;
    public final int tipTextColor2;

    private ResourceIds(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        backIcon = resources.getIdentifier("dt_store_back", "drawable", packageName);
        settingIcon = resources.getIdentifier("dt_store_setting2x", "drawable", packageName);
        emojiFailIcon = resources.getIdentifier("dt_store_emoji_fail", "drawable", packageName);
        stickerFailIcon = resources.getIdentifier("dt_store_sticker_fail", "drawable", packageName);
        tipBackgroundColor = resources.getIdentifier("bqmm_message_tip_background_color", "color", packageName);
        tipTextColor1 = resources.getIdentifier("bqmm_message_tip_text_color_1", "color", packageName);
        tipTextColor2 = resources.getIdentifier("bqmm_message_tip_text_color_2", "color", packageName);
    }

    public static void init(Context context) {
        instance = new ResourceIds(context);
    }

    public static ResourceIds getInstance() {
        return instance;
    }
}
