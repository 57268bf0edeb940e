/*
 * Shows a promotion image in a GifImageView with a close button pinned near the top-right corner
 * of the displayed image rather than of the view. Padding is kept in its own fields and applied in
 * onLayout, which stretches the content view over the padded area and then places the close
 * button. loadImage records the image's aspect ratio. layoutCloseButton uses that ratio to work
 * out how far an image fitted and centered in the padded area is inset. setFixedSize overrides
 * measurement once both values are non-negative.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valnezo.sdk.image2.DrawableCompat;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.sdk.widget.player.AssetDrawable;

import java.io.IOException;

public class PromotionView extends ViewGroup {

    public final GifImageView contentView;
    public final View closeButton;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * -1 means unset; onMeasure uses these only when both are at least 0.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;

    private float aspectRatio;

    private final int closeSize;
    private final int closeMarginRight;
    private final int closeMarginTop;

    public PromotionView(Context context) {
        super(context);
        contentView = new GifImageView(context);
        addView(contentView);

        closeButton = new View(context);
        addView(closeButton);
        try {
            // If the asset cannot be read, the close button is left without a background and the
            // view is still built.
            DrawableCompat.setBackground(closeButton, new AssetDrawable(getResources(), "dt_promotion_close.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        closeSize = DisplayUtils2.dpToPx(context, 28);
        closeMarginRight = DisplayUtils2.dpToPx(context, 16);
        closeMarginTop = DisplayUtils2.dpToPx(context, 14);
    }

    public void setFixedSize(int w, int h) {
        fixedWidth = w;
        fixedHeight = h;
    }

    public void loadImage(String path, int imageWidth, int imageHeight, DTOutcomeListener listener) {
        contentView.load(path, imageWidth, imageHeight, listener);
        // Float division; an imageHeight of 0 gives an infinite ratio.
        aspectRatio = (float) imageWidth / imageHeight;
        // Places the close button at once using the current size, because a new ratio moves it.
        layoutCloseButton();
    }

    private void layoutCloseButton() {
        final int width = getWidth();
        final int height = getHeight();

        int dx = 0;
        int dy = 0;
        final int effectiveWidth = width - paddingLeft - paddingRight;
        final int effectiveHeight = height - paddingTop - paddingBottom;
        final float newHeight = effectiveWidth / aspectRatio;
        // Example: a 300x400 padded area with ratio 1.5 gives 400 * 1.5 = 600 > 300, so the image
        // fills the width at 200 tall and dy = (400 - 200) / 2 = 100. A relatively taller image
        // gets a horizontal inset dx instead.
        if (effectiveHeight * aspectRatio > effectiveWidth) {
            dy = Math.round((effectiveHeight - newHeight) / 2);
        } else {
            final float newWidth = effectiveHeight * aspectRatio;
            dx = Math.round((effectiveWidth - newWidth) / 2);
        }

        // The right edge sits closeMarginRight in from the image's right edge and the top sits
        // closeMarginTop below its top edge, giving a square of closeSize.
        final int r = width - paddingRight - dx - closeMarginRight;
        final int t = paddingTop + dy + closeMarginTop;
        closeButton.layout(r - closeSize, t, r, t + closeSize);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > -1 && fixedHeight > -1) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child coordinates are relative to this view, so the edges are r - l and b - t.
        contentView.layout(paddingLeft, paddingTop, r - l - paddingRight, b - t - paddingBottom);
        layoutCloseButton();
    }
}
