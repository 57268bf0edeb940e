/*
 * Builds the edit page for collected emojis as a custom ViewGroup: a top bar with back button and
 * title, a scrolling PackageGridView, bottom move-to-top and delete buttons, and a hidden overlay
 * with a spinner. Each data cache update posts an UpdateListTask that refills the grid on the UI
 * thread. The bottom buttons send the selected items to the cache and show the overlay, which
 * hideLoading hides when the cache reports back. The back button and the back key both end in
 * close.
 */
package com.valnezo.store.collection;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.image2.DrawableIds;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.store.StoreManager;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.recommend.DelayedAction;
import com.valnezo.store.keyboard.overlay.WindowOverlay;
import com.valnezo.store.widget2.PackageGridView;
import com.valnezo.store.visible.config.DTStoreCollectionManagerConfigProvider;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

import java.util.ArrayList;

/**
 * Settings page for collected emojis.
 */
public class CollectionSettingsView extends ViewGroup implements DelayedAction.CollectionUpdateListener {
    /**
     * Supplies the Activity context and is the value passed to
     * DTGifKeyboard.removeActivityListener in close.
     */
    private final WindowOverlay host;

    private final ImageView backButton;
    private final TextView titleView;
    private final View divider;
    private final ScrollView scrollView;
    private final TextView moveToTopButton;
    private final TextView deleteButton;

    /**
     * Package-private so the click listeners and posted tasks in this package can read the
     * selection, refill the grid and toggle the overlay.
     */
    final PackageGridView emojiGrid;
    final FrameLayout loadingOverlay;

    public CollectionSettingsView(WindowOverlay host) {
        super(host.getActivity());
        this.host = host;

        Activity activity = host.getActivity();
        setBackgroundColor(ResourceValues.getColor2("bqmm_titlebar_bg", 0xff2e2e2e));

        // update only posts a task, so a callback that arrives before emojiGrid is assigned below
        // does not touch the still-null field directly.
        StoreManager.getDataCache().addListener(this);

        // [1] Back button.
        backButton = new ImageView(activity);
        backButton.setImageResource(DrawableIds.getInstance().backId);
        backButton.setOnClickListener(new BackClickListener(this));
        addView(backButton);

        // [2] Title view.
        titleView = new TextView(activity);
        addView(titleView);

        // [4] Divider between main view and the top bar.
        divider = new View(activity);
        divider.setBackgroundColor(Color.WHITE);
        addView(divider);

        // [5] Scroll view containing emoji grid.
        scrollView = new ScrollView(activity);
        emojiGrid = new PackageGridView(activity);
        scrollView.addView(emojiGrid, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setFillViewport(true);
        addView(scrollView);

        // [6] Lower bar buttons.
        DTStoreCollectionManagerConfigProvider config = StoreManager.getConfigProvider();
        moveToTopButton = new TextView(activity);
        moveToTopButton.setText("移至前面");
        moveToTopButton.setTextColor(config.moveToTopButtonTextColor());
        moveToTopButton.setOnClickListener(new MoveToTopClickListener(this));

        addView(moveToTopButton);

        deleteButton = new TextView(activity);
        deleteButton.setText("删除");
        deleteButton.setTextColor(config.deleteButtonTextColor());
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        addView(deleteButton);

        // [7] Loading overlay container.
        loadingOverlay = new FrameLayout(activity);
        // Clickable so it consumes touches while shown, blocking the grid and buttons beneath it.
        loadingOverlay.setBackgroundColor(0x99000000);
        loadingOverlay.setClickable(true);
        loadingOverlay.setVisibility(View.GONE);

        addView(loadingOverlay);

        // [8] Loading indicator.
        ProgressBar progressBar = new ProgressBar(activity);
        // addView gives the bar FrameLayout.LayoutParams, which the next line casts to center it
        // in the overlay.
        loadingOverlay.addView(progressBar);
        ((android.widget.FrameLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER;
    }

    /**
     * post runs the hide on the view's UI thread, so the outcome listeners can call this from
     * whichever thread the cache reports on.
     */
    final void hideLoading() {
        post(new HideLoadingTask(this));
    }

    final void close() {
        DTGifKeyboard.removeActivityListener(host);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each child is measured unspecified and reports its natural size; onLayout uses only the
        // two bottom buttons' measured widths and places everything else by explicit bounds.
        int viewportSpecHeight = MeasureSpec.makeMeasureSpec(10000, MeasureSpec.UNSPECIFIED);
        measureChildren(viewportSpecHeight, viewportSpecHeight);
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        int w = getWidth();
        int h = getHeight();

        // With p = 30 px and s = 90 px on a 1080 × 1920 view: back button 30..120 on both axes,
        // title x 150..1080, scroll view y 150..1770, bottom buttons y 1800..1890, delete ending
        // at x 1050.
        int buttonPadding = DisplayUtils2.dpToPx(getContext(), 10);
        int side = DisplayUtils2.dpToPx(getContext(), 30);

        backButton.layout(
                buttonPadding, buttonPadding,
                buttonPadding + side, buttonPadding + side);

        titleView.layout(
                2 * buttonPadding + side,
                buttonPadding,
                w,
                buttonPadding + side);

        divider.layout(0, 2 * buttonPadding + side, w, h);

        scrollView.layout(
                0,
                2 * buttonPadding + side,
                w,
                h - 2 * buttonPadding - side);

        moveToTopButton.layout(
                buttonPadding,
                h - buttonPadding - side,
                buttonPadding + moveToTopButton.getMeasuredWidth(),
                h - buttonPadding);

        deleteButton.layout(
                w - buttonPadding - deleteButton.getMeasuredWidth(),
                h - buttonPadding - side,
                w - buttonPadding,
                h - buttonPadding);

        loadingOverlay.layout(0, 0, w, h);
    }

    @Override
    public void update(ArrayList<EmojiEntry> entries) {
        // The cache calls this with the new entries; posting moves setItems onto the UI thread.
        post(new UpdateListTask(this, entries));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's release closes the page and is consumed; its key-down and all other
        // keys take the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
