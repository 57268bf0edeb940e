/*
 * Builds the package detail screen as a vertical LinearLayout and exposes its parts as public
 * final fields for other code to fill and toggle. At the top is the title bar from LayoutFactory.
 * Below it, a FrameLayout stacks a padded RelativeLayout under a WebView that starts GONE; the
 * RelativeLayout holds the content and a centred loading view. In the content, a detail section
 * starts GONE while an 82 dp error strip starts visible; the detail section holds a bottom bar
 * with icon, texts, download button and progress, plus a divider and a new badge. Every view that
 * a RelativeLayout rule points at gets an id from ViewIdGenerator before that rule reads it.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resourceutil.ViewIdGenerator;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.EmojiTextView;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

/**
 * Every field is assigned once in the constructor, so the whole tree exists as soon as the object
 * is built.
 */
public class PackageDetailView extends LinearLayout {

    /**
     * The tree comes from LayoutFactory.createTitleView, so its tag holds the id map for the back,
     * title, add and sort views.
     */
    public final View titleView;

    public final RelativeLayout contentContainer;
    /**
     * It is centred in a container that fills the padded area and is added after the content, so
     * it is drawn over the content.
     */
    public final EmojiTextView loadingView;

    /**
     * It starts GONE and holds the bottom bar, the divider and the new badge.
     */
    public final RelativeLayout detailContainer;
    public final TextView titleText;
    /**
     * It is stacked over the content in the FrameLayout and starts GONE, so it covers nothing
     * until made visible.
     */
    public final WebView webView;
    public final TextView introText;
    public final ImageView newEmojiView;

    public final RelativeLayout bottomBar;
    public final ImageView iconView;
    public final DownloadButton downloadButton;
    /**
     * It shares the bottom bar with the icon and the download button, centred in the bar with 20
     * dp margins above and below.
     */
    public final ProgressBar loadingProgress;

    /**
     * It starts visible while detailContainer starts GONE, so the initial screen shows the error
     * strip and no details.
     */
    public final RelativeLayout errorContainer;

    public PackageDetailView(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        // Title View
        titleView = LayoutFactory.createTitleView(context);
        addView(titleView);

        // Main Layout
        final FrameLayout listView = new FrameLayout(context);
        {
            final LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            listView.setLayoutParams(listViewParams);
        }

        final RelativeLayout listLayout = new RelativeLayout(context);
        {
            final LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            listLayout.setLayoutParams(listLayoutParams);
            // The 14 dp side padding narrows both the content and the full-area loading container.
            listLayout
                    .setPadding(DensityUtils.dp2px(14), 0, DensityUtils.dp2px(14), 0);
        }

        contentContainer = new RelativeLayout(context);
        {
            final RelativeLayout.LayoutParams contentContainerParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentContainer.setLayoutParams(contentContainerParams);
        }

        {
            detailContainer = new RelativeLayout(context);
            {
                final RelativeLayout.LayoutParams detailContainerParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                detailContainer.setId(ViewIdGenerator.nextId());
                detailContainer.setLayoutParams(detailContainerParams);
                detailContainer.setVisibility(View.GONE);
            }

            // It is aligned to the bottom of detailContainer with 10 dp of vertical padding. The
            // divider and the new badge are placed relative to its id.
            bottomBar = new RelativeLayout(context);
            {
                final RelativeLayout.LayoutParams desLayoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                bottomBar.setId(ViewIdGenerator.nextId());
                desLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomBar.setLayoutParams(desLayoutParams);
                bottomBar.setPadding(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));
            }

            {
                loadingProgress = new ProgressBar(context);
                final RelativeLayout.LayoutParams loadingProgLayout = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(25), DensityUtils.dp2px(25));
                loadingProgLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingProgLayout.setMargins(0, DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20));
                loadingProgress.setLayoutParams(loadingProgLayout);
                bottomBar.addView(loadingProgress);
            }

            iconView = new ImageView(context);
            {
                final RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(55), DensityUtils.dp2px(55));
                iconView.setId(ViewIdGenerator.nextId());
                iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                iconParams.setMargins(0, DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5));
                iconView.setLayoutParams(iconParams);
                bottomBar.addView(iconView);
            }

            // It matches the list row's 65 by 35 dp download button, except that it has zero
            // padding, centred gravity, 14 sp text and no right margin.
            downloadButton = new DownloadButton(context);
            {
                downloadButton.setId(ViewIdGenerator.nextId());
                downloadButton.setBackgroundDrawable(ButtonDrawables
                        .createTransparentDrawable(context));
                downloadButton.setGravity(Gravity.CENTER);
                downloadButton.setPadding(0, 0, 0, 0);
                downloadButton.setTextColor(0xff1ac6df);
                downloadButton.setProgressTextColor(
                    ResourceValues.getColor2("bqmm_download_button_text_color_downloading", 0xffffffff));
                downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                final RelativeLayout.LayoutParams downLoadParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(65), DensityUtils.dp2px(35));
                downLoadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                downLoadParams.addRule(RelativeLayout.CENTER_VERTICAL);
                downloadButton.setLayoutParams(downLoadParams);
                bottomBar.addView(downloadButton);
            }

            // Through RIGHT_OF the icon and LEFT_OF the download button, the text column takes the
            // width left between them, less a 2 dp right margin. Both anchors have ids set above.
            final LinearLayout contentLayout = new LinearLayout(context);
            {
                final RelativeLayout.LayoutParams describeDetailParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                describeDetailParams.addRule(RelativeLayout.CENTER_VERTICAL);
                describeDetailParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                describeDetailParams.addRule(RelativeLayout.LEFT_OF, downloadButton.getId());
                describeDetailParams.setMargins(0, 0, DensityUtils.dp2px(2), 0);
                contentLayout.setLayoutParams(describeDetailParams);
            }

            titleText = new TextView(context);
            {
                final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleText.setLayoutParams(textParams);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleText.setTextColor(0xff303030);
                // TruncateAt.valueOf("END") resolves to the same constant as TruncateAt.END, so a
                // long title is cut at its end.
                titleText.setEllipsize(TruncateAt.valueOf("END"));
                titleText.setGravity(Gravity.START);
                titleText.setSingleLine(true);
                contentLayout.addView(titleText);
            }

            introText = new TextView(context);
            {
                final RelativeLayout.LayoutParams detailText = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                introText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                introText.setTextColor(0xffbcbcbc);
                introText.setEllipsize(TruncateAt.valueOf("END"));
                detailText.addRule(RelativeLayout.CENTER_VERTICAL);
                // The introduction shows at most two lines, and longer text ends in an ellipsis.
                introText.setMaxLines(2);
                introText.setGravity(Gravity.START);
                introText.setLayoutParams(detailText);
                contentLayout.addView(introText);
            }

            bottomBar.addView(contentLayout);
            detailContainer.addView(bottomBar);

            // This is a 2-pixel rule placed directly ABOVE the bottom bar, forming the top edge of
            // the bar area.
            final TextView line = new TextView(context);
            {
                line.setId(ViewIdGenerator.nextId());
                final RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 2);
                lineParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
                line.setBackgroundColor(0xffbcbcbc);
                line.setLayoutParams(lineParams);
            }

            // new sticker image
            newEmojiView = new ImageView(context);
            {
                // Placed BELOW the divider, the 40 dp badge sits at the top-left of the bottom
                // bar. It is added to detailContainer after the bar, so it is drawn over the bar,
                // and the divider is added after the badge.
                final RelativeLayout.LayoutParams newEmojiParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(40), DensityUtils.dp2px(40));
                newEmojiParams.addRule(RelativeLayout.BELOW, line.getId());
                newEmojiView.setLayoutParams(newEmojiParams);
                newEmojiView.bringToFront();
                newEmojiView.setVisibility(View.GONE);
                newEmojiView.setImageDrawable(ButtonDrawables.loadAssetDrawable(
                        "bqmm_new3x.png", context));
            }

            detailContainer.addView(newEmojiView);
            detailContainer.addView(line);
            contentContainer.addView(detailContainer);

            // The strip is added to contentContainer after detailContainer and is also aligned to
            // the bottom. When both are visible, its white background covers the lowest 82 dp of
            // the detail section.
            errorContainer = new RelativeLayout(context);
            {
                final RelativeLayout.LayoutParams errorContainerParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, DensityUtils.dp2px(82));
                errorContainer.setId(ViewIdGenerator.nextId());
                errorContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                errorContainer.setLayoutParams(errorContainerParams);
                errorContainer.setBackgroundColor(Color.WHITE);
            }

            final TextView errorLine = new TextView(context);
            {
                final RelativeLayout.LayoutParams errorLineParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 2);
                errorLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, errorContainer.getId());
                errorLine.setBackgroundColor(0xffbcbcbc);
                errorLine.setLayoutParams(errorLineParams);
                errorContainer.addView(errorLine);
            }

            // Centres the row of an image followed by a message 5 dp to its right, both within the
            // 82 dp strip.
            final LinearLayout errorLayout = new LinearLayout(context);
            {
                errorLayout.setOrientation(LinearLayout.HORIZONTAL);
                errorLayout.setGravity(Gravity.CENTER);
                final RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                errorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                errorLayout.setLayoutParams(errorLayoutParams);
            }

            {
                final ImageView errorPic = new ImageView(context);
                errorPic.setScaleType(ScaleType.CENTER_CROP);
                final LinearLayout.LayoutParams renewPicParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                renewPicParams.gravity = Gravity.CENTER;
                errorPic.setLayoutParams(renewPicParams);
                errorPic.setBackgroundDrawable(ButtonDrawables.loadAssetDrawable(
                        "bqmm_emoji_detail_error.png", context));
                errorLayout.addView(errorPic);
            }

            {
                final TextView errorLoadText = new TextView(context);
                errorLoadText.setGravity(Gravity.CENTER);
                final LinearLayout.LayoutParams errorLoadTextParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                errorLoadTextParams.gravity = Gravity.CENTER_VERTICAL;
                errorLoadTextParams.setMargins(DensityUtils.dp2px(5), 0, 0, 0);
                errorLoadText.setLayoutParams(errorLoadTextParams);
                errorLoadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // The message and its colour are looked up by key through ResourceValues. The
                // string call also receives ResourceKeys.DownloadState.FAILED and an empty
                // argument array.
                errorLoadText
                        .setText(ResourceValues.getString4("bqmm_failed_get_package_text", ResourceKeys.DownloadState.FAILED,
                                new Object[0]));
                errorLoadText
                        .setTextColor(ResourceValues.getColor2("bqmm_failed_get_package_text_color", 0xffbcbcbc));
                errorLayout.addView(errorLoadText);
            }

            errorContainer.addView(errorLayout);

            contentContainer.addView(errorContainer);
        }
        listLayout.addView(contentContainer);

        // full loading
        {
            // It fills the padded area and is added after contentContainer, so the centred
            // loadingView is drawn above the content.
            final RelativeLayout fullLoadingContainer = new RelativeLayout(context);
            final RelativeLayout.LayoutParams fullLoadingLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            fullLoadingLayoutParams.addRule(RelativeLayout.ABOVE, detailContainer.getId());
            fullLoadingContainer.setLayoutParams(fullLoadingLayoutParams);

            loadingView = new EmojiTextView(context);
            {
                final RelativeLayout.LayoutParams loadingViewParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                loadingViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingView.setLayoutParams(loadingViewParams);
            }
            fullLoadingContainer.addView(loadingView);

            listLayout.addView(fullLoadingContainer);
        }

        listView.addView(listLayout);

        {
            webView = new WebView(context);
            {
                final RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                webViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                webViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                webViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                webView.setLayoutParams(webViewParams);
                webView.setVisibility(View.GONE);
                // The client is handed this view. The settings below are applied before any page
                // loads, and the constructor loads no URL, so the WebView stays empty until other
                // code loads one.
                webView.setWebViewClient(new UrlOpenWebViewClient(this));
            }

            final WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setLoadWithOverviewMode(false);
            listView.addView(webView);
        }

        // The frame is added last, so it sits under the title bar and takes the remaining height
        // through its MATCH_PARENT params.
        addView(listView);
    }

}
