/*
 * Lays out an emoji keyboard: a pager of emoji pages, a page indicator beneath it, and a bottom
 * row holding a store button with a new-content badge, a GIF button and a tab strip, plus a
 * keyboard icon at the right. The constructor builds and adds every child, handing itself to the
 * tab strip and pager and sharing its StorePanel with the pager. Download observation on that
 * panel is switched on when the view attaches and off when it detaches. Visibility changes post
 * analytics through StoreManager and are forwarded to panelListener when it is set, and onDraw
 * keeps redrawing while panelListener.tick() returns true.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.StoreManager;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.valnezo.store.emojipreview.KeyboardPager;
import com.valnezo.store.emojipreview.PageIndicator;
import com.valnezo.store.emojipreview.SelectableIconView;
import com.valnezo.store.emojipreview.TabStripView;
import com.valnezo.store.keyboard.overlay.EditViewManager;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

public class DTStoreKeyboard extends ViewGroup {

    final KeyboardPager pager;
    // 表情页切换Indicator
    final PageIndicator bottomBar;    // 带图标的Tab
    final TabStripView tabStrip;
    // sides: how far in abs pixels the page indicator is away from either side
    private final int sidePadding;
    /**
     * Gap between the indicator's bottom edge and the bottom row; it is also the keyboard icon's
     * height.
     */
    private final int defaultDistFromBottom;
    /**
     * Height given to the page indicator.
     */
    private final int bottomPadding;
    /**
     * Gap left between the pager's bottom edge and the bottom row; the indicator sits inside it.
     */
    private final int topTabHeight;
    private final StorePanel storePanel;
    private final SelectableIconView storeEntry;
    private final View newEmojiTip;
    private final SelectableIconView gifButton;
    private final ImageView keyboardIcon;
    /**
     * Width of the keyboard icon's box.
     */
    private final int keyboardIconPadding;
    private final int keyboardIconMargin;
    /**
     * Height of the bottom row, measured up from the view's bottom edge.
     */
    private final int iconBottomMargin;
    EditViewManager panelListener;
    /**
     * Only held for callers; this class never sets or acts on it itself.
     */
    private boolean inTransition = false;


    /**
     * Logs the GIF click and a tab click at index 1 before opening the popup. The cast requires
     * context to be an Activity, as the constructor does.
     */
    private static void openGifPopup(Context context, View view) {
        StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickGIFButton.toString());
        BQMMEventParam params = new BQMMEventParam();
        params.setIndex(1);
        StoreManager.postEvent(AnalyticsEvents.Event.clickTabAt.toString(), params);
        ValnezoStore.showValnezoPopup((Activity) context);
    }


    public DTStoreKeyboard(Context context) {
        this(context, null);
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF4F4F4);

        //Store panel
        storePanel = new StorePanel(this, context);

        // + icon
        storeEntry = new SelectableIconView(context);
        //tag new emoji tip
        newEmojiTip = new View(context);
        newEmojiTip.setBackgroundDrawable(AssetDrawable.load(context, "bqmm_newemojitip.png"));
        // Not clickable or focusable, so a tap on the badge, which is drawn over storeEntry, still
        // reaches storeEntry.
        newEmojiTip.setClickable(false);
        newEmojiTip.setFocusable(false);
        newEmojiTip.setVisibility(GONE);

        storeEntry.setIcon(true, "bqmm_keyboard_store_bg.png");

        gifButton = new SelectableIconView(context);
        gifButton.setBackgroundColor(0xFFF4F4F4);
        gifButton.setIcon(true, "bqmm_search_gif.png");
        gifButton.setOnClickListener(v -> openGifPopup(context, v));

        tabStrip = new TabStripView(context, this);

        bottomBar = new PageIndicator(context);

        // The Activity cast means the keyboard must be built from an Activity context.
        pager = new KeyboardPager((Activity) context, this, storePanel);

        // Add order sets drawing order, which is why newEmojiTip, added after storeEntry, draws on
        // top of it.
        addView(pager);
        addView(bottomBar);
        addView(tabStrip);

        addView(storeEntry);
        addView(newEmojiTip);
        addView(gifButton);

        storeEntry.setOnClickListener(v -> openStorePackageList(context, v));


        keyboardIcon = new ImageView(context);
        keyboardIcon.setImageDrawable(AssetDrawable.load(context, "dt_icon_keyboard.png"));
        keyboardIconPadding = DisplayUtils2.dpToPx(context, 46f);
        keyboardIconMargin = DisplayUtils2.dpToPx(context, 4f);
        addView(keyboardIcon);

        storePanel.postInit();

        sidePadding = DisplayUtils2.dpToPx(context, 64f);
        defaultDistFromBottom = DisplayUtils2.dpToPx(context, 12f);
        bottomPadding = DisplayUtils2.dpToPx(context, 8f);
        iconBottomMargin = DisplayUtils2.dpToPx(context, 34f);
        topTabHeight = DisplayUtils2.dpToPx(context, 36f);
    }

    private void openStorePackageList(Context context, View v) {
        context.startActivity(new Intent(getContext(), DTStorePackageListActivity.class));
        // Opening the store hides the new-content badge.
        if (newEmojiTip.getVisibility() != GONE)
            newEmojiTip.setVisibility(GONE);
        storePanel.postReportTab();
    }

    void setNewEmojiTipVisible(boolean visible) {
        newEmojiTip.setVisibility(visible ? VISIBLE : GONE);
    }


    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(GONE);
    }

    public boolean isKeyboardVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean isInTransition() {
        return inTransition;
    }

    public void setInTransition(boolean inTransition) {
        this.inTransition = inTransition;
    }

    private void selectTab(int pos) {
        storePanel.selectTab(pos);
    }

    public void onTabStripClick(int position) {
        // Posted to the handler, so the tab is selected after the click returns rather than inside
        // it.
        TaskScheduler.backgroundHandler.post(() -> selectTab(position));
    }

    // 调整bottomBar
    void layoutBottomBar() {
        // Reads getWidth and getHeight, which are already updated by the time onLayout calls this.
        int width = getWidth(), height = getHeight();
        int availableWidth = width - sidePadding - sidePadding;
        // top is the indicator's bottom edge, placed defaultDistFromBottom above the bottom row.
        int top = height - iconBottomMargin - defaultDistFromBottom;

        //check bottom bar
        int totalWidth = bottomBar.getTotalWidth();
        // Example: width 1080 with sidePadding 168 leaves 744. A 300-wide indicator fits, so
        // middle 780 and halfMiddle 390 centre it at 390..690. A wider one is clamped to 168..912.
        if (availableWidth >= totalWidth) {
            int middle = (width - totalWidth);
            int halfMiddle = Math.round(middle / 2f);
            //bottom bar
            bottomBar.layout(halfMiddle, top - bottomPadding, width - halfMiddle, top);
        } else {
            bottomBar.layout(sidePadding, top - bottomPadding, width - sidePadding, top);
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Changes of the window's decor view are not forwarded to panelListener. The visit-time
        // analytics task starts on VISIBLE and is cleared for any other value.
        if (visibility == View.VISIBLE) {
            if (changedView != ((Activity) getContext()).getWindow().getDecorView()) {
                if (panelListener != null)
                    panelListener.handleInputClick(changedView);
            }
            StoreManager.postLoadTask(AnalyticsEvents.Event.visitTimeOnKeyboard.toString());
            StoreManager.clearCacheEntry(AnalyticsEvents.Event.openKeyboard.toString());
        } else {
            if (changedView != ((Activity) getContext()).getWindow().getDecorView()) {
                if (panelListener != null)
                    panelListener.deferView(changedView);
            }
            StoreManager.postClearTask(AnalyticsEvents.Event.visitTimeOnKeyboard.toString());
            StoreManager.clearCacheEntry(AnalyticsEvents.Event.closeKeyboard.toString());
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the call in onDetachedFromWindow, so observation runs only while attached.
        storePanel.observeDownloads(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        storePanel.observeDownloads(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Only GONE clears the visit-time task; INVISIBLE does not.
        if (visibility == GONE) {
            StoreManager.postClearTask(AnalyticsEvents.Event.visitTimeOnKeyboard.toString());
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the pager and indicator are measured, with this view's own specs. super applies
        // View's default sizing, and the other children are laid out without being measured.
        pager.measure(widthMeasureSpec, heightMeasureSpec);
        bottomBar.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // layout views
        if (changed) {
            int storeEntryWidth = DisplayUtils2.dpToPx(getContext(), 50f);
            final int fullWidth = r - l;
            final int fullHeight = b - t;
            // bottom is the top edge of the bottom row.
            final int bottom = fullHeight - iconBottomMargin;

            //full emoji tab
            pager.layout(0, 0, fullWidth, bottom - topTabHeight);
            //mid
            layoutBottomBar();


            int offset = DisplayUtils2.dpToPx(getContext(), 1f);
            //side icon
            storeEntry.layout(offset, bottom, offset + storeEntryWidth, fullHeight);

            int tipWidth = DisplayUtils2.dpToPx(getContext(), 24f);
            // The badge is a 24 dp square at storeEntry's top-left corner.
            newEmojiTip.layout(offset, bottom, offset + tipWidth, bottom + tipWidth);
            // At 3 px per dp, storeEntry covers x 3..153 and gifButton covers 156..306, each 150
            // wide with a 3 px gap.
            gifButton.layout(offset + offset + storeEntryWidth, bottom, offset + storeEntryWidth + offset + storeEntryWidth, fullHeight);
            // center
            int tabLeft = offset + storeEntryWidth + offset;
            int tabWidth = fullWidth - tabLeft + offset + storeEntryWidth;
            tabStrip.setSize(tabWidth, iconBottomMargin);
            tabStrip.layout(tabLeft, bottom,
                    tabWidth + tabLeft, fullHeight);

            // keyboard icon
            keyboardIcon.layout(fullWidth - keyboardIconMargin - keyboardIconPadding, bottom - keyboardIconMargin - defaultDistFromBottom,
                    fullWidth - keyboardIconMargin, bottom - keyboardIconMargin);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background set in the constructor lets this ViewGroup's onDraw run. It keeps
        // invalidating every frame while panelListener reports tick().
        if (panelListener != null && panelListener.tick()) {
            invalidate();
        }
    }
}
