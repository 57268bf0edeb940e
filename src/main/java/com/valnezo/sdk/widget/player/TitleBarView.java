/*
 * Builds a themed title bar in code, with a back button pinned left, a single-line title centered
 * and an empty frame pinned right. The bar's height comes from the theme's icon size in dp, and
 * its background and text colors also come from the theme. The back button and title are public
 * fields, which callers use to attach a click handler and set the text.
 */
package com.valnezo.sdk.widget.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.image2.DrawableIds;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.visible.config.Theme;

public class TitleBarView extends RelativeLayout {

    public final LinearLayout backButton;
    public final TextView titleText;

    public TitleBarView(Context context, Theme theme) {
        super(context);

        setBackgroundColor(theme.getBackgroundColor());
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils2.dpToPx(context, theme.getIconSize())));
        backButton = new LinearLayout(context);
        // The back button is a 40 by 30 dp box on the left edge, vertically centered, with 10 dp
        // of left padding that narrows the area its image fills.
        LayoutParams paramBack = new LayoutParams(DisplayUtils2.dpToPx(context, 40), DisplayUtils2.dpToPx(context, 30));

        paramBack.addRule(ALIGN_PARENT_LEFT);
        paramBack.addRule(CENTER_VERTICAL);
        backButton.setPadding(DisplayUtils2.dpToPx(context, 10), 0, 0, 0);
        backButton.setLayoutParams(paramBack);
        ImageView backView = new ImageView(context);
        backView.setBackgroundResource(DrawableIds.getInstance().backId);
        backView.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1 is MATCH_PARENT, so FIT_XY stretches the back icon over the whole padded area of the
        // button.
        LinearLayout.LayoutParams paraBackButton = new LinearLayout.LayoutParams(-1, -1);
        paraBackButton.gravity = Gravity.CENTER_VERTICAL;
        backView.setLayoutParams(paraBackButton);
        backButton.addView(backView);
        addView(backButton);

        titleText = new TextView(context);
        // The title has WRAP_CONTENT width and full height and is centered both ways, so a short
        // title sits in the middle of the bar.
        LayoutParams param = new LayoutParams(-2, -1);
        param.addRule(CENTER_VERTICAL);
        param.addRule(CENTER_HORIZONTAL);
        titleText.setTextColor(theme.getTextColor());
        // The text size is taken from the theme's padding value and read as sp.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.getPadding());
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee scrolls only while its view is focused or selected, so the title is made
        // focusable; setSingleLine keeps long text on one line so it can scroll.
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setLayoutParams(param);
        addView(titleText);

        // The right frame gets no children here; it sits at the right edge, vertically centered,
        // 15 dp in from the edge.
        FrameLayout rightBar = new FrameLayout(context);
        RelativeLayout.LayoutParams paramBar = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramBar.addRule(ALIGN_PARENT_RIGHT);
        paramBar.addRule(CENTER_VERTICAL);
        paramBar.setMargins(0, 0, DisplayUtils2.dpToPx(context, 15), 0);
        rightBar.setLayoutParams(paramBar);
        addView(rightBar);
    }
}
