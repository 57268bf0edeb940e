/*
 * A white vertical card that stacks a centered square image, a title and a description. The three
 * child views are public final fields, so callers fill in the image and text directly after
 * construction. Sizes go through the DensityUtils small conversions, and the vertical spacing is
 * tied to the description font size.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.DensityUtils;

public class PackageCardView extends LinearLayout {

    public final ImageView imageView;
    public final TextView titleView;
    public final TextView descriptionView;

    public PackageCardView(Context context) {
        super(context);

        this.setBackgroundColor(0xffffffff);
        this.setOrientation(LinearLayout.VERTICAL);

        float fontSize = DensityUtils.dp2pxSmallFloat(12);
        // The gap between children equals the description font size rounded to whole pixels. For
        // example, a converted size of 18.4 px gives an 18 px margin above each child.
        int margin = Math.round(fontSize);

        // image view.
        {
            imageView = new ImageView(context);
            int imageSize = DensityUtils.dp2pxSmall(80);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = margin;
            imageView.setLayoutParams(layoutParams);
            this.addView(imageView);
        }

        // title view.
        {
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2pxSmallFloat(22));
            titleView.setTextColor(0xff333333);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = margin;
            titleView.setLayoutParams(layoutParams);
            this.addView(titleView);
        }

        // description view.
        {
            descriptionView = new TextView(context);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            descriptionView.setTextColor(0xff656565);
            // A minimum of two lines keeps the card height the same when a description is short or
            // empty.
            descriptionView.setMinLines(2);
            int padding = DensityUtils.dp2pxSmall(40);
            // Equal padding on the left and right narrows the text block, so long descriptions
            // wrap inside the card.
            descriptionView.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = DensityUtils.dp2pxSmall(18);
            descriptionView.setLayoutParams(layoutParams);
            this.addView(descriptionView);
        }
    }

    /**
     * Passes the params straight to the superclass without changing them.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

}
