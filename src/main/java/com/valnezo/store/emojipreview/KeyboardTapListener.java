/*
 * Turns taps on an emoji preview panel into actions, with the branch chosen by which content field
 * of the panel's current page is set. The checks run in a fixed order: recommended package,
 * unicode strings, collection content, sticker pack, then promotion tab, so the first non-null
 * field decides. Each branch maps the tap to a grid cell or a child view's hit rect. It then
 * inserts text, sends a sticker or GIF, starts a download, opens an ad link or passes a resource
 * click on, and most branches post an analytics event. A long press moves the panel's highlight;
 * scroll and fling are not consumed.
 */
package com.valnezo.store.emojipreview;

import android.app.Activity;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.data.model.GifRequest;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.codec.IdGenerator;
import com.valnezo.sdk.image3.OpenTracker;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.store.StoreManager;
import com.valnezo.store.model2.GifEmoji;
import com.valnezo.store.model2.PlainEmoji;
import com.valnezo.store.data.emoji.Emoticon;
import com.valnezo.store.keyboard.overlay.EditViewManager;
import com.valnezo.store.keyboard.overlay.WindowOverlay;
import com.valnezo.store.keyboard.tab.PageItem;
import com.valnezo.store.keyboard.tab.TabContent;
import com.valnezo.store.keyboard.tab.TabEntry;
import com.valnezo.store.recommend.DelayedAction;
import com.valnezo.store.widget.DTStoreEditView;
import com.ixdetec.baseframe.util.NetworkUtils;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys.DownloadState;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class KeyboardTapListener implements GestureDetector.OnGestureListener {

    final EmojiPreviewPanel panel;
    final Activity activity;

    KeyboardTapListener(EmojiPreviewPanel panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    /**
     * Returns false when there is no page, when no content field matches, or when the recommend
     * button is disabled; every other tap is consumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PageItem p = panel.currentPage;
        if (p == null) {
            return false;
        }
        // On a recommended package page only the action button reacts, but taps anywhere else are
        // still consumed.
        if (p.emojiGroup != null) {
            if (!panel.recommendView.actionButton.isEnabled()) {
                return false;
            }
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            if (panel.recommendView.hitsActionButton(x, y)) {
                // The button shows zero progress before the busy and network checks; either of
                // those can still stop the download with a message.
                panel.recommendView.actionButton.setProgress(0);
                if (PathUtils.isBusy()) {
                    PathUtils.showMessage(panel.getContext(), DownloadState.busyTip);
                    return true;
                }
                if (!NetworkUtils.isNetworkAvailable(panel.getContext())) {
                    PathUtils.showMessage(panel.getContext(), DownloadState.noNetworkTip);
                    return true;
                }
                BqmmEventManager.getInstance().startDownload(p.emojiGroup);
                // The event records the package id and the page's start index.
                BQMMEventParam param = new BQMMEventParam();
                param.setPackageId(p.emojiGroup.guid);
                param.setIndex(p.startIndex);
                StoreManager.postEvent(
                    AnalyticsEvents.Event.downloadRecommendPackage.toString(),
                    param
                );
                return true;
            }
            return true;
        } else if (p.strings != null) {
            // indexAt gets 7 and 3 here. A cell inside the strings array inserts that emoji, so
            // cell 20 acts as delete only when the array has 20 or fewer entries.
            int location =
                panel.indexAt(
                    e.getX(),
                    e.getY(),
                    7,
                    3
                );
            if (location < p.strings.length) {
                SpannableString emoji = p.strings[location];
                EditViewManager m =
                    EditViewManager.getInstance(
                        activity
                    );
                // The emoji goes into every edit view the manager reports. When there is no
                // manager, nothing is inserted, but the click event is still posted.
                if (m != null) {
                    m
                        .forEachEditView(
                            v -> insertEmoji(emoji, v)
                        );
                }
                BQMMEventParam param = new BQMMEventParam();
                param.setUnicodeString(emoji.toString());
                StoreManager.postEvent(
                    AnalyticsEvents.Event.clickUnicodeEmojiOnKeyboard.toString(),
                    param
                );
            } else if (location == 20) {
                EditViewManager m =
                    EditViewManager.getInstance(
                        activity
                    );
                if (m != null) {
                    // A delete key press is sent to each edit view.
                    m
                        .forEachEditView(
                            KeyboardTapListener::sendBackspace
                        );
                }
            }
            return true;
        } else if (p.content != null) {
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            // Collection pages map the tap with 4 and 2.
            int location =
                panel.indexAt(
                    x,
                    y,
                    4,
                    2
                );
            if (p.content.content == TabContent.ContentState.FAILED) {
                Rect hit = new Rect();
                panel
                    .failureView
                    .getHitRect(hit);
                // getHitRect gives bounds relative to the parent, so the tap is moved into
                // failureView's coordinates before it is tested against the retry button.
                x -= hit.left;
                y -= hit.top;
                panel
                    .failureView
                    .retryButton
                    .getHitRect(hit);
                if (hit.contains(x, y)) {
                    // On retry, the cached data action is loaded after a delay; see
                    // dismissAfterDelay.
                    StoreManager.withDataCache(
                        this::dismissAfterDelay
                    );
                }
            } else if (p.content.content != TabContent.ContentState.INITIALIZING) {
                // Any state other than FAILED or INITIALIZING is taken to be the loaded TabEntry
                // array itself, because the content field holds either a state marker or the data.
                TabEntry[] stickers =
                    (TabEntry[]) p.content.content;
                if (location < stickers.length) {
                    TabEntry s = stickers[location];
                    if (s != null) {
                        // The tapped cell is redrawn before any action is taken.
                        panel
                            .collectionGrid
                            .refreshCell(
                                location
                            );
                        // An entry with isEnabled set clears a cache entry and registers a new
                        // WindowOverlay with the GIF keyboard instead of sending anything.
                        if (s.isEnabled) {
                            StoreManager.clearCacheEntry(
                                AnalyticsEvents.Event.clickSettingButtonOnCollectionKeyboard.toString()
                            );
                            DTGifKeyboard.addActivityListener(
                                new WindowOverlay(
                                    activity
                                )
                            );
                        } else if (
                            s.emojiInfo != null
                        ) {
                            if (
                                TextUtils.equals(
                                    s.emojiInfo.emojiType,
                                    "emoji"
                                )
                            ) {
                                // A failed cast or send is only printed, and the tap is still
                                // consumed.
                                try {
                                    PlainEmoji emoji =
                                        (PlainEmoji) s.emojiInfo.emoji;
                                    // The session id is the current time in milliseconds as text.
                                    String sessionId =
                                        String.valueOf(
                                            System.currentTimeMillis()
                                        );
                                    panel.sendSticker(
                                        sessionId,
                                        emoji.guid,
                                        emoji.code,
                                        emoji.packageId,
                                        emoji.text
                                    );
                                } catch (
                                    Exception ee
                                ) {
                                    ee.printStackTrace();
                                }
                            } else if (
                                TextUtils.equals(
                                    s.emojiInfo.emojiType,
                                    "gif"
                                )
                            ) {
                                try {
                                    GifEmoji gif =
                                        (GifEmoji) s.emojiInfo.emoji;
                                    GifRequest request =
                                        new GifRequest();
                                    // The same generated id goes on the request and on the click
                                    // event, so the two can be matched.
                                    String sessionId =
                                        IdGenerator.generateId(
                                            false,
                                            null
                                        );
                                    request.setSessionId(
                                        sessionId
                                    );
                                    request.setGuid(
                                        gif.guid
                                    );
                                    request.setThumb(
                                        gif.thumb
                                    );
                                    request.setMain(
                                        gif.main
                                    );
                                    request.setWidth(
                                        gif.width
                                    );
                                    request.setHeight(
                                        gif.height
                                    );
                                    request.setText(
                                        gif.text
                                    );
                                    request.setClassify(
                                        gif.classify
                                    );
                                    request.setGifThumb(
                                        gif.gifThumb
                                    );
                                    request.setMd5(
                                        gif.md5
                                    );
                                    // The GIF counts as animated only when isAnimated is exactly
                                    // "1".
                                    request.setAnimated(
                                        TextUtils.equals(
                                            gif.isAnimated,
                                            "1"
                                        )
                                    );
                                    DTGifKeyboard.onGifSent(
                                        false,
                                        null,
                                        -1,
                                        -1,
                                        request
                                    );
                                    BQMMEventParam param = new BQMMEventParam();
                                    param.setGifId(
                                        gif.guid
                                    );
                                    param.setSessionId(
                                        sessionId
                                    );
                                    StoreManager.postEvent(
                                        AnalyticsEvents.Event.clickGifOnCollectionKeyboard.toString(),
                                        param
                                    );
                                } catch (
                                    Exception ee
                                ) {
                                    ee.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } else if (p.stickers != null) {
            // Sticker pages use the same mapping with 4 and 2 as collection pages.
            int location =
                panel.indexAt(
                    e.getX(),
                    e.getY(),
                    4,
                    2
                );
            if (location < p.stickers.length) {
                Emoticon s =
                    p.stickers[location];
                if (s != null) {
                    panel
                        .collectionGrid
                        .refreshCell(
                            location
                        );
                    if (
                        panel.stickerMetaMap != null
                    ) {
                        OpenTracker meta =
                            panel.stickerMetaMap.get(
                                s.emoCode
                            );
                        // When the sticker's code maps to a tracker with an open target, the tap
                        // opens that ad instead of sending the sticker, and no click event is
                        // posted.
                        if (
                            meta != null &&
                                meta.ad.open != null
                        ) {
                            LinkOpener.openAd(
                                (Activity) panel.getContext(),
                                meta.ad.open,
                                meta.ad.guid,
                                "emoji_adclick",
                                null,
                                meta.getStartTime()
                            );
                            return true;
                        }
                    }
                    // This session id is shared by the send and its analytics event.
                    String sessionId =
                        String.valueOf(
                            System.currentTimeMillis()
                        );
                    panel.sendSticker(
                        sessionId,
                        s.guid,
                        s.emoCode,
                        s.packageId,
                        s.emoText
                    );
                    BQMMEventParam param = new BQMMEventParam();
                    param.setPackageId(
                        s.packageId
                    );
                    param.setEmojiId(
                        s.guid
                    );
                    param.setSessionId(
                        sessionId
                    );
                    StoreManager
                        .postEvent(
                            AnalyticsEvents.Event.clickBigEmojiOnKeyboard.toString(),
                            param
                        );
                }
            }
            return true;
        } else if (
            p.tabItem != null && p.pageType != null
        ) {
            // Promotion pages need both tabItem and pageType; the close button is tested first.
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            Rect hit = new Rect();
            panel
                .promotionView
                .closeButton
                .getHitRect(hit);
            if (hit.contains(x, y)) {
                // Close acts only for a page with a tab index of 0 or more. It tracks a close
                // event when ad info exists, passing the panel's last open result, and then
                // notifies the category listener.
                if (p.tabIndex >= 0) {
                    if (
                        p.tabItem.rawItem != null &&
                            p.tabItem.rawItem.promotionInfo != null
                    ) {
                        DTGifKeyboard.trackAdEvent(
                            p.tabItem.rawItem.promotionInfo.guid,
                            "close",
                            p.pageType.key,
                            null,
                            panel.lastOpenResult
                        );
                    }
                    panel
                        .emojiListener
                        .onCategoryItem(
                            p.pageType,
                            p.tabIndex
                        );
                }
            } else if (
                panel.lastOpenResult != null &&
                    p.tabItem.rawItem != null &&
                    p.tabItem.rawItem.promotionInfo != null &&
                    p.tabItem.rawItem.promotionInfo.open != null
            ) {
                // Tapping outside the close button opens the ad only after an open result has been
                // recorded; the click source is the page type key plus "_adclick".
                PromotionInfo ad =
                    p.tabItem.rawItem.promotionInfo;
                LinkOpener.openAd(
                    (Activity) panel.getContext(),
                    ad.open,
                    ad.guid,
                    p.pageType.key +
                        "_adclick",
                    null,
                    panel.lastOpenResult
                );
            } else if (
                p.tabItem.sticker != null &&
                    p.tabItem.source != null
            ) {
                // Without ad info, a tap on a page that has both a sticker and a source is handed
                // to the GIF keyboard as a resource click.
                DTGifKeyboard.handleResourceClick(
                    (Activity) panel.getContext(),
                    p.tabKind,
                    p.tabItem.sticker,
                    p.tabItem.source
                );
            }
            return true;
        }
        return false;
    }

    private static void insertEmoji(
        SpannableString emoji,
        DTStoreEditView v
    ) {
        v.addEmoji(
            emoji
        );
    }

    // Sends a delete key press as if it came from the soft keyboard.
    private static void sendBackspace(
        DTStoreEditView v
    ) {
        // Only an ACTION_DOWN is dispatched. Its times, repeat count, meta state, device id and
        // scan code are all zero.
        KeyEvent e =
            new KeyEvent(
                0,
                0,
                KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL,
                0,
                0,
                0,
                0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE
            );
        v.dispatchKeyEvent(
            e
        );
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Posts the action's load to the background handler 1000 ms later, and at once reports a
     * selection of -1 to the emoji listener.
     */
    private void dismissAfterDelay(DelayedAction action) {
        TaskScheduler
            .backgroundHandler.postDelayed(
                action::load,
                1000
            );
        panel.emojiListener.onSelectionChanged(-1);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The highlight follows the long-press point.
        panel.updateHighlight(e.getX(), e.getY());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
