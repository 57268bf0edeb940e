/*
 * Builds a vertical, centered error panel in code: a failure image from assets, a message line and
 * a retry button. Each is styled through ResourceValues lookups, and every lookup is given a
 * built-in value next to the resource name. The retry button is public so the host can attach its
 * own click handling. onMeasure makes the width exact, so the panel takes the full width its
 * parent offers.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.ixdetec.bqmmsdk.layout.ButtonDrawables;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

public class NetworkErrorView extends LinearLayout {

    public final Button retryButton;

    public NetworkErrorView(Context context) {
        super(context);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        // 加载失败预览图
        ImageView auditImageView = new ImageView(context);
        auditImageView.setImageDrawable(ButtonDrawables.loadAssetDrawable("bqmm_failload.png", context));
        auditImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Layout params exist only after addView, so width and height are set afterwards; the
        // image spans the width at 90 dp tall.
        addView(auditImageView);
        auditImageView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        auditImageView.getLayoutParams().height = DisplayUtils2.dpToPx(context, 90);

        // 加载失败文本
        TextView auditTextView = new TextView(context);
        auditTextView.setGravity(Gravity.CENTER);
        auditTextView.setTextColor(ResourceValues.getColor2("bqmm_shop_network_error_text_color",
                0xFFBCBCBC));
        // The pixel unit matches the pixel-size value that the lookup returns.
        auditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceValues.getDimensionPixelSize2("bqmm_shop_network_error_text_size", 18));
        auditTextView.setText(ResourceValues.getString4("bqmm_shop_network_error_text",
                ResourceKeys.DownloadState.networkErrorText));
        addView(auditTextView);
        {
            int e = DisplayUtils2.dpToPx(context, 5);
            // The cast works because this view is a LinearLayout, whose addView supplies
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams lp = (LayoutParams) auditTextView.getLayoutParams();
            lp.setMargins(e, e, e, e);
        }

        // 重试按钮
        retryButton = new Button(context);

        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextColor(
                ResourceValues.getColor2("bqmm_reload_button_text_color",
                        0xFF1AC6DF));
        retryButton.setBackgroundColor(ResourceValues.getColor2("bqmm_reload_button_background_color",
                0xFFFFFFFF));
        // Replaces the plain color background set just before, so only this drawable is shown.
        retryButton.setBackgroundDrawable(
                ButtonDrawables.createReloadButtonDrawable(context));
        retryButton.setText(ResourceValues.getString4("bqmm_reload_button_text",
                ResourceKeys.DownloadState.reloadButtonText));
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceValues.getDimensionPixelSize2("bqmm_reload_button_text_size", 14));

        addView(retryButton);
        {
            // The button is 80 by 45 dp, with 10 dp above it and 5 dp on the other sides.
            final LayoutParams lp = (LayoutParams) retryButton.getLayoutParams();
            lp.width = DisplayUtils2.dpToPx(context, 80);
            lp.height = DisplayUtils2.dpToPx(context, 45);
            int e = DisplayUtils2.dpToPx(context, 5);
            lp.setMargins(e, DisplayUtils2.dpToPx(context, 10), e, e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec passes through unchanged, while any width mode becomes exactly the
        // offered size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
