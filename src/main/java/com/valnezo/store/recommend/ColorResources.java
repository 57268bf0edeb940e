/*
 * Resolves the three tip colors once, from the ids in ResourceIds, so ResourceIds.init must run
 * before init here. getInstance returns null until init is called.
 */
package com.valnezo.store.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class ColorResources {
    private static ColorResources instance;
    public final int backgroundColor;
    public final int textColor1;
    public final int textColor2;

    private static int resolveColor(Context context, int i, int fallback) {
        try {
            // Context.getColor exists from API 23; older releases go through Resources.getColor.
            if (Build.VERSION.SDK_INT >= 23) {
                return context.getColor(i);
            } else {
                return context.getResources().getColor(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    private ColorResources(Context context) {
        backgroundColor = resolveColor(context, ResourceIds.getInstance().tipBackgroundColor, 0xFFCBCBCB);
        textColor1 = resolveColor(context, ResourceIds.getInstance().tipTextColor1, Color.WHITE);
        textColor2 = resolveColor(context, ResourceIds.getInstance().tipTextColor2, 0xFFFF0066);
    }

    public static void init(Context context) {
        instance = new ColorResources(context);
    }

    public static ColorResources getInstance() {
        return instance;
    }
}
