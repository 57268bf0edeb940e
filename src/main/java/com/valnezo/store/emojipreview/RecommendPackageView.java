/*
 * Builds the card for a recommended emoji package: a 120dp icon on the left and, to its right, a
 * vertically centered column with the title and a download button. Callers fill the public views,
 * use hitsActionButton to test a tap against the button, and use setProgress to show or reset its
 * progress.
 */
package com.valnezo.store.emojipreview;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.store.widget2.DownloadProgressView;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.resourceutil.ViewIdGenerator;

public class RecommendPackageView
    extends RelativeLayout {

    public final GifImageView icon;

    public final TextView titleView;

    public final DownloadProgressView actionButton;

    private LinearLayout container;

    public RecommendPackageView(Context context) {
        super(context);
        int iconId =
            ViewIdGenerator.nextId();
        icon =
            new GifImageView(
                context
            );
        icon.setId(
            iconId
        );
        RelativeLayout.LayoutParams iconLayout =
            new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(
                    120
                ),
                DensityUtils.dp2px(
                    120
                )
            );
        addView(
            icon
        );
        // The icon's size and vertical centering are applied to the layout params it received from
        // addView.
        iconLayout =
            (RelativeLayout.LayoutParams) icon.getLayoutParams();
        iconLayout.width =
            iconLayout.height =
                DisplayUtils2.dpToPx(
                    context,
                    120
                );
        iconLayout.addRule(
            RelativeLayout.CENTER_VERTICAL
        );
        container =
            new LinearLayout(
                context
            );
        // The container is placed to the right of the icon by id, so the icon must carry that id.
        // A 20dp left margin separates the two.
        RelativeLayout.LayoutParams layout =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
        layout.addRule(
            RelativeLayout.RIGHT_OF,
            iconId
        );
        layout.addRule(
            RelativeLayout.CENTER_VERTICAL
        );
        layout.setMargins(
            DensityUtils.dp2px(
                20
            ),
            0,
            0,
            0
        );
        container.setLayoutParams(
            layout
        );
        container.setGravity(
            Gravity.CENTER
        );
        container.setOrientation(
            LinearLayout.VERTICAL
        );
        titleView =
            new TextView(
                context
            );
        titleView.setLayoutParams(
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        );
        // Caps the title at about six ems wide; the text is centered, 18sp and black.
        titleView.setMaxEms(
            6
        );
        titleView.setGravity(
            Gravity.CENTER
        );
        titleView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            18
        );
        titleView.setTextColor(
            0xff000000
        );
        container.addView(
            titleView
        );
        actionButton =
            new DownloadProgressView(
                context
            );
        // The button is 80 by 35 dp with a 10dp gap above it.
        LinearLayout.LayoutParams buttonLayout =
            new LinearLayout.LayoutParams(
                DensityUtils.dp2px(
                    80
                ),
                DensityUtils.dp2px(
                    35
                )
            );
        buttonLayout.setMargins(
            0,
            DensityUtils.dp2px(
                10
            ),
            0,
            0
        );
        actionButton.setLayoutParams(
            buttonLayout
        );
        container.addView(
            actionButton
        );
        addView(
            container
        );
    }

    /**
     * Takes a point in this view's parent's coordinates. Because each getHitRect is relative to
     * its own parent, the point is shifted by this view's offset, then by the container's, before
     * it is tested against the button. Example: this view at (0,100), container at (260,40), and a
     * tap at (300,150) becomes (40,10).
     */
    public boolean hitsActionButton(
        int x,
        int y
    ) {
        Rect hit =
            new Rect();
        getHitRect(
            hit
        );
        x -= hit.left;
        y -= hit.top;
        container.getHitRect(
            hit
        );
        x -= hit.left;
        y -= hit.top;
        actionButton.getHitRect(
            hit
        );
        return hit.contains(
            x,
            y
        );
    }

    // A negative value resets the button; otherwise it shows the download progress.
    public void setProgress(float v) {
        if (v < 0) {
            actionButton.reset();
        } else {
            // Each non-negative value is logged under the ValnezoDownload tag before it reaches
            // the button.
            Log.i(
                "ValnezoDownload",
                "Progress is " +
                    v
            );
            actionButton.setProgress(
                v
            );
        }
    }
}
