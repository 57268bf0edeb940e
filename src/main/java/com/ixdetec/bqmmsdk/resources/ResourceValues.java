/*
 * Looks up strings, colours, dimensions and drawables by resource name through the SDK's stored
 * Context. When a name cannot be resolved, it returns a default supplied by the caller. The lookup
 * methods catch only ClassNotFoundException and Resources.NotFoundException and turn those into
 * the default. getDefaultColor adds a second fallback, read by reflection from DefaultResValues.
 */
package com.ixdetec.bqmmsdk.resources;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.cache.LanguageUtil;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.resourceutil.DefaultResValues;
import com.ixdetec.bqmmsdk.resourceutil.ResourceLookup;

import java.util.Locale;

public class ResourceValues {
    /**
     * resource type is string
     */
    public static String getString4(String name, String formatDefault, Object... formatArgs) {
        Context context = MelinkSdkHolder.getInstance().getContext();
        int resId;
        try {
            // For English, the resource with an "_en" suffix is used instead, such as
            // bqmm_downloaded_en.
            if ("English".equals(LanguageUtil.getLanguage())) {
                resId = ResourceLookup.getResourceId(context, "string", name + "_en");
            } else {
                resId = ResourceLookup.getResourceId(context, "string", name);
            }
            return context.getResources().getString(resId, formatArgs);
        } catch (ClassNotFoundException | Resources.NotFoundException e) {
            Logger.log("String \"" + name + "\" was not found among resources. Using default value.");
            // The default is formatted with the same arguments in the device locale: " %s %%" with
            // 37 gives " 37 %".
            return String.format(
                    context.getResources().getConfiguration().locale,
                    formatDefault,
                    formatArgs
            );
        }
    }

    /**
     * resource type is color
     */
    public static int getDefaultColor(String colorName) {
        int defaultValue = 0;
        try {
            // Reads the static int field named DEFAULT_COLOR_ plus the upper-cased name
            // ("text_main" becomes DEFAULT_COLOR_TEXT_MAIN) and uses it only as the fallback for
            // the real resource lookup.
            defaultValue = DefaultResValues.class
                    .getDeclaredField("DEFAULT_COLOR_" + colorName.toUpperCase(Locale.ROOT))
                    .getInt(null);
            return getColor2(colorName, defaultValue);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            // Without a matching field the result is 0x00000000, fully transparent, and the
            // resource is never looked up.
            defaultValue = 0x00000000;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // An inaccessible field gives opaque black instead.
            defaultValue = 0xFF000000;
        }
        return defaultValue;
    }
    /**
     * Returns the named colour resource, or defaultValue when it cannot be found.
     */
    public static int getColor2(String colorName, int defaultValue) {
        Context context = MelinkSdkHolder.getInstance().getContext();
        int resid;
        int color;
        try {
            resid = ResourceLookup.getResourceId(context, "color", colorName);
            color = context.getResources().getColor(resid);
            return color;
        } catch (ClassNotFoundException | Resources.NotFoundException e) {
            Logger.log("Color \"" + colorName + "\" was not found among resources. Using default value.");
            return defaultValue;
        }
    }

    /**
     * resource type is dimensions
     */
    public static int getDimensionPixelSize2(String dimenName, int defaultValue) {
        Context context = MelinkSdkHolder.getInstance().getContext();
        int dimenResid;
        int dimenPixelSize;
        try {
            dimenResid = ResourceLookup.getResourceId(context, "dimen", dimenName);
            dimenPixelSize = context.getResources().getDimensionPixelSize(dimenResid);
            return dimenPixelSize;
        } catch (ClassNotFoundException | Resources.NotFoundException e) {
            Logger.log("Dimension \"" + dimenName + "\" was not found among resources. Using default value.");
            return defaultValue;
        }
    }

    /**
     * resource type is drawable.
     */
    public static Drawable getDrawable3(String drawableName, Drawable defaultValue) {
        Context context = MelinkSdkHolder.getInstance().getContext();
        try {
            int drawableResid = ResourceLookup.getResourceId(context, "drawable", drawableName);
            // Context.getDrawable exists from API 21; older versions use the deprecated
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return loadDrawable(context, drawableResid);
            } else {
                return loadDrawableLegacy(context, drawableResid);
            }
        } catch (ClassNotFoundException | Resources.NotFoundException e) {
            e.printStackTrace();
            // A missing drawable returns the caller's default, which may be null.
            return defaultValue;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable loadDrawable(Context context, int resid) {
        return context.getDrawable(resid);
    }

    @SuppressWarnings("deprecation")
    private static Drawable loadDrawableLegacy(Context context, int resid) {
        return context.getResources().getDrawable(resid);
    }
}
