/*
 * Builds a search header in code, with a close button fixed at the right and one of two contents
 * beside it. Search mode shows a rounded box holding a gray icon, a text field and a clear button.
 * Trending mode shows a search icon and a one-line trending bar. Each child is added first and
 * then passed to applySize, which sets its size on the params its parent gave it. A layout helper
 * then adds RelativeLayout rules, some of which name sibling ids, so any view used as an anchor is
 * created and given an id before the views that point at it.
 */
package com.valnezo.sdk.widget.search;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.image2.ResourceCallback;
import com.valnezo.sdk.image3.CursorTinter;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.ViewIds;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.sdk.widget.player.FlowLayout;
import com.valnezo.sdk.widget.player.RoundedBorderLayout;

/**
 * The child views are public so callers can attach listeners and content. searchBox is private and
 * is switched only through showSearchMode and showTrendingMode.
 */
public class SearchBarLayout extends RelativeLayout {
    public final ImageView closeButton;
    public final ImageView searchIcon;
    private final RoundedBorderLayout searchBox;
    public final EditText searchInput;
    public final ImageView clearButton;
    public final FlowLayout trendingBar;

    public SearchBarLayout(Context context) {
        super(context);

        // Sizes are turned from dp into pixels once here; the callbacks below capture these final
        // values, and several children share them.
        final int strokeSize = DisplayUtils2.dpToPx(context, 1);
        final int mediumMargin = DisplayUtils2.dpToPx(context, 4);
        final int smallMargin = DisplayUtils2.dpToPx(context, 6);
        final int searchBoxMargin = DisplayUtils2.dpToPx(context, 8);
        final int trendingMargin = DisplayUtils2.dpToPx(context, 10);
        final int searchIconMargin = DisplayUtils2.dpToPx(context, 12);
        final int closeButtonMargin = DisplayUtils2.dpToPx(context, 16);
        final int imageSize = DisplayUtils2.dpToPx(context, 24);
        final int searchBoxHeight = DisplayUtils2.dpToPx(context, 30);

        // closeButton is built first so that its id already exists when searchBox and searchIcon
        // add LEFT_OF rules naming it.
        closeButton = new ImageView(context);
        closeButton.setId(ViewIds.generateId());
        loadImage(closeButton, "dt_search_page_close.png");

        addView(closeButton);
        // addView must run before applySize, because adding the child is what gives it the default
        // LayoutParams that applySize edits.
        applySize(closeButton, imageSize, imageSize, new ResourceCallback<LayoutParams>() {
            @Override
            public void useResource(LayoutParams layoutParams) {
                layoutCloseButton(closeButtonMargin, layoutParams);
            }
        });

        // The config provider supplies the box's corner radius, border and fill, and the text
        // colour and typeface.
        final DTGifKeyboardConfigProvider config = DTGifKeyboard.getGifKeyboardConfigProvider();

        searchBox = new RoundedBorderLayout(getContext());
        searchBox.setCornerRadiusDp(config.searchTextBorderRadiusDp());
        searchBox.setStrokeWidthDp(config.searchTextBorderWidthDp());
        searchBox.setFill(config.searchTextBackgroundColor(), true);
        searchBox.setStrokeColor(config.searchTextBorderColor(), true);

        // Icons inside the box are 20dp, while those in the bar itself are 24dp.
        final int inputIconSize = DisplayUtils2.dpToPx(getContext(), 20);

        clearButton = new ImageView(context);
        clearButton.setId(ViewIds.generateId());
        loadImage(clearButton, "dt_edit_text_clear.png");

        // clearButton and the gray icon join searchBox before searchInput, which anchors between
        // them by id. applySize casts their params to RelativeLayout.LayoutParams, so this relies
        // on searchBox handing out that type.
        searchBox.addView(clearButton);
        applySize(clearButton, inputIconSize, inputIconSize, new ResourceCallback<LayoutParams>() {
            @Override
            public void useResource(LayoutParams layoutParams) {
                layoutClearButton(smallMargin, layoutParams);
            }
        });

        final ImageView searchIconGray = new ImageView(getContext());
        searchIconGray.setId(ViewIds.generateId());
        loadImage(searchIconGray, "dt_search_gray.png");

        searchBox.addView(searchIconGray);
        applySize(searchIconGray, inputIconSize, inputIconSize, new ResourceCallback<LayoutParams>() {
            @Override
            public void useResource(LayoutParams layoutParams) {
                layoutSearchIcon(smallMargin, layoutParams);
            }
        });

        searchInput = new EditText(getContext());
        searchInput.setTextSize(16);
        searchInput.setTextColor(config.searchTextColor());
        searchInput.setTypeface(config.searchTextTypeface());
        searchInput.setPadding(0, 0, 0, 0);
        searchInput.setSingleLine();
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // setBackground needs API 16; older devices take the deprecated call. Either way the
        // field's own background is removed, so only the rounded box frames it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            searchInput.setBackground(null);
        } else {
            //noinspection deprecation
            searchInput.setBackgroundDrawable(null);
        }
        // The cursor gets the same light gray as the bottom divider.
        CursorTinter.tintCursor(searchInput, 0xFFD8D8D8);

        searchBox.addView(searchInput);
        // The field is WRAP_CONTENT wide, but its RIGHT_OF and LEFT_OF rules bound it between the
        // gray icon and the clear button.
        applySize(searchInput, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, new ResourceCallback<LayoutParams>() {
            @Override
            public void useResource(LayoutParams layoutParams) {
                layoutSearchInput(smallMargin, searchIconGray, layoutParams);
            }
        });

        // Tapping the clear button empties the field; the caret and focus are left as they were.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText(v);
            }
        });

        addView(searchBox);
        // The box is 30dp tall and runs from an 8dp left margin up to the close button.
        applySize(searchBox, LayoutParams.WRAP_CONTENT, searchBoxHeight, new ResourceCallback<LayoutParams>() {
            @Override
            public void useResource(LayoutParams layoutParams) {
                layoutSearchBox(searchBoxMargin, layoutParams);
            }
        });
        // The box starts hidden, so the bar opens in trending mode, with the search icon and
        // trending bar visible.
        searchBox.setVisibility(View.GONE);

        // searchIcon is created before trendingBar, because the bar's LEFT_OF rule names this
        // icon's id.
        searchIcon = new ImageView(getContext());
        searchIcon.setId(ViewIds.generateId());
        loadImage(searchIcon, "dt_search_black.png");

        addView(searchIcon);
        applySize(searchIcon, imageSize, imageSize, new ResourceCallback<LayoutParams>() {
            @Override
            public void useResource(LayoutParams layoutParams) {
                layoutRightIcon(searchIconMargin, layoutParams);
            }
        });

        trendingBar = new FlowLayout(getContext());
        // The trending bar is kept to one line at 24dp tall, with 4dp gaps between entries.
        trendingBar.setMaxLines(1);
        trendingBar.setHorizontalSpacing(mediumMargin);
        trendingBar.setVerticalSpacing(smallMargin);

        addView(trendingBar);
        applySize(trendingBar, LayoutParams.WRAP_CONTENT, imageSize, new ResourceCallback<LayoutParams>() {
            @Override
            public void useResource(LayoutParams layoutParams) {
                layoutTrendingBar(trendingMargin, layoutParams);
            }
        });

        // A 1dp light-gray line at the bottom, inset 6dp from each side.
        final View bottomDivider = new View(getContext());
        bottomDivider.setBackgroundColor(0xFFD8D8D8);

        addView(bottomDivider);
        applySize(bottomDivider, LayoutParams.MATCH_PARENT, strokeSize, new ResourceCallback<LayoutParams>() {
            @Override
            public void useResource(LayoutParams layoutParams) {
                layoutBottomDivider(smallMargin, layoutParams);
            }
        });
    }

    /**
     * alignWithParent makes RelativeLayout use the parent as the anchor when a named anchor is
     * missing or GONE.
     */
    private static void layoutCloseButton(int closeButtonMargin, LayoutParams layoutParams) {
        layoutParams.rightMargin = closeButtonMargin;
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    private static void layoutClearButton(int smallMargin, LayoutParams layoutParams) {
        layoutParams.rightMargin = smallMargin;
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    private static void layoutSearchIcon(int margin, LayoutParams layoutParams) {
        layoutParams.leftMargin = margin;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    /**
     * With both RIGHT_OF and LEFT_OF set, the field's horizontal bounds come from the two icons,
     * with 6dp space on each side.
     */
    private void layoutSearchInput(int margin, ImageView searchIconGray, LayoutParams layoutParams) {
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, searchIconGray.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, clearButton.getId());
    }

    private void clearText(View v) {
        searchInput.setText(null);
    }

    /**
     * Pinned to the left edge and ending at the close button, so the box fills the space the
     * search icon and trending bar leave in trending mode.
     */
    private void layoutSearchBox(int searchBoxMargin, LayoutParams layoutParams) {
        layoutParams.leftMargin = searchBoxMargin;
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
    }

    /**
     * The search icon keeps 12dp on both sides and sits just left of the close button.
     */
    private void layoutRightIcon(int searchIconMargin, LayoutParams layoutParams) {
        layoutParams.rightMargin = searchIconMargin;
        layoutParams.leftMargin = searchIconMargin;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
    }

    /**
     * The trending bar spans from a 10dp left margin to the search icon. If that icon is GONE,
     * alignWithParent uses the parent as the anchor instead.
     */
    private void layoutTrendingBar(int trendingMargin, LayoutParams layoutParams) {
        layoutParams.leftMargin = trendingMargin;
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.LEFT_OF, searchIcon.getId());
    }

    private static void layoutBottomDivider(int margin, LayoutParams layoutParams) {
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * If the asset cannot be loaded, the error is printed and the ImageView is left with no
     * drawable; building the bar carries on.
     */
    private void loadImage(ImageView imageView, String path) {
        try {
            imageView.setImageDrawable(new AssetDrawable(getContext().getResources(), path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits the params object the view already holds, so no setLayoutParams call follows. This
     * runs inside the constructor, before any layout pass, so the size and rules are in place when
     * the view is first measured.
     */
    private void applySize(View view, int width, int height, ResourceCallback<LayoutParams> callback) {
        final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        callback.useResource(layoutParams);
    }

    /**
     * The close button stays visible in both modes; only the search icon, trending bar and search
     * box are switched.
     */
    public void showSearchMode() {
        searchIcon.setVisibility(View.GONE);
        trendingBar.setVisibility(View.GONE);
        searchBox.setVisibility(View.VISIBLE);
    }

    /**
     * This mode matches the state the constructor leaves the bar in.
     */
    public void showTrendingMode() {
        searchIcon.setVisibility(View.VISIBLE);
        trendingBar.setVisibility(View.VISIBLE);
        searchBox.setVisibility(View.GONE);
    }
}
