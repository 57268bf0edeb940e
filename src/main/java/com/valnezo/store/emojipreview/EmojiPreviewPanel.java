/*
 * Manages one page of a keyboard panel. setPage picks which child view to show for the bound
 * PageItem: a recommended group, unicode emoji strings, collection tab entries, stickers, or a
 * promotion. Every touch goes first to a GestureDetector. While a highlight index is set, finger
 * moves call updateHighlight, which fills a popup preview and places it above the grid cell under
 * the finger; lifting the finger or a cancel dismisses it. setActive(true) starts work for the
 * current page, such as reporting a promotion open or preloading sticker metadata.
 * StickerMetaLoader later stores that metadata in stickerMetaMap on the main thread.
 */
package com.valnezo.store.emojipreview;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnezo.sdk.OnSuccessCallback;
import com.valnezo.digest.promotion.AdvertPosition;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.OpenTracker;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.store.StoreManager;
import com.valnezo.store.model.Emoticon;
import com.valnezo.store.api.EmojiUsageApi;
import com.valnezo.store.model2.PlainEmoji;
import com.valnezo.store.keyboard.tab.PageItem;
import com.valnezo.store.keyboard.tab.TabContent;
import com.valnezo.store.keyboard.tab.TabEntry;
import com.valnezo.store.widget2.BannerImageView;
import com.valnezo.store.session.SessionToken;
import com.valnezo.store.recommend.EmojiCache;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.valnezo.store.widget.StorePanel;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.bqmmsdk.widget.NetworkErrorView;
import com.ixdetec.bqmmsdk.widget.PromotionView;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojiPreviewPanel extends ViewGroup {
    /**
     * Both indexes keep the values last passed to setPage and stay -1 until the first call.
     */
    int pageIndex = -1;
    int pageItemIndex = -1;
    PageItem currentPage;

    /**
     * The constructor adds these six views as children and starts each one as GONE. Each branch of
     * setPage makes one of them visible and hides the others.
     */
    final RecommendPackageView recommendView;
    private final EmojiPageView emojiView;
    final EmojiGridView collectionGrid;
    final PromotionView promotionView;
    private final ProgressBar loadingBar;
    final NetworkErrorView failureView;
    /**
     * The popup holds textPreview and bigEmojiPreview. updateHighlight shows one of them and hides
     * the other before it places the popup.
     */
    private final PopupWindow popup;
    private final EmojiPreviewView bigEmojiPreview;
    private final TextView textPreview;

    private final GestureDetector gestureDetector;
    /**
     * Cell index whose preview is showing, or -1 when no popup is up. dispatchTouchEvent only
     * calls updateHighlight on a move once this is 0 or more, so the first highlight must come
     * from another caller.
     */
    private int highlightedIndex = -1;
    private final int previewSize;

    /**
     * Mirrors the last value given to setActive. reportOpen refuses to run while this is false.
     */
    private boolean attached = false;

    final StorePanel emojiListener;
    /**
     * setPage clears these open flags. reportOpen needs hasPendingOpen to be true and opened to be
     * false. openSuccess picks between the "open_suc" and "open_fail" event names.
     */
    boolean hasPendingOpen;
    boolean openSuccess;
    private boolean opened;
    /**
     * Return value of the last LinkOpener.openLink call, which is passed on to trackAdEvent.
     */
    String lastOpenResult;
    // Loaded sticker metadata, keyed by sticker code.
    HashMap<String, OpenTracker> stickerMetaMap;

    public EmojiPreviewPanel(Activity host, StorePanel emojiListener) {
        super(host);

        setClickable(true);
        this.emojiListener = emojiListener;
        // The popup is a square previewSize pixels wide (120dp). calcPopupLocation uses the same
        // value to center it.
        final int previewSize = this.previewSize = DisplayUtils2.dpToPx(host, 120);
        {
            RecommendPackageView emojiView = this.recommendView = new RecommendPackageView(host);
            emojiView.setVisibility(GONE);
        }
        {
            EmojiPageView emojiView = this.emojiView = new EmojiPageView(host);
            emojiView.setVisibility(GONE);
        }
        {
            EmojiGridView grid = this.collectionGrid = new EmojiGridView(host);
            grid.setVisibility(GONE);
        }
        {
            PromotionView view = this.promotionView = new PromotionView(host);
            view.setVisibility(GONE);

        }
        {
            ProgressBar view = this.loadingBar = new ProgressBar(host);
            view.setVisibility(GONE);
        }
        {
            NetworkErrorView view = this.failureView = new NetworkErrorView(host);
            view.setVisibility(GONE);
        }
        // Gives the promotion view 14dp of padding on every side.
        final int promotionPadding = DisplayUtils2.dpToPx(host, 14);
        {
            PromotionView view = this.promotionView;
            view.setPadding(promotionPadding, promotionPadding, promotionPadding, promotionPadding);
        }
        addView(recommendView);
        addView(emojiView);
        addView(collectionGrid);
        addView(promotionView);
        addView(loadingBar);
        addView(failureView);
        FrameLayout rootView = new FrameLayout(host);
        {
            // If the background asset fails to load, the exception is only printed and the popup
            // shows without that background.
            try {
                rootView.setBackgroundDrawable(new AssetDrawable(host.getResources(), "bqmm_pop_1.9.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final int rootViewPadding = DisplayUtils2.dpToPx(host, 5);
        // Pads the sides and top by 5dp and the bottom by 15dp.
        rootView.setPadding(rootViewPadding, rootViewPadding, rootViewPadding, DisplayUtils2.dpToPx(host, 15));
        {
            textPreview = new TextView(host);
            // After addView, FrameLayout has attached FrameLayout.LayoutParams to the child, which
            // is why the casts below work. Those default params are match-parent. This block
            // changes them to wrap-content and centers the text.
            rootView.addView(textPreview);
            ((FrameLayout.LayoutParams) textPreview.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((FrameLayout.LayoutParams) textPreview.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((FrameLayout.LayoutParams) textPreview.getLayoutParams()).gravity = Gravity.CENTER;
        }
        {
            // Only gravity is changed for this view, so it keeps the default match-parent size
            // inside the popup. The 90dp emoji is then centered.
            bigEmojiPreview = new EmojiPreviewView(host);
            bigEmojiPreview.setEmojiSize(DisplayUtils2.dpToPx(host, 90));
            rootView.addView(bigEmojiPreview);
            ((FrameLayout.LayoutParams) bigEmojiPreview.getLayoutParams()).gravity = Gravity.CENTER;
        }
        // Because the popup is not focusable, it does not take key focus away from the window
        // under it.
        popup = new PopupWindow(rootView, previewSize, previewSize);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);

        // KeyboardTapListener gets this panel and the host, so its gesture callbacks can act on
        // the panel.
        gestureDetector = new GestureDetector(host, new KeyboardTapListener(this, host));
    }

    /**
     * Works out screen coordinates for the popup. Horizontally it is centered on the cell; its
     * bottom edge sits on the top of the cell's row. Example: a 700x300 panel with 7 columns and 3
     * rows has 100x100 cells. Index 9 is column 2, row 1, so the cell center is x=250 and the row
     * top is y=100. With a 360px popup, the offsets are 70 and -260, added to the panel's
     * on-screen position.
     */
    private int[] calcPopupLocation(int index, int popupSize, int columns, int rows) {
        int width = getWidth();
        int height = getHeight();
        float gridWidth = (float) width / columns;
        float gridHeight = (float) height / rows;

        int x = index % columns;
        int y = index / columns;

        float targetCenterX = (x + 0.5f) * gridWidth;

        float targetCenterXOnWindow = targetCenterX;
        float targetCenterYOnWindow = y * gridHeight;

        int[] panelLocation = new int[2];
        getLocationOnScreen(panelLocation);

        int offsetX = Math.round(targetCenterXOnWindow - popupSize / 2f);
        int offsetY = Math.round(targetCenterYOnWindow) - popupSize;

        panelLocation[0] += offsetX;
        panelLocation[1] += offsetY;

        return panelLocation;
    }

    /**
     * Turns a touch point into a row-major cell index by truncating each coordinate divided by the
     * cell size. Example: 4 columns on a 400x200 panel with 2 rows gives 100x100 cells, and the
     * point (250, 130) maps to column 2, row 1, index 6. Coordinates are not clamped, so callers
     * check the index against the page's item count.
     */
    int indexAt(float pressedX, float pressedY, int columns, int rows) {
        float gridWidth = (float) getWidth() / columns;
        float gridHeight = (float) getHeight() / rows;

        int x = (int) (pressedX / gridWidth);
        int y = (int) (pressedY / gridHeight);

        return y * columns + x;
    }

    /**
     * Clears all per-page state before binding, so stale ad flags or sticker metadata never carry
     * over. The branches are checked in order: emojiGroup, strings, content, stickers, then
     * promotion. The first non-null field decides the view.
     */
    public void setPage(int index, int itemIndex, PageItem page) {
        pageIndex = index;
        pageItemIndex = itemIndex;
        currentPage = page;
        stickerMetaMap = null;
        lastOpenResult = null;
        hasPendingOpen = openSuccess = opened = false;
        if (page != null) {
            if (page.emojiGroup != null) {
                Log.i("ValnezoInf", "page is recommend:" + page.emojiGroup.name);
                recommendView.setVisibility(VISIBLE);
                emojiView.setVisibility(GONE);
                collectionGrid.setVisibility(GONE);
                promotionView.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                failureView.setVisibility(GONE);
                recommendView.icon.load(page.emojiGroup.chatIcon, -1, -1, null);
                recommendView.titleView.setText(page.emojiGroup.name);
            } else if (page.strings != null) {
                Log.i("ValnezoInf", "page is emoji:" + TextUtils.join(",", page.strings));
                recommendView.setVisibility(GONE);
                emojiView.setVisibility(VISIBLE);
                collectionGrid.setVisibility(GONE);
                promotionView.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                failureView.setVisibility(GONE);
                emojiView.bindEmojis(page.strings);
            } else if (page.content != null) {
                Log.i("ValnezoInf", "page is collection");
                recommendView.setVisibility(GONE);
                emojiView.setVisibility(GONE);
                promotionView.setVisibility(GONE);
                // The content field holds either a TabContent.ContentState marker, for loading or
                // failure, or a TabEntry[] once loaded. Only the last case is cast.
                if (page.content.content == TabContent.ContentState.INITIALIZING) {
                    collectionGrid.setVisibility(GONE);
                    loadingBar.setVisibility(VISIBLE);
                    failureView.setVisibility(GONE);
                } else if (page.content.content == TabContent.ContentState.FAILED) {
                    collectionGrid.setVisibility(GONE);
                    loadingBar.setVisibility(GONE);
                    failureView.setVisibility(VISIBLE);
                } else {
                    collectionGrid.setVisibility(VISIBLE);
                    loadingBar.setVisibility(GONE);
                    failureView.setVisibility(GONE);
                    TabEntry[] entries = ((TabEntry[]) page.content.content);
                    // Binds only as many cells as both the entries and the grid have. A label is
                    // only filled for an entry whose emojiType is "emoji" and which holds a
                    // PlainEmoji.
                    for (int i = 0; i < entries.length && i < collectionGrid.cells.length; i++) {
                        TabEntry entry = entries[i];
                        collectionGrid.cells[i].bind(entry);
                        TextView tw = collectionGrid.labels[i];
                        if (entry != null && entry.emojiInfo != null && TextUtils.equals("emoji", entry.emojiInfo.emojiType) && (entry.emojiInfo.emoji instanceof PlainEmoji)) {
                            tw.setText(((PlainEmoji) entry.emojiInfo.emoji).text);
                        } else {
                            tw.setText(null);
                        }
                    }
                }
            } else if (page.stickers != null) {
                Log.i("ValnezoInf", "page is sticker");
                recommendView.setVisibility(GONE);
                emojiView.setVisibility(GONE);
                collectionGrid.setVisibility(VISIBLE);
                promotionView.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                failureView.setVisibility(GONE);
                // Goes through every grid cell, not just the stickers. Cells past the sticker
                // array, or with a null sticker, have their image hidden and their label cleared.
                for (int i = 0; i < collectionGrid.cells.length; i++) {
                    BannerImageView grid = collectionGrid.cells[i];
                    TextView tw = collectionGrid.labels[i];
                    grid.imageView.setVisibility(GONE);
                    grid.emojiView.setVisibility(VISIBLE);
                    com.valnezo.store.data.emoji.Emoticon emo = i < page.stickers.length ? page.stickers[i] : null;
                    if (emo != null) {
                        grid.emojiView.load(emo.thumbail, -1, -1, null);
                        tw.setText(emo.emoText);
                    } else {
                        grid.emojiView.setVisibility(GONE);
                        tw.setText(null);
                    }
                }
            } else if (page.tabItem != null && page.pageType != null) {
                Log.i("ValnezoInf", "page is promotion");
                recommendView.setVisibility(GONE);
                emojiView.setVisibility(GONE);
                collectionGrid.setVisibility(GONE);
                promotionView.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                failureView.setVisibility(GONE);
                // An advert item loads its image with the declared dimensions and an
                // AdOutcomeListener. A GIF sticker item loads its source URL at a fixed size of
                // 750x300.
                if (page.tabItem.rawItem != null) {
                    AdvertPosition position = page.tabItem.rawItem;
                    PromotionInfo info = position.promotionInfo;
                    if (position.promotionImageInfo != null && info != null) {
                        promotionView.loadImage(position.promotionImageInfo.image, position.promotionImageInfo.width, position.promotionImageInfo.height, new AdOutcomeListener(this, info, page));
                    }
                } else if (page.tabItem.sticker != null && page.tabItem.source != null) {
                    String gifUrl = page.tabItem.source.imageUrl;
                    if (gifUrl != null) {
                        promotionView.loadImage(gifUrl, 750, 300, null);
                    }
                }
            }
            // Visibility has just changed. The layout helpers skip views that are not VISIBLE, so
            // the children are laid out again at the current size.
            layoutChildren();
        } else {
            recommendView.setVisibility(GONE);
            emojiView.setVisibility(GONE);
            collectionGrid.setVisibility(GONE);
            promotionView.setVisibility(GONE);
            loadingBar.setVisibility(GONE);
            failureView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing unless the active flag actually changes. On activation, a promotion page with
     * tabIndex 0 or more reports an open, using the page type key as the slot. A GIF tab
     * dispatches its request. A sticker page starts a metadata preload.
     */
    public void setActive(boolean flag) {
        if (attached == flag) return;
        attached = flag;
        if (flag) {
            PageItem item = currentPage;
            if (item != null) {
                if (item.tabItem != null && item.pageType != null && item.tabIndex >= 0) {
                    if (item.tabItem.rawItem != null && item.tabItem.rawItem.promotionInfo != null) {
                        String slotId = item.pageType.key;
                        reportOpen(item.tabItem.rawItem.promotionInfo, slotId);
                    } else if (item.tabItem.sticker != null && item.tabItem.source != null) {
                        DTGifKeyboard.dispatchRequest(item.tabKind, item.tabItem.sticker, item.tabItem.source);
                    }
                } else if (item.stickers != null) {
                    int length = item.stickers.length;
                    // The codes array has one slot per sticker. Slots for null stickers stay null,
                    // so the positions still line up with the page.
                    String[] guids = new String[length];
                    for (int i = 0; i < length; i++) {
                        com.valnezo.store.data.emoji.Emoticon emoticon = item.stickers[i];
                        if (emoticon == null) continue;
                        guids[i] = emoticon.emoCode;
                    }
                    EmojiCache.preload(guids, new StickerMetaLoader(guids, getContext(), this));
                }
            }
        }
    }

    /**
     * May be called many times. The opened flag limits it to one openLink call and one tracking
     * event per bound page.
     */
    void reportOpen(PromotionInfo info, String str) {
        if (!opened && attached && hasPendingOpen) {
            lastOpenResult = LinkOpener.openLink(info.guid, str, null, null);
            DTGifKeyboard.trackAdEvent(info.guid, openSuccess ? "open_suc" : "open_fail", str, null, lastOpenResult);
            opened = true;
        }
    }

    /**
     * Measures the view with the given specs and centers it in an i3 by i4 box. Example: a 48x48
     * child in a 400x200 box is laid out at (176, 76).
     */
    private static void measureCentered(View view, int i1, int i2, int i3, int i4) {
        if (view.getVisibility() != VISIBLE) return;
        view.measure(i1, i2);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int x = Math.round((i3 - width) / 2f);
        int y = Math.round((i4 - height) / 2f);
        view.layout(x, y, x + width, y + height);
    }

    /**
     * Each unicode emoji page is a 7x3 grid, while sticker and loaded collection pages are 4x2.
     * The preview and the analytics event only fire when the finger reaches a new, in-range cell.
     */
    void updateHighlight(float x, float y) {
        PageItem item = currentPage;
        if (item == null) return;
        if (item.strings != null) {
            int index = indexAt(x, y, 7, 3);
            // The check against highlightedIndex stops repeated move events on the same cell from
            // re-posting the analytics event or moving the popup.
            if (index >= 0 && index != highlightedIndex && index < item.strings.length) {
                SpannableString string = item.strings[index];
                textPreview.setText(string);
                textPreview.setVisibility(VISIBLE);
                bigEmojiPreview.setVisibility(GONE);
                showPopupAt(index, 7, 3);

                // Report the event
                BQMMEventParam param = new BQMMEventParam();
                param.setUnicodeString(string.toString());
                StoreManager.postEvent(AnalyticsEvents.Event.longPressUnicodeEmojiOnKeyboard.toString(), param);
            }
        } else if (item.content != null && !(item.content.content instanceof TabContent.ContentState)) {
            updateCollectionHighlight(x, y);
        } else if (item.stickers != null) {
            int index = indexAt(x, y, 4, 2);
            if (index >= 0 && index != highlightedIndex && index < item.stickers.length) {
                com.valnezo.store.data.emoji.Emoticon emoticon = item.stickers[index];
                if (emoticon != null) {
                    bigEmojiPreview.setVisibility(VISIBLE);
                    bigEmojiPreview.setEmoji(emoticon);
                    textPreview.setVisibility(GONE);
                    showPopupAt(index, 4, 2);
                    BQMMEventParam param = new BQMMEventParam();
                    param.setPackageId(emoticon.packageId);
                    param.setEmojiId(emoticon.guid);
                    StoreManager.postEvent(AnalyticsEvents.Event.longPressBigEmojiOnKeyboard.toString(), param);
                }
            }
        }
    }

    /**
     * The first call shows the popup with gravity 0 at absolute screen coordinates. Later calls
     * only move it. Either way the cell becomes the highlighted index.
     */
    private void showPopupAt(int item, int columns, int rows) {
        int[] location = calcPopupLocation(item, previewSize, columns, rows);
        if (!popup.isShowing()) {
            popup.showAtLocation(this, 0, location[0], location[1]);
        } else {
            popup.update(location[0], location[1], popup.getWidth(), popup.getHeight());
        }
        highlightedIndex = item;
    }

    /**
     * When a send listener is registered, hands it a sticker built from an encoded SessionToken of
     * str3 and str1, plus str5. The usage report to EmojiUsageApi is sent whether or not a
     * listener exists.
     */
    void sendSticker(String str1, String str2, String str3, String str4, String str5) {
        DTStoreSendMessageListener listener = StoreManager.getSendListener();
        if (listener != null) {
            DTStoreSticker sticker = new DTStoreSticker(new SessionToken(str3, str1).encode(), str5);
            listener.onSendSticker(sticker);
        }
        Emoticon emoticon = new Emoticon();
        emoticon.setGuid(str2);
        emoticon.setCode(str3);
        emoticon.setText(str5);
        emoticon.setPackageId(str4);
        List<Emoticon> list = new ArrayList<>();
        list.add(emoticon);
        new EmojiUsageApi().sendEmojiUsages("send", list);
    }

    /**
     * Only called from updateHighlight after it has checked that content is loaded. That check is
     * what makes the cast to TabEntry[] hold here.
     */
    private void updateCollectionHighlight(float x, float y) {
        PageItem item = currentPage;
        assert item.content != null;
        int index = indexAt(x, y, 4, 2);
        TabEntry[] entries = ((TabEntry[]) item.content.content);
        if (index >= 0 && index != highlightedIndex && index < entries.length) {
            TabEntry entry = entries[index];
            // Shows a preview only for an entry whose isEnabled flag is false.
            if (entry != null && !entry.isEnabled) {
                bigEmojiPreview.setVisibility(VISIBLE);
                bigEmojiPreview.setItem(entry);
                textPreview.setVisibility(GONE);
                showPopupAt(index, 4, 2);
            }
        }
    }

    /**
     * Lays out the children by hand using this panel's current size. The recommend view, progress
     * bar and error view are centered at their measured size. The emoji page is measured and then
     * stretched to fill. The grid and promotion views are laid out to the full size without being
     * measured here.
     */
    private void layoutChildren() {
        final int width = getWidth(), height = getHeight();
        final int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        final int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        measureCentered(recommendView, wSpec, hSpec, width, height);
        measureFill(emojiView, wSpec, hSpec, width, height);
        layoutFill(collectionGrid, width, height);
        layoutFill(promotionView, width, height);
        measureCentered(loadingBar, wSpec, hSpec, width, height);
        measureCentered(failureView, wSpec, hSpec, width, height);
    }

    private static void layoutFill(View view, int i2, int i3) {
        if (view.getVisibility() != VISIBLE) return;
        view.layout(0, 0, i2, i3);
    }

    private static void measureFill(View view, int w, int h, int i2, int i3) {
        if (view.getVisibility() != VISIBLE) return;
        view.measure(w, h);
        view.layout(0, 0, i2, i3);
    }

    /**
     * Passes a progress value on to the recommend view.
     */
    public void setPreviewScale(float value) {
        recommendView.setProgress(value);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (highlightedIndex >= 0) {
                    updateHighlight(ev.getX(), ev.getY());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (highlightedIndex >= 0) {
                    popup.dismiss();
                    highlightedIndex = -1;
                }
            }
        }
        return consumed;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Receives the preload result. It holds the panel only through a weak reference, so a panel
     * that is no longer referenced elsewhere can be collected and the result is then dropped.
     */
    private static class StickerMetaLoader implements OnSuccessCallback {
        private final String[] stickerNames;
        private final Context appContext;
        private final WeakReference<EmojiPreviewPanel> ownerRef;

        private StickerMetaLoader(String[] stickerNames, Context appContext, EmojiPreviewPanel owner) {
            this.stickerNames = stickerNames;
            this.appContext = appContext.getApplicationContext();
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onSuccess() {
            // The callback may arrive off the main thread, so the loading work is posted to the
            // main thread.
            TaskScheduler.runOnMain(this::loadStickers);
        }

        /**
         * For each cached sticker with an ad guid, records a show, starts tracking and marks it
         * ready. The panel's map is then replaced in one assignment, never merged.
         */
        private void loadStickers() {
            HashMap<String, OpenTracker> renderMap = new HashMap<>();
            for (String stickerName : stickerNames) {
                OpenTracker trackableEmoticon = EmojiCache.getSticker(appContext, stickerName);
                if (trackableEmoticon != null && trackableEmoticon.ad.guid != null) {
                    trackableEmoticon.ad.recordShow(appContext);
                    trackableEmoticon.start();
                    trackableEmoticon.markReady();
                    renderMap.put(stickerName, trackableEmoticon);
                }
            }

            EmojiPreviewPanel panel = ownerRef.get();
            if (panel != null) {
                panel.stickerMetaMap = renderMap;
            }
        }

        @Override
        public void onFailure(int status, String message) {
            Log.w("ValnezoStore", "Sticker meta failure: " + status + " " + message);
        }
    }
}
