/*
 * Drives a search screen made of an input bar, a two-row cloud of trending keywords and a result
 * list, plus loading, empty and failure views that are built on first use and appended below.
 * Callers report progress through showLoading, showResults, showEmpty and showFail, and each of
 * these hides the other result-area views so one shows at a time. User actions such as back,
 * search icon, keyboard search, keyword taps, result clicks and scrolling to the end flow out
 * through the public listener field, which stays null until setListener. onMeasure measures the
 * keyword cloud even when it is hidden, so getPanelHeight can read its size.
 */
package com.valnezo.sdk.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.callback.SearchListener;
import com.valnezo.sdk.e.grid.GifSearchView;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.loader.ResultLoader;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.sdk.widget.search.SearchBarLayout;
import com.valnezo.sdk.widget.search.SuggestionAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchPanel extends LinearLayout {
    private final int gapPx;
    private final SearchBarLayout inputBar;
    private FlowLayout hotKeywords;
    private ListView resultList;
    private RelativeLayout loadingView;
    private RelativeLayout emptyView;
    private RelativeLayout failView;
    /**
     * Read directly by LoadMoreListener and PanelResultListener; while it is null, user actions
     * are dropped.
     */
    public SearchListener listener;
    private final GifSearchView host;
    private final SuggestionAdapter resultAdapter;

    public SearchPanel(final GifSearchView host, ArrayList<ResultLoader.ResultItem> loaderList) {
        super(host.getContext());

        this.host = host;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        int hKeywordSpace = DisplayUtils2.dpToPx(getContext(), 4);
        int vKeywordSpace = DisplayUtils2.dpToPx(getContext(), 6);
        // The 8dp gap is the keyword cloud's top and bottom margin, is counted twice in
        // getPanelHeight and is also passed to loadWithSize.
        gapPx = DisplayUtils2.dpToPx(getContext(), 8);
        int hZeroSpace = DisplayUtils2.dpToPx(getContext(), 10);
        int inputHeight = DisplayUtils2.dpToPx(getContext(), 40);

        inputBar = new SearchBarLayout(getContext());
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, inputHeight));
        inputBar.closeButton.setOnClickListener(this::onBackClicked);
        inputBar.searchIcon.setOnClickListener(this::onSearchClicked);
        inputBar.searchInput.setOnEditorActionListener(this::onEditorAction);

        hotKeywords = new FlowLayout(getContext());
        // Keywords that would start a third row are laid out with zero height.
        hotKeywords.setMaxLines(2);
        hotKeywords.setHorizontalSpacing(hKeywordSpace);
        hotKeywords.setVerticalSpacing(vKeywordSpace);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = hZeroSpace;
        params.rightMargin = hZeroSpace;
        params.topMargin = gapPx;
        params.bottomMargin = gapPx;
        // INVISIBLE still reserves the cloud's space, unlike the GONE set by hideHotKeywords.
        hotKeywords.setVisibility(INVISIBLE);
        addView(hotKeywords, params);

        resultAdapter = new SuggestionAdapter(getContext(), loaderList);
        // The list is added after the keyword cloud, so it sits below it; the state views built
        // later are appended after the list.
        initResultList();

        // Being clickable makes the panel consume touches that no child handles.
        setClickable(true);
    }

    private void onBackClicked(View v) {
        // With no listener the tap does nothing, not even hiding the keyboard.
        if (listener != null) {
            hideKeyboard();
            listener.onClose();
        }
    }

    private void onSearchClicked(View v) {
        hideResults();
        focusInput();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = inputBar.searchInput.getText().toString();
            // Empty input is ignored.
            if (text.length() > 0) {
                if (listener != null) {
                    listener.onSearch(text);
                }
            }
        }

        // Returning true consumes every editor action, including ones other than search.
        return true;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public int getPanelHeight() {
        // Example: where 1dp is 2px, a 60px keyword cloud gives 80 + 60 + 32 = 172px; the cloud's
        // height is only current after a measure pass.
        return DisplayUtils2.dpToPx(getContext(), 40) + hotKeywords.getMeasuredHeight() + gapPx * 2;
    }

    public void showHotKeywords() {
        hotKeywords.setVisibility(VISIBLE);
    }

    public void hideHotKeywords() {
        hotKeywords.setVisibility(GONE);
    }

    public void showLoading() {
        // Builds the loading view on the first call; resultList always exists because the
        // constructor creates it.
        initLoadingView();
        resultList.setVisibility(GONE);
        if (failView != null) {
            failView.setVisibility(GONE);
        }

        loadingView.setVisibility(VISIBLE);

        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        // Clearing the adapter and scrolling to the top make the next results start from a fresh
        // list.
        resultAdapter.reset();
        resultList.smoothScrollToPosition(0);

        hideKeyboard();
    }

    public void showEmpty() {
        initEmptyView();
        // Unlike the other states, an empty result brings the keyword cloud back into view.
        hotKeywords.setVisibility(VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }

        resultList.setVisibility(GONE);
        if (failView != null) {
            failView.setVisibility(GONE);
        }

        emptyView.setVisibility(VISIBLE);

        hideKeyboard();
    }

    public void showFail() {
        initFailView();
        // A failure also puts the input bar back into search mode.
        inputBar.showSearchMode();
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }

        resultList.setVisibility(GONE);
        failView.setVisibility(VISIBLE);

        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        hideKeyboard();
    }

    public void showResults(boolean hot, String keyword) {
        if (hot) {
            // Hot results switch the input bar to trending mode, and any other results switch it
            // to search mode.
            inputBar.showTrendingMode();
        } else {
            inputBar.showSearchMode();
        }

        resultList.setVisibility(VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }

        if (failView != null) {
            failView.setVisibility(GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        hideKeyboard();

        resultAdapter.update(hot, keyword);
        resultAdapter.notifyDataSetChanged();
    }

    private void hideResults() {
        // Returns the panel to an idle search state with no result-area view visible.
        inputBar.showSearchMode();
        resultList.setVisibility(GONE);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (failView != null) {
            failView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    private void focusInput() {
        inputBar.searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then the keyboard is simply not shown.
        if (imm != null) {
            imm.showSoftInput(inputBar.searchInput, InputMethodManager.SHOW_FORCED);
        }

        host.suppressNextLayout();
    }

    public void setHotKeywords(List<String> keywords) {
        // A null list leaves both keyword sets unchanged, while an empty list clears them.
        if (keywords == null) {
            return;
        }

        inputBar.trendingBar.removeAllViews();
        hotKeywords.removeAllViews();
        for (int i = 0; i < keywords.size(); ++i) {
            String keyword = keywords.get(i);
            inputBar.trendingBar.addView(createHotKeyword(keyword, true));
            // Each keyword gets two separate views, one for the trending bar and one for the
            // cloud, because a view can have only one parent; the flag records which copy was
            // tapped.
            hotKeywords.addView(createHotKeyword(keyword, false));
        }
    }

    private void initFailView() {
        // Built once; later calls reuse the same view.
        if (failView != null) {
            return;
        }

        failView = new RelativeLayout(getContext());
        addView(failView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout subview = new LinearLayout(getContext());
        subview.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams subLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subLayoutParams.alignWithParent = true;
        subLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        failView.addView(subview, subLayoutParams);

        ImageView icon = new ImageView(getContext());
        try {
            Drawable d = new AssetDrawable(getContext().getResources(), "dt_load_fail.png");
            icon.setImageDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils2.dpToPx(getContext(), 144), DisplayUtils2.dpToPx(getContext(), 80));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        subview.addView(icon, layoutParams);

        TextView message = new TextView(getContext());
        message.setText("网络故障，请检查网络再重试？");
        message.setTextColor(0xffd8d8d8);
        message.setTextSize(16);
        LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tLayoutParams.topMargin = DisplayUtils2.dpToPx(getContext(), 10);
        subview.addView(message, tLayoutParams);
    }

    private void initEmptyView() {
        if (emptyView != null) {
            return;
        }

        emptyView = new RelativeLayout(getContext());
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout subview = new LinearLayout(getContext());
        subview.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams subLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subLayoutParams.alignWithParent = true;
        subLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.addView(subview, subLayoutParams);

        TextView message = new TextView(getContext());
        message.setText("无搜索结果，不如尝试下别的关键字？");
        message.setTextColor(0xffd8d8d8);
        message.setTextSize(16);
        message.setSingleLine();
        LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subview.addView(message, tLayoutParams);

    }

    private void initLoadingView() {
        if (loadingView != null) {
            return;
        }

        loadingView = new RelativeLayout(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView loadingIcon = new ImageView(getContext());
        try {
            Drawable d = new AssetDrawable(getContext().getResources(), "dt_loading.png");
            loadingIcon.setImageDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int size = DisplayUtils2.dpToPx(getContext(), 60);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(size, size);
        iconParams.alignWithParent = true;
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.addView(loadingIcon, iconParams);
    }

    private void initResultList() {
        if (resultList != null) {
            return;
        }

        resultList = new ListView(getContext());
        resultList.setDividerHeight(0);
        resultList.setVisibility(GONE);
        // The scroll listener keeps a reference back to this panel so it can reach the listener
        // field.
        resultList.setOnScrollListener(new LoadMoreListener(this));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(resultList, layoutParams);

        RelativeLayout dividerLayout = new RelativeLayout(getContext());
        int width = DisplayUtils2.dpToPx(getContext(), 106);
        int height = DisplayUtils2.dpToPx(getContext(), 14);
        int vSpacing = DisplayUtils2.dpToPx(getContext(), 10);
        ImageView dividerPicture = new ImageView(getContext());
        dividerPicture.setImageDrawable(AssetDrawable.fromAsset(getContext(), "dt_icon_shop_footer.png"));
        RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(width, height);
        pictureParams.alignWithParent = true;
        pictureParams.topMargin = vSpacing;
        pictureParams.bottomMargin = vSpacing;
        pictureParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        dividerPicture.setLayoutParams(pictureParams);
        dividerLayout.addView(dividerPicture);
        // The footer carries no data and is not selectable; it is added before setAdapter and
        // counts in the item total that LoadMoreListener checks.
        resultList.addFooterView(dividerLayout, null, false);
        resultAdapter.setListener(new PanelResultListener(this));
        resultList.setAdapter(resultAdapter);
    }

    private RoundedBorderLayout createHotKeyword(String keyword, boolean isRightMode) {
        int vSpace = DisplayUtils2.dpToPx(getContext(), 2);
        // The horizontal text padding is four times the vertical, so 2dp vertical gives 8dp on
        // each side.
        int hSpace = vSpace << 2;

        DTGifKeyboardConfigProvider config = DTGifKeyboard.getGifKeyboardConfigProvider();

        RoundedBorderLayout wrapper = new RoundedBorderLayout(getContext());
        // Both flags are true, so the configured fill and border color always apply; a border
        // width or radius of 0 removes the stroke or squares the corners.
        wrapper.setFill(config.hotKeywordBackgroundColor(), true);
        wrapper.setStrokeColor(config.hotKeywordBorderColor(), true);
        wrapper.setStrokeWidthDp(config.hotKeywordBorderWidthDp());
        wrapper.setCornerRadiusDp(config.hotKeywordBorderRadiusDp());

        TextView tv = new TextView(getContext());
        tv.setTextSize(16);
        tv.setTypeface(config.hotKeywordTypeface());
        tv.setTextColor(config.hotKeywordColor());
        tv.setText(keyword);
        tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvParams.topMargin = vSpace;
        tvParams.bottomMargin = vSpace;
        tvParams.leftMargin = hSpace;
        tvParams.rightMargin = hSpace;
        wrapper.addView(tv, tvParams);

        wrapper.setOnClickListener(v -> onKeywordClicked(keyword, isRightMode, v));

        return wrapper;
    }

    private void onKeywordClicked(String keyword, boolean isRightMode, View v) {
        hideResults();
        hideKeyboard();

        if (listener != null) {
            // The query text and the search request need a listener, but the tap is tracked either
            // way.
            inputBar.searchInput.setText(keyword);
            listener.onSearch(keyword);
        }

        HashMap<String, Object> map = new HashMap<>(2);
        map.put("keyword", keyword);
        // The tracked value is 0 for a tap in the input bar's trending bar and 1 for a tap in the
        // keyword cloud.
        map.put("input", isRightMode ? 0 : 1);
        DTGifKeyboard.trackCount("hotkeywordClicked", map);
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when the input has focus, but the panel's own focus is
        // cleared every time.
        if (inputBar.searchInput.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }

            inputBar.searchInput.clearFocus();
        }

        clearFocus();
    }

    void openResult(GifImageView v, PromotionImage promotionImage) {
        String url = null;
        // image types other than 0, 1 and 3 take their url from the promotion info
        if (promotionImage.imageType != 0 && promotionImage.imageType != 1 && promotionImage.imageType != 3) {
            url = promotionImage.promotionImageInfo != null ? promotionImage.promotionImageInfo.image : null;
        } else {
            if (!TextUtils.isEmpty(promotionImage.gifThumb)) {
                url = promotionImage.gifThumb;
            } else if (!TextUtils.isEmpty(promotionImage.thumb)) {
                url = promotionImage.thumb;
            } else {
                url = promotionImage.main;
            }
        }

        // A null url leaves the view as it is.
        if (url != null) {
            v.loadWithSize(url, -1, -1, gapPx, true, null);
        }
    }

    public EditText getInputField() {
        return inputBar.searchInput;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LinearLayout skips GONE children when measuring, so the cloud is measured here directly
        // to keep its height current for getPanelHeight.
        measureChild(hotKeywords, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
