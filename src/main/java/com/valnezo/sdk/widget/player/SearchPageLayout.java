/*
 * Builds a white vertical page with a title bar above an area that centers a single GIF image,
 * inset 14dp on each side. The header and the image view are public final fields so callers can
 * fill them after construction.
 */
package com.valnezo.sdk.widget.player;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.widget.GifImageView;

public class SearchPageLayout extends LinearLayout {
    private final static int DIALOG_PADDING_HORIZONTAL = 14;
    public final TitleBarView header;
    public final GifImageView resultView;

    public SearchPageLayout(Activity activity, String title, String subTitle) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        // The title bar takes the keyboard's global GIF configuration when it is built.
        header = new TitleBarView(activity, DTGifKeyboard.getGifConfig());
        addView(header);

        FrameLayout center = new FrameLayout(activity);
        // Matches the parent so it covers whatever space the header leaves below it.
        center.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout searchArea = new RelativeLayout(activity);
        searchArea.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchArea.setPadding(DisplayUtils2.dpToPx(activity, DIALOG_PADDING_HORIZONTAL), 0, DisplayUtils2.dpToPx(activity, DIALOG_PADDING_HORIZONTAL), 0);

        RelativeLayout resultLayout = new RelativeLayout(activity);
        resultLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        resultView = new GifImageView(activity);
        RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Wrap-content size plus centering keeps the image at its own size in the middle of the
        // padded area.
        imParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        resultView.setLayoutParams(imParams);
        resultLayout.addView(resultView);

        searchArea.addView(resultLayout);
        center.addView(searchArea);
        addView(center);
    }
}
