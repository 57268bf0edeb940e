/*
 * Builds a centered vertical error panel with an asset image, a network-error message and a retry
 * button. A name-to-id map is stored as the root's tag, so callers can find the button and attach
 * retry handling. Colours, text sizes and strings come from keyed ResourceValues lookups, each
 * call given an inline default argument, and the button background comes from ButtonDrawables.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

import java.util.HashMap;
import java.util.Map;

public class FailedLoadLayout {
    public static View createFailedLoadView(Context context) {
        Map<String, Integer> ids = new HashMap<String, Integer>();
        LinearLayout view = new LinearLayout(context);
        // Ids in the 0x10000000 range are recorded under the lowercase names that callers pass to
        // the map.
        view.setId(0x10000001); ids.put("failedloadlayout", 0x10000001);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        view.setGravity(Gravity.CENTER);
        view.setOrientation(LinearLayout.VERTICAL);

        {
            ImageView imageView = new ImageView(context);
            imageView.setId(0x10000002); ids.put("failedimage", 0x10000002);

            // The image is fixed at 120 by 90 dp, converted to pixels.
            imageView.setLayoutParams(new LinearLayout.LayoutParams
                    (DensityUtils.dp2px(120), DensityUtils.dp2px(90)));
            // The image comes from the app assets through loadAssetDrawable, which yields a
            // drawable with a null bitmap on a read failure instead of throwing.
            imageView.setBackgroundDrawable(ButtonDrawables.loadAssetDrawable("bqmm_failload.png", context));
            view.addView(imageView);
        }

        {
            TextView textView = new TextView(context);
            textView.setId(0x10000003); ids.put("failedtext", 0x10000003);

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.setMargins(DensityUtils.dp2px(5), DensityUtils.dp2px(5), DensityUtils.dp2px(5), DensityUtils.dp2px(5));
            textView.setLayoutParams(layoutParam);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ResourceValues.getColor2("bqmm_shop_network_error_text_color", 0xffbcbcbc));
            // The size is set in pixel units, so the value from getDimensionPixelSize2 is applied
            // without further scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceValues.getDimensionPixelSize2("bqmm_shop_network_error_text_size", 18));
            // The empty Object array means no format arguments are substituted into the string.
            textView.setText(ResourceValues.getString4("bqmm_shop_network_error_text", ResourceKeys.DownloadState.NETWORK_ERROR_TEXT,
                    new Object[0]));
            view.addView(textView);
        }

        {
            Button retry = new Button(context);
            retry.setId(0x10000004); ids.put("failedbutton", 0x10000004);

            // The button has a fixed size of 80 by 45 dp, and its larger 10 dp top margin
            // separates it from the message.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(80),
                    DensityUtils.dp2px(45));
            layoutParams.setMargins(DensityUtils.dp2px(5), DensityUtils.dp2px(10), DensityUtils.dp2px(5), DensityUtils.dp2px(5));
            retry.setLayoutParams(layoutParams);

            retry.setGravity(Gravity.CENTER);
            retry.setTextColor(ResourceValues.getColor2("bqmm_reload_button_text_color", 0xff1ac6df));
            retry.setBackgroundColor(ResourceValues.getColor2("bqmm_reload_button_background_color", 0xffffffff));
            // The reload drawable shows a bordered, rounded outline normally and a translucent
            // blue fill while the button is pressed or focused.
            retry.setBackgroundDrawable(ButtonDrawables.createReloadButtonDrawable(context));
            retry.setText(ResourceValues.getString4("bqmm_reload_button_text", ResourceKeys.DownloadState.RELOAD_BUTTON_TEXT,
                    new Object[0]));
            retry.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceValues.getDimensionPixelSize2("bqmm_reload_button_text_size", 14));
            view.addView(retry);
        }

        view.setTag(ids);
        return view;
    }
}
